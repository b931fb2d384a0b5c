/*
 * Blurs a copy shrunk by SCALE so that the loops touch few pixels, then builds the drawable from
 * that small bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Blurred copy of a picture for use as a background: the picture is scaled down and box-blurred
 * a few times.
 */
public class BitmapBlur {

	private static final int SCALE = 8;
	private static final int RADIUS = 4;
	private static final int PASSES = 3;

	public static Drawable createBlurredDrawable(Context context, Bitmap bitmap) {
		// Each side shrinks eightfold but never below one pixel: 400x300 gives 50x37, and 5x5
		// gives 1x1.
		int w = Math.max(1, bitmap.getWidth() / SCALE);
		int h = Math.max(1, bitmap.getHeight() / SCALE);
		Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
		int[] pixels = new int[w * h];
		small.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		for (int i = 0; i < PASSES; i++) {
			// Each round blurs rows from pixels into tmp and then columns from tmp back into
			// pixels, so the result always ends up in pixels.
			boxBlur(pixels, tmp, w, h, true);
			boxBlur(tmp, pixels, w, h, false);
		}
		Bitmap out = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		return new BitmapDrawable(context.getResources(), out);
	}

	/** One pass along rows (horizontal) or columns, averaging 2 * RADIUS + 1 pixels. */
	private static void boxBlur(int[] src, int[] dst, int w, int h, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is cut off at the edges and n counts only the pixels taken, so a
				// row's first pixel averages five pixels, not nine.
				for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++) {
					int c = src[horizontal ? line * w + k : k * w + line];
					// The unsigned shift keeps alpha positive, and the masked shifts pull out red,
					// green and blue.
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				dst[horizontal ? line * w + i : i * w + line] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}
}
