package unnamed;

import android.graphics.BitmapFactory;

/**
 * Picks the decode sample size for a bitmap whose bounds are in the options.
 */
public class BitmapSampler {
    /**
     * The largest power of two that keeps both sides at least as large as asked; 1 when the bounds
     * are unknown or already small enough.
     */
    public static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
