import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import com.elderen.nano.sdk.DeviceBrowser;
import com.elderen.nano.sdk.ELKNS;
import com.elderen.nano.sdk.ELKNS.DiscoveredDevice;
import com.elderen.nano.sdk.EyeImage;
import com.elderen.nano.sdk.Record;
import com.elderen.nano.sdk.SqliteDatabase;

/** A short caller of the SDK; see the README for how to run it. */
public class Example {
	public static void main(String[] args) throws IOException {
		System.out.println("Licence: " + ELKNS.initLicense("customer", "app", "key"));

		DeviceBrowser browser = new DeviceBrowser();
		System.out.println("Search: " + browser.searchNanoDevices(1000));
		for (int i = 0; i < browser.size(); i++) {
			DiscoveredDevice device = browser.get(i);
			System.out.println("Found " + device.hostName + " (" + device.deviceType + ")");
		}

		File dbFile = File.createTempFile("example", ".db");
		SqliteDatabase db = new SqliteDatabase(dbFile.getPath());
		db.createDatabase();
		db.setAcsTestData(new byte[] { 1 }, 1, "ca.pem");
		byte[] acData = { 0x2a };
		db.addRecord("ana", "Ana", acData, 8, eye("examples/eyes/ana-left.png"), eye("examples/eyes/ana-right.png"));
		db.addRecord("luis", "Luis", acData, 8, eye("examples/eyes/luis-left.png"), eye("examples/eyes/luis-right.png"));
		Record who = new Record();
		ArrayList<Float> score = new ArrayList<Float>();
		System.out.println("Match: " + db.match(eye("examples/eyes/ana-left-again.png"), who, score));
		System.out.println("It is " + who.getName() + " (" + who.getUid() + "), score " + score);
		db.destroyDatabase();
		dbFile.delete();
	}

	/** An eye image from a picture file, as 8-bit grey pixels. */
	static EyeImage eye(String file) throws IOException {
		BufferedImage picture = ImageIO.read(new File(file));
		BufferedImage grey = new BufferedImage(picture.getWidth(), picture.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
		grey.getGraphics().drawImage(picture, 0, 0, null);
		byte[] pixels = (byte[]) grey.getRaster().getDataElements(0, 0, grey.getWidth(), grey.getHeight(), null);
		return new EyeImage(pixels, grey.getWidth(), grey.getHeight());
	}
}
