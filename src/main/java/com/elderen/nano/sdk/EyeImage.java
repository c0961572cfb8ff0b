/*
 * Wraps one native eye image held by the handle m_pEyeImage, which each constructor obtains from
 * NanoDevice_JNI, either empty or built from raw pixel bytes with a width and height. Each
 * status-returning method passes that handle to the matching native call and turns the int result
 * into a Status with Status.valueOf. Result holders are null-checked first, giving
 * INVALID_INPUT_DATA without any native call.
 */
package com.elderen.nano.sdk;

import java.util.ArrayList;

import com.elderen.nano.sdk.ELKNS.Circle;
import com.elderen.nano.sdk.ELKNS.IrisPupilCircles;
import com.elderen.nano.sdk.ELKNS.IrisTemplate;
import com.elderen.nano.sdk.ELKNS.QualityParameters;
import com.elderen.nano.sdk.ELKNS.Status;

public class EyeImage {
	/**
	 * Native handle used by every call on this object; match also reads this field directly from
	 * the other EyeImage.
	 */
	long m_pEyeImage;

	public EyeImage() {
		m_pEyeImage = 0;
		NanoDevice_JNI.getInstance().deleteEyeImage(m_pEyeImage);
		m_pEyeImage = NanoDevice_JNI.getInstance().createEyeImage();

	}

	@Override
	public void finalize() throws Throwable {
	}

	public EyeImage(byte[] img, int width, int height) {
		m_pEyeImage = 0;
		NanoDevice_JNI.getInstance().deleteEyeImage(m_pEyeImage);
		m_pEyeImage = NanoDevice_JNI.getInstance().createEyeImage(img, width,
				height);
	}

	/**
	 * The three lists go to the native side to receive the pixel bytes, width and height, so the
	 * caller reads them after the returned status.
	 */
	public Status getImageData(ArrayList<byte[]> img, ArrayList<Integer> width,
			ArrayList<Integer> height) {
		if ((img == null) || (width == null) || (height == null)) {
			return Status.INVALID_INPUT_DATA;
		}
		int status = NanoDevice_JNI.getInstance().getEyeImageData(m_pEyeImage,
				img, width, height);
		return Status.valueOf(status);
	}

	public Status generateIrisTemplate() {
		int status = NanoDevice_JNI.getInstance().generateIrisTemplate(
				m_pEyeImage);
		return Status.valueOf(status);
	}

	public Status retrieveIrisTemplate(IrisTemplate iris) {
		if (iris == null) {
			return Status.INVALID_INPUT_DATA;
		}
		int status = NanoDevice_JNI.getInstance().retrieveIrisTemplate(
				m_pEyeImage, iris);
		return Status.valueOf(status);
	}

	public Status retrieveImageQuality(QualityParameters params) {
		if (params == null) {
			return Status.INVALID_INPUT_DATA;
		}
		int status = NanoDevice_JNI.getInstance().retrieveImageQuality(
				m_pEyeImage, params);
		return Status.valueOf(status);
	}

	/**
	 * Missing Circle objects are created first because the native call receives the two circles as
	 * separate arguments to write into; an existing Circle is reused, not replaced.
	 */
	public Status retrieveEyeCircles(IrisPupilCircles pupilCircles) {
		if (pupilCircles == null) {
			return Status.INVALID_INPUT_DATA;
		}
		if (pupilCircles.irisCircle == null) {
			pupilCircles.irisCircle = new Circle();
		}
		if (pupilCircles.pupilCircle == null) {
			pupilCircles.pupilCircle = new Circle();
		}

		int status = NanoDevice_JNI.getInstance().retrieveEyeCircles(
				m_pEyeImage, pupilCircles.irisCircle, pupilCircles.pupilCircle);
		return Status.valueOf(status);
	}

	/**
	 * Both images' handles go to the native matcher, and the score comes back in matchScore.
	 */
	public Status match(EyeImage otherEyeImage, ArrayList<Float> matchScore) {
		if ((otherEyeImage == null) || (matchScore == null)) {
			return Status.INVALID_INPUT_DATA;
		}
		int status = NanoDevice_JNI.getInstance().eyeImageMatch(m_pEyeImage,
				otherEyeImage.m_pEyeImage, matchScore);
		return Status.valueOf(status);
	}

}
