// Stand-in for the native library NanoSDK_JNI, which can't be had (see README.md).
package com.elderen.nano.sdk;

import static com.elderen.nano.sdk.NativeStandIn.code;
import static com.elderen.nano.sdk.NativeStandIn.get;
import static com.elderen.nano.sdk.NativeStandIn.handle;

import java.util.ArrayList;
import java.util.Arrays;

import com.elderen.nano.sdk.ELKNS.Circle;
import com.elderen.nano.sdk.ELKNS.IrisTemplate;
import com.elderen.nano.sdk.ELKNS.QualityParameters;
import com.elderen.nano.sdk.ELKNS.Status;

/**
 * Part of the stand-in for the native library NanoSDK_JNI: the natives of EyeImage. An eye-image
 * handle holds an EyePicture; an image made without pixels holds an empty one.
 */
final class EyeImageNatives {
	private EyeImageNatives() {
	}

	static long createEyeImage() {
		return handle(new EyePicture(new byte[0], 0, 0));
	}

	static long createEyeImage(byte[] imageData, int width, int height) {
		if (imageData == null || width <= 0 || height <= 0 || imageData.length < (long) width * height) return 0;
		return handle(new EyePicture(imageData.clone(), width, height));
	}

	static void deleteEyeImage(long pEyeImage) {
		NativeStandIn.drop(pEyeImage);
	}

	/** The computed template of an image, or null for a bad handle or an image without a pupil. */
	static byte[] templateOf(long pEyeImage) {
		EyePicture picture = get(pEyeImage, EyePicture.class);
		return picture == null ? null : picture.computeTemplate();
	}

	static int getEyeImageData(long pEyeImage, ArrayList<byte[]> out, ArrayList<Integer> width,
			ArrayList<Integer> height) {
		EyePicture picture = get(pEyeImage, EyePicture.class);
		if (picture == null) return code(Status.FLOW_ERR);
		if (picture.pixels.length == 0) return code(Status.NO_DATA_FOUND);
		out.add(picture.pixels.clone());
		width.add(picture.width);
		height.add(picture.height);
		return code(Status.SUCCESS);
	}

	static int generateIrisTemplate(long pEyeImage) {
		EyePicture picture = get(pEyeImage, EyePicture.class);
		if (picture == null) return code(Status.FLOW_ERR);
		picture.template = picture.computeTemplate();
		return code(picture.template == null ? Status.EYE_SEGMENTATION_FAILED : Status.SUCCESS);
	}

	/** Needs generateIrisTemplate first. */
	static int retrieveIrisTemplate(long pEyeImage, IrisTemplate iris) {
		EyePicture picture = get(pEyeImage, EyePicture.class);
		if (picture == null || picture.template == null) return code(Status.FLOW_ERR);
		iris.irisCode = Arrays.copyOfRange(picture.template, 0, EyePicture.CODE_BYTES);
		iris.maskCode = Arrays.copyOfRange(picture.template, EyePicture.CODE_BYTES, ELKNS.IRIS_CODE_SIZE);
		return code(Status.SUCCESS);
	}

	static int retrieveImageQuality(long pEyeImage, QualityParameters out) {
		EyePicture picture = get(pEyeImage, EyePicture.class);
		if (picture == null) return code(Status.FLOW_ERR);
		return code(picture.quality(out) ? Status.SUCCESS : Status.EYE_SEGMENTATION_FAILED);
	}

	static int retrieveEyeCircles(long pEyeImage, Circle irisCircle, Circle pupilCircle) {
		EyePicture picture = get(pEyeImage, EyePicture.class);
		if (picture == null) return code(Status.FLOW_ERR);
		Circle pupil = picture.pupil();
		if (pupil == null) return code(Status.EYE_SEGMENTATION_FAILED);
		Circle iris = picture.iris(pupil);
		copy(pupil, pupilCircle);
		copy(iris, irisCircle);
		return code(Status.SUCCESS);
	}

	private static void copy(Circle from, Circle to) {
		to.xCoordinate = from.xCoordinate;
		to.yCoordinate = from.yCoordinate;
		to.radius = from.radius;
	}

	/** SUCCESS when the score passes EyePicture.MATCH_THRESHOLD, else UNSUCCESSFUL; the score is added. */
	static int eyeImageMatch(long pEyeImage, long pOtherEyeImage, ArrayList<Float> score) {
		if (get(pEyeImage, EyePicture.class) == null || get(pOtherEyeImage, EyePicture.class) == null) {
			return code(Status.FLOW_ERR);
		}
		byte[] a = templateOf(pEyeImage), b = templateOf(pOtherEyeImage);
		if (a == null || b == null) return code(Status.EYE_SEGMENTATION_FAILED);
		float s = EyePicture.score(a, b);
		score.add(s);
		return code(s >= EyePicture.MATCH_THRESHOLD ? Status.SUCCESS : Status.UNSUCCESSFUL);
	}
}
