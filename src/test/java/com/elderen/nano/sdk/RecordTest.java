/*
 * Checks Record built by each of its six constructors. Their templates come from IrisTemplate
 * objects, raw byte arrays or EyeImages, each with or without a pin. It also covers the setters
 * and getters for the basic and AC data, and checks that templates made from a record's images
 * equal those made directly from the same seeds.
 */
package com.elderen.nano.sdk;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import com.elderen.nano.sdk.ELKNS.IrisTemplate;
import com.elderen.nano.sdk.ELKNS.Status;

class RecordTest {
	/**
	 * Generation must come before retrieval, because retrieving first gives FLOW_ERR as
	 * EyeImageTest shows.
	 */
	static IrisTemplate template(long seed) {
		EyeImage eye = Eyes.image(seed);
		eye.generateIrisTemplate();
		IrisTemplate iris = new IrisTemplate();
		eye.retrieveIrisTemplate(iris);
		return iris;
	}

	@Test
	void recordsFromEveryConstructor() {
		byte[] ac = { 1, 2, 3, 4 };
		IrisTemplate left = template(1), right = template(2);
		byte[] leftBytes = new byte[ELKNS.IRIS_CODE_SIZE];
		Record[] records = {
				new Record("a", "Ana", ac, 26, left, right),
				new Record("b", "Bea", ac, 26, "1234", left, right),
				new Record("c", "Cid", ac, 26, leftBytes, leftBytes),
				new Record("d", "Dan", ac, 26, "1234", leftBytes, leftBytes),
				new Record("e", "Eva", ac, 26, Eyes.image(1), Eyes.image(2)),
				new Record("f", "Fer", ac, 26, "1234", Eyes.image(1), Eyes.image(2)) };
		String ids = "";
		// The uids are joined in array order, so "abcdef" shows every constructor kept its own
		// uid.
		for (Record r : records) ids += r.getUid();
		assertEquals("abcdef", ids);
		assertEquals("Bea", records[1].getName());
		assertEquals("1234", records[5].getPin());
		// Constructors without a pin argument leave the pin null.
		assertNull(records[0].getPin());
		assertEquals("Ana", new Record(records[0]).getName());

		Record empty = new Record();
		assertNull(empty.getUid());
		// setBasicInfo fills in the uid on an empty record, whose uid starts out null.
		assertEquals(Status.SUCCESS, empty.setBasicInfo("g", "Gil", ac, 26, "99"));
		assertEquals("g", empty.getUid());
		assertEquals(Status.SUCCESS, empty.setPin("77"));
		assertEquals("77", empty.getPin());
		assertEquals(Status.SUCCESS, empty.setACData(new byte[] { 9, 9 }, 12, "55"));
		ArrayList<byte[]> acData = new ArrayList<byte[]>();
		ArrayList<Integer> bits = new ArrayList<Integer>();
		ArrayList<String> pin = new ArrayList<String>();
		// Each list gets one element appended: the AC bytes, the bit count and the pin set just
		// above.
		assertEquals(Status.SUCCESS, empty.getAcData(acData, bits, pin));
		assertArrayEquals(new byte[] { 9, 9 }, acData.get(0));
		assertEquals(12, bits.get(0));
		assertEquals("55", pin.get(0));
		assertEquals(2, empty.getACDataLength());
		// 26 bits fits in 4 bytes, since 26 / 8 is 3.25 and is rounded up to a whole byte. Zero
		// bits needs zero bytes.
		assertEquals(4, Record.getACDataLength(26));
		assertEquals(0, Record.getACDataLength(0));

		IrisTemplate outLeft = new IrisTemplate(), outRight = new IrisTemplate();
		// A record without templates gives NO_DATA_FOUND until setIrisTemplates is called.
		assertEquals(Status.NO_DATA_FOUND, empty.getIrisTemplates(outLeft, outRight));
		empty.setIrisTemplates(left, right);
		assertEquals(Status.SUCCESS, empty.getIrisTemplates(outLeft, outRight));
		assertArrayEquals(right.maskCode, outRight.maskCode);
	}

	@Test
	void templatesFromAnImageComeBackTheSame() {
		IrisTemplate left = template(4), right = template(5);
		Record record = new Record("p", "Pia", new byte[0], 0, left, right);
		IrisTemplate outLeft = new IrisTemplate(), outRight = new IrisTemplate();
		assertEquals(Status.SUCCESS, record.getIrisTemplates(outLeft, outRight));
		assertArrayEquals(left.irisCode, outLeft.irisCode);
		assertArrayEquals(left.maskCode, outLeft.maskCode);
		assertArrayEquals(right.irisCode, outRight.irisCode);
		assertArrayEquals(right.maskCode, outRight.maskCode);

		IrisTemplate fromImages = new IrisTemplate();
		new Record("q", "Quim", new byte[0], 0, Eyes.image(4), Eyes.image(5)).getIrisTemplates(fromImages, new IrisTemplate());
		// Eyes.image(4) draws the same pixels as template(4) uses, so the record's left iris code
		// must match exactly.
		assertArrayEquals(left.irisCode, fromImages.irisCode);
	}
}
