/*
 * Checks EyeImage on synthetic pictures from Eyes: the pixel round trip, the order of template
 * calls, quality measures, circle location, and matching between pictures of the same and of
 * different seeds.
 */
package com.elderen.nano.sdk;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import com.elderen.nano.sdk.ELKNS.IrisPupilCircles;
import com.elderen.nano.sdk.ELKNS.IrisTemplate;
import com.elderen.nano.sdk.ELKNS.QualityParameters;
import com.elderen.nano.sdk.ELKNS.Status;

class EyeImageTest {
	@Test
	void eyeImageFromPixels() {
		// Seed 1 is drawn with its centre at (100, 100), pupil radius 20, pupil grey 20 and no
		// grain.
		byte[] pixels = Eyes.draw(1, 100, 100, 20, 20, 0);
		EyeImage eye = new EyeImage(pixels, Eyes.SIZE, Eyes.SIZE);
		ArrayList<byte[]> data = new ArrayList<byte[]>();
		ArrayList<Integer> width = new ArrayList<Integer>(), height = new ArrayList<Integer>();
		assertEquals(Status.SUCCESS, eye.getImageData(data, width, height));
		assertArrayEquals(pixels, data.get(0));
		assertEquals(Eyes.SIZE, width.get(0));
		assertEquals(Eyes.SIZE, height.get(0));

		IrisTemplate iris = new IrisTemplate();
		// Retrieving a template before generateIrisTemplate is a FLOW_ERR, so generation must come
		// first.
		assertEquals(Status.FLOW_ERR, eye.retrieveIrisTemplate(iris));
		assertEquals(Status.SUCCESS, eye.generateIrisTemplate());
		assertEquals(Status.SUCCESS, eye.retrieveIrisTemplate(iris));
		assertEquals(1024, iris.irisCode.length);
		assertEquals(256, iris.maskCode.length);

		QualityParameters quality = new QualityParameters();
		assertEquals(Status.SUCCESS, eye.retrieveImageQuality(quality));
		assertTrue(quality.featureVariance > 0);

		IrisPupilCircles circles = new IrisPupilCircles();
		assertEquals(Status.SUCCESS, eye.retrieveEyeCircles(circles));
		// The centre must be within 1 pixel and the pupil radius within 1.5 of the drawn values.
		// The iris radius must be within 4 of the drawn 70.
		assertEquals(100, circles.pupilCircle.xCoordinate, 1);
		assertEquals(100, circles.pupilCircle.yCoordinate, 1);
		assertEquals(20, circles.pupilCircle.radius, 1.5);
		assertEquals(Eyes.IRIS_RADIUS, circles.irisCircle.radius, 4);

		ArrayList<Float> score = new ArrayList<Float>();
		// again(1) draws the same texture shifted by (4, -3) with grain 6, and it still has to
		// score above 0.8.
		assertEquals(Status.SUCCESS, eye.match(Eyes.again(1), score));
		assertTrue(score.get(0) > 0.8f, "score " + score);
	}

	@Test
	void differentEyesDoNotMatch() {
		ArrayList<Float> score = new ArrayList<Float>();
		// Different seeds give different iris textures. The match is expected to fail, yet it
		// still fills in a score below 0.7.
		assertEquals(Status.UNSUCCESSFUL, Eyes.image(1).match(Eyes.image(2), score));
		assertTrue(score.get(0) < 0.7f, "score " + score);
	}

	@Test
	void circlesAndQualityFollowThePicture() {
		IrisPupilCircles small = new IrisPupilCircles(), large = new IrisPupilCircles();
		// Pupils with radius 18 and 30 are drawn, so the located radii must differ by more than 8
		// of those 12 pixels.
		new EyeImage(Eyes.draw(3, 100, 100, 18, 30, 0), Eyes.SIZE, Eyes.SIZE).retrieveEyeCircles(small);
		new EyeImage(Eyes.draw(3, 100, 100, 30, 5, 0), Eyes.SIZE, Eyes.SIZE).retrieveEyeCircles(large);
		assertTrue(large.pupilCircle.radius > small.pupilCircle.radius + 8);

		QualityParameters sharp = new QualityParameters(), grainy = new QualityParameters();
		Eyes.image(3).retrieveImageQuality(sharp);
		// Grain 6 in the second picture is expected to raise laplacianScore.
		Eyes.again(3).retrieveImageQuality(grainy);
		assertTrue(grainy.laplacianScore > sharp.laplacianScore);
	}

	@Test
	void aPictureWithoutAnEyeCannotBeSegmented() {
		// An even grey of 128 has no pupil or iris edge to find.
		byte[] plain = new byte[Eyes.SIZE * Eyes.SIZE];
		java.util.Arrays.fill(plain, (byte) 128);
		EyeImage eye = new EyeImage(plain, Eyes.SIZE, Eyes.SIZE);
		assertEquals(Status.EYE_SEGMENTATION_FAILED, eye.generateIrisTemplate());
		assertEquals(Status.EYE_SEGMENTATION_FAILED, eye.retrieveEyeCircles(new IrisPupilCircles()));
		// An EyeImage built with no pixels has no data to hand back.
		assertEquals(Status.NO_DATA_FOUND, new EyeImage().getImageData(new ArrayList<byte[]>(),
				new ArrayList<Integer>(), new ArrayList<Integer>()));
	}
}
