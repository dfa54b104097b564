package com.BrileDor.PipCamera.util;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap in plain Java: the picture is scaled down, then box-blurred horizontally and
 * vertically.
 */
public class BitmapBlur {

	/**
	 * Returns a new bitmap of the source scaled by scale (e.g. 0.5 halves each side), each pixel
	 * averaged with its neighbours up to radius pixels away.
	 */
	public static Bitmap blur(Bitmap source, float scale, int radius) {
		int width = Math.max(1, Math.round(source.getWidth() * scale));
		int height = Math.max(1, Math.round(source.getHeight() * scale));
		Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
		int[] pixels = new int[width * height];
		int[] rows = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		boxBlur(pixels, rows, width, height, radius, 1, width);
		boxBlur(rows, pixels, height, width, radius, width, 1);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * Averages along count lines of length pixels, with a sliding window of 2 * radius + 1; pixels
	 * past a line's ends repeat its edge pixel. step is the distance between neighbours of one
	 * line, lineStep between the starts of two lines.
	 */
	private static void boxBlur(int[] in, int[] out, int length, int count, int radius, int step, int lineStep) {
		int size = 2 * radius + 1;
		for (int line = 0; line < count; line++) {
			int start = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = in[start + clamp(i, length) * step];
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				out[start + i * step] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
				int add = in[start + clamp(i + radius + 1, length) * step];
				int sub = in[start + clamp(i - radius, length) * step];
				a += (add >>> 24) - (sub >>> 24);
				r += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
				g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
				b += (add & 0xff) - (sub & 0xff);
			}
		}
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}
}
