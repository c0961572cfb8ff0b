// Stand-in for the native library NanoSDK_JNI, which can't be had (see README.md).
package com.elderen.nano.sdk;

import com.elderen.nano.sdk.ELKNS.Circle;
import com.elderen.nano.sdk.ELKNS.QualityParameters;

/**
 * Part of the stand-in for the native library NanoSDK_JNI: an eye picture of 8-bit grey pixels and
 * what is computed from it (eye circles, iris template, quality, match score).
 *
 * The pupil is the darkest part of the picture; the iris edge is the strongest rise in brightness
 * outside it. The template samples the iris in 16 rings of 512 points: one code bit a point
 * (brighter than the iris mean), then one mask bit for four points (usable: inside the picture and
 * not a highlight).
 */
final class EyePicture {
	static final int RINGS = 16;
	static final int POINTS = 512;
	static final int CODE_BYTES = RINGS * POINTS / 8;
	/** A match passes when its score is at least this. */
	static final float MATCH_THRESHOLD = 0.7f;
	private static final int HIGHLIGHT = 250;
	private static final int MAX_SHIFT = 4;

	final byte[] pixels;
	final int width;
	final int height;
	/** Set by generateIrisTemplate. */
	byte[] template;

	EyePicture(byte[] pixels, int width, int height) {
		this.pixels = pixels;
		this.width = width;
		this.height = height;
	}

	/** Grey value at x, y; -1 outside the picture. */
	int at(int x, int y) {
		return (x < 0 || y < 0 || x >= width || y >= height) ? -1 : pixels[y * width + x] & 0xff;
	}

	/** The pupil: centroid of the darkest pixels and the radius of a disc of their count. */
	Circle pupil() {
		int min = 255;
		long sum = 0;
		for (byte p : pixels) {
			min = Math.min(min, p & 0xff);
			sum += p & 0xff;
		}
		double threshold = min + (sum / (double) pixels.length - min) / 4;
		long count = 0, sx = 0, sy = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (at(x, y) <= threshold) {
					count++;
					sx += x;
					sy += y;
				}
			}
		}
		if (count < 4 || count > pixels.length / 2) return null;
		return circle(sx / (float) count, sy / (float) count, (float) Math.sqrt(count / Math.PI));
	}

	/** The iris around a pupil: the radius with the strongest rise in mean ring brightness. */
	Circle iris(Circle pupil) {
		int maxRadius = (int) Math.min(Math.min(pupil.xCoordinate, width - pupil.xCoordinate),
				Math.min(pupil.yCoordinate, height - pupil.yCoordinate));
		double[] ring = new double[Math.max(maxRadius, 0)];
		for (int r = 0; r < ring.length; r++) {
			for (int a = 0; a < 64; a++) {
				double t = 2 * Math.PI * a / 64;
				ring[r] += at((int) Math.round(pupil.xCoordinate + r * Math.cos(t)),
						(int) Math.round(pupil.yCoordinate + r * Math.sin(t))) / 64.0;
			}
		}
		float best = 0, radius = pupil.radius * 2.5f;
		for (int r = (int) (pupil.radius * 1.3f) + 2; r + 2 < ring.length; r++) {
			if (ring[r + 2] - ring[r - 2] > best) {
				best = (float) (ring[r + 2] - ring[r - 2]);
				radius = r;
			}
		}
		return circle(pupil.xCoordinate, pupil.yCoordinate, radius);
	}

	/** Grey values at the template's sample points, ring by ring; -1 outside the picture. */
	int[] samples() {
		Circle pupil = pupil();
		if (pupil == null) return null;
		Circle iris = iris(pupil);
		int[] samples = new int[RINGS * POINTS];
		for (int i = 0; i < RINGS; i++) {
			double r = pupil.radius + (iris.radius - pupil.radius) * (0.1 + 0.8 * (i + 0.5) / RINGS);
			for (int j = 0; j < POINTS; j++) {
				double t = 2 * Math.PI * j / POINTS;
				samples[i * POINTS + j] = at((int) Math.round(pupil.xCoordinate + r * Math.cos(t)),
						(int) Math.round(pupil.yCoordinate + r * Math.sin(t)));
			}
		}
		return samples;
	}

	/** Iris code then mask, ELKNS.IRIS_CODE_SIZE bytes; null when no pupil is found. */
	byte[] computeTemplate() {
		int[] samples = samples();
		if (samples == null) return null;
		double sum = 0;
		int valid = 0;
		for (int v : samples) {
			if (v >= 0) {
				sum += v;
				valid++;
			}
		}
		double mean = sum / Math.max(valid, 1);
		byte[] template = new byte[ELKNS.IRIS_CODE_SIZE];
		for (int k = 0; k < samples.length; k++) {
			if (samples[k] > mean) template[k >> 3] |= 1 << (k & 7);
		}
		for (int m = 0; m < samples.length / 4; m++) {
			boolean usable = true;
			for (int k = 4 * m; k < 4 * m + 4; k++) usable &= samples[k] >= 0 && samples[k] < HIGHLIGHT;
			if (usable) template[CODE_BYTES + (m >> 3)] |= 1 << (m & 7);
		}
		return template;
	}

	private static boolean bit(byte[] bytes, int offset, int k) {
		return (bytes[offset + (k >> 3)] >> (k & 7) & 1) != 0;
	}

	/**
	 * 1 minus the fraction of differing code bits where both masks are usable, the best over a few
	 * rotations.
	 */
	static float score(byte[] a, byte[] b) {
		int groups = POINTS / 4;
		float best = 0;
		for (int shift = -MAX_SHIFT; shift <= MAX_SHIFT; shift++) {
			int differing = 0, compared = 0;
			for (int i = 0; i < RINGS; i++) {
				for (int q = 0; q < groups; q++) {
					int ma = i * groups + q, mb = i * groups + Math.floorMod(q + shift, groups);
					if (!bit(a, CODE_BYTES, ma) || !bit(b, CODE_BYTES, mb)) continue;
					for (int t = 0; t < 4; t++) {
						compared++;
						if (bit(a, 0, 4 * ma + t) != bit(b, 0, 4 * mb + t)) differing++;
					}
				}
			}
			if (compared > 0) best = Math.max(best, 1 - differing / (float) compared);
		}
		return best;
	}

	/** Quality from the pixels; false when no pupil is found. */
	boolean quality(QualityParameters out) {
		int[] samples = samples();
		if (samples == null) return false;
		double sum = 0, squares = 0;
		int valid = 0, highlights = 0;
		for (int v : samples) {
			if (v < 0) continue;
			valid++;
			sum += v;
			squares += (double) v * v;
			if (v >= HIGHLIGHT) highlights++;
		}
		double mean = sum / Math.max(valid, 1);
		out.haloScore = highlights / (float) Math.max(valid, 1);
		out.featureVariance = (float) (squares / Math.max(valid, 1) - mean * mean);
		out.countBitCorruptionMask = RINGS * POINTS - valid + highlights;
		double laplacian = 0;
		for (int y = 1; y < height - 1; y++) {
			for (int x = 1; x < width - 1; x++) {
				laplacian += Math.abs(4 * at(x, y) - at(x - 1, y) - at(x + 1, y) - at(x, y - 1) - at(x, y + 1));
			}
		}
		out.laplacianScore = (float) (laplacian / Math.max((width - 2) * (height - 2), 1));
		return true;
	}

	static Circle circle(float x, float y, float radius) {
		Circle c = new Circle();
		c.xCoordinate = x;
		c.yCoordinate = y;
		c.radius = radius;
		return c;
	}
}
