package com.elderen.nano.sdk;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Random;

import javax.imageio.ImageIO;

/** Draws synthetic grey eye pictures for the tests: a dark pupil, a textured iris, bright skin. */
final class Eyes {
	static final int SIZE = 200;
	static final int IRIS_RADIUS = 70;

	private Eyes() {
	}

	/** The same seed gives the same iris texture; grain adds noise of that amplitude. */
	static byte[] draw(long seed, int cx, int cy, int pupilRadius, int pupilGrey, int grain) {
		Random texture = new Random(seed * 0x9E3779B97F4A7C15L), noise = new Random(seed + 31L * cx + cy + grain);
		double[] f = new double[30];
		for (int i = 0; i < f.length; i++) f[i] = texture.nextDouble();
		byte[] pixels = new byte[SIZE * SIZE];
		for (int y = 0; y < SIZE; y++) {
			for (int x = 0; x < SIZE; x++) {
				double r = Math.hypot(x - cx, y - cy), t = Math.atan2(y - cy, x - cx), v = 210;
				if (r < pupilRadius) v = pupilGrey;
				else if (r < IRIS_RADIUS) {
					v = 120;
					for (int k = 0; k < 10; k++) v += 6 * Math.sin((3 + (int) (f[3 * k] * 24)) * t + 6.28 * f[3 * k + 1] + f[3 * k + 2] * r / 2);
				}
				if (grain > 0) v += noise.nextInt(2 * grain + 1) - grain;
				pixels[y * SIZE + x] = (byte) Math.max(0, Math.min(255, (int) v));
			}
		}
		return pixels;
	}

	static EyeImage image(long seed) {
		return new EyeImage(draw(seed, SIZE / 2, SIZE / 2, 20, 20, 0), SIZE, SIZE);
	}

	/** Another picture of the same eye: shifted and noisier. */
	static EyeImage again(long seed) {
		return new EyeImage(draw(seed, SIZE / 2 + 4, SIZE / 2 - 3, 20, 20, 6), SIZE, SIZE);
	}

	/** Writes an eye picture as a PNG file for the device's camera (nano.camera). */
	static String png(Path dir, long seed) throws IOException {
		BufferedImage picture = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_BYTE_GRAY);
		picture.getRaster().setDataElements(0, 0, SIZE, SIZE, draw(seed, SIZE / 2, SIZE / 2, 20, 20, 0));
		File file = dir.resolve("eye" + seed + ".png").toFile();
		ImageIO.write(picture, "png", file);
		return file.getPath();
	}
}
