/*
 * Static helpers for Android bitmaps and related UI chores: scaling, rotating, overlaying,
 * rounding, reflecting and graying bitmaps, decoding images and video frames into cropped
 * thumbnails, converting between dp, sp and px, formatting byte counts, and managing the soft
 * keyboard. An image thumbnail starts in createImageThumbnail2. It either takes the EXIF-thumbnail
 * path in createThumbnailFromExif or does a bounds-only decode, after which calculateInSampleSize
 * and computeSampleSize pick a decode step. resizeAndCropWithFlags and scaleWithMatrix then scale
 * the decoded bitmap and center-crop it to the target size. Video thumbnails use
 * MediaMetadataRetriever through reflection handles that a static initializer looks up once and
 * every call shares. Many methods return a 10x10 ARGB_8888 bitmap instead of null when input is
 * unusable or drawing fails, so callers get a blank image rather than an error.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextPaint;
import android.util.Pair;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.belnora.zyj.R;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members; apart from the reflection handles set by the static initializer, no
 * state is kept between calls.
 */
public class ImageUtils2 {
    /**
     * Values for the mode argument of overlayBitmaps and overlayDrawables: POSITION_TOP_LEFT draws
     * the overlay at the origin, POSITION_BOTTOM_RIGHT aligns its lower-right corner with that of
     * the scaled base.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_BOTTOM_RIGHT = 2;
    public static int reflectionMode = 0;
    public static int reflectionFlags = 0;

    /**
     * Rotation 0 returns the same instance. Otherwise a new bitmap is created, and 90 or 270 swaps
     * width and height. The caller keeps bitmap.
     */
    public static Bitmap rotateBitmap(final Bitmap bitmap, final int rotation) {
        if (rotation != 0) {
            final Matrix matrix = new Matrix();
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            matrix.setRotate(rotation);
            // The filter flag enables bilinear sampling. createBitmap maps the source rectangle
            // through the matrix and sizes the result to the transformed bounds, so a 45-degree
            // rotation of a 100x100 bitmap yields roughly 142x142.
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        return bitmap;
    }

    public static final int NO_VALUE = -1;

    public static final int MODE_NONE = 0;

    public static final int MODE_ONE = 1;

    public static final int MODE_TWO = 2;

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds non-negative
     * results to the nearest pixel: at density 1.5, 15 dp gives 22.5 + 0.5 = 23 px.
     */
    public static int dpToPx(final Context context, final float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Inverse of dpToPx with the same rounding: at density 3.0, 100 px gives 33.33 + 0.5,
     * truncated to 33 dp, and 33 dp converts back to 99 px, so a round trip can drift by a pixel.
     */
    public static int pxToDp(final Context context, final float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * Uses scaledDensity, which includes the user's font-size setting, so the same px value maps
     * to fewer sp when the system font is enlarged.
     */
    public static int pxToSp(final Context context, final float px) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / fontScale + 0.5f);
    }

    /**
     * At scaledDensity 2.0, 14 sp gives 28 + 0.5, truncated to 28 px.
     */
    public static int spToPx(final Context context, final float sp) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * fontScale + 0.5f);
    }

    /**
     * Returns null for a null drawable, unlike overlayBitmaps, which returns a placeholder. Both
     * drawables are rendered at their intrinsic size onto the skin's white background before being
     * combined.
     */
    public static Bitmap overlayDrawables(final Drawable base, final Drawable overlay, final int mode, final int overlayWidth, final int overlayHeight) {
        if (base == null || overlay == null) {
            return null;
        }
        return overlayBitmaps(drawableToBitmap(base), drawableToBitmap(overlay), mode, overlayWidth, overlayHeight);
    }

    public static Bitmap overlayDrawables(final Drawable base, final Drawable overlay, final int mode) {
        if (base == null || overlay == null) {
            return null;
        }
        // Here 70x70 are raw pixels, whereas the three-argument overlayBitmaps treats 70 as dp and
        // converts it with the display density.
        return overlayBitmaps(drawableToBitmap(base), drawableToBitmap(overlay), mode, 70, 70);
    }

    /**
     * Returns a 10x10 blank bitmap when either input is null or recycled, or when any step throws.
     * Neither input is recycled; the result is a separate bitmap.
     */
    public static Bitmap overlayBitmaps(final Bitmap base, final Bitmap overlay, final int mode, final int overlayWidth, final int overlayHeight) {
        if (base == null || overlay == null) {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
        if (base.isRecycled() || overlay.isRecycled()) {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
        try {
            int w = base.getWidth();
            int h = base.getHeight();
            final Matrix matrix = new Matrix();
            // The scale is not uniform: base is stretched to exactly overlayWidth x overlayHeight.
            // For example, 140x70 into 70x70 scales x by 0.5 and y by 1.0.
            matrix.postScale(overlayWidth / (float) w, overlayHeight / (float) h);
            final Bitmap candidate = Bitmap.createBitmap(base, 0, 0, w, h, matrix, true);
            w = candidate.getWidth();
            h = candidate.getHeight();
            // Canvas needs a mutable bitmap; this fresh ARGB_8888 bitmap of the scaled size is the
            // drawing target, since candidate may be base itself when the scale is 1 and base may
            // be immutable.
            final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(candidate, 0, 0, null);
            // overlay is drawn unscaled. Any mode other than the two positions returns only the scaled
            // base.
            switch (mode) {
                case POSITION_TOP_LEFT:
                    // Left
                    canvas.drawBitmap(overlay, 0, 0, null);
                    break;
                // Offsets are the scaled base size minus the overlay size: a 20x20 overlay on a
                // 70x70 base lands at (50, 50); an overlay larger than the base gets negative
                // offsets and is clipped at the top and left.
                case POSITION_BOTTOM_RIGHT:
                    // Right
                    canvas.drawBitmap(overlay, w - overlay.getWidth(), h - overlay.getHeight(), null);
                    break;
            }
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
            return bitmap;

        } catch (final Exception e) {

        }
        // Reached only when a step above throws; the exception is discarded and a 10x10 blank
        // bitmap returned.
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap overlayBitmaps(final Bitmap base, final Bitmap overlay, final int mode) {
        // 70 is in dp here and becomes pixels through the display density, e.g. 210x210 px at
        // density 3.0.
        return overlayBitmaps(base, overlay, mode, dpToPx(ViewInflater.getContext(), 70), dpToPx(ViewInflater.getContext(), 70));
    }

    /**
     * Renders the drawable at its intrinsic size; opaque drawables get RGB_565, two bytes per
     * pixel without alpha, others ARGB_8888. Drawables with no intrinsic size report -1,
     * createBitmap then throws, and the catch returns the 10x10 placeholder.
     */
    public static Bitmap drawableToBitmap(final Drawable drawable) {
        try {
            final int width = drawable.getIntrinsicWidth();
            final int height = drawable.getIntrinsicHeight();
            final Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

            final Canvas canvas = new Canvas(bitmap);
            // The canvas is filled with the skin's white color first, so transparent parts of the
            // drawable come out in that color rather than transparent.
            canvas.drawColor(SkinManager.getInstance().getColor(R.color.white));
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        } catch (final Exception e) {
        }
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);

    }

    public static Drawable bitmapToDrawable(final Bitmap bitmap) {
        // A null or recycled bitmap is replaced by a blank 10x10 bitmap, so the result is never
        // null and never wraps a recycled bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            return new BitmapDrawable(ViewInflater.getResources(null), bitmap);
        }
        final Bitmap emptyBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        return new BitmapDrawable(ViewInflater.getResources(null), emptyBitmap);
    }

    /**
     * Builds a bitmap holding the original, a one-pixel gap row and a flipped, fading copy of its
     * bottom third. For a 300-pixel-high image the reflection is 100 pixels and the result is 401
     * pixels high. Images under 3 pixels high have a reflection height of 0 and get the
     * placeholder. originalImage is not recycled.
     */
    public static Bitmap createReflection(final Bitmap originalImage) {

        final int width = originalImage.getWidth();
        final int height = originalImage.getHeight();
        final int reflectionHeight = height / 3;
        final int twoHeightsWithGap = height + 1 + reflectionHeight;
        if (twoHeightsWithGap == 0 || reflectionHeight == 0) {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }

        // This will not scale but will flip on the Y axis
        final Matrix matrix = new Matrix();
        matrix.preScale(1, -1);

        // Create a bitmap that is the flipped version of the image
        final Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height - reflectionHeight, width, reflectionHeight, matrix, false);

        // Create a new bitmap with same width but taller to fit reflection
        final Bitmap bitmapWithReflection = Bitmap.createBitmap(width, twoHeightsWithGap, Bitmap.Config.ARGB_8888);

        // Create a new Canvas with the bitmap that's big enough for
        // the image plus gap plus reflection
        final Canvas canvas = new Canvas(bitmapWithReflection);
        // Draw in the original image

        canvas.drawBitmap(originalImage, 0, 0, null);
        final Paint defaultPaint = new Paint();
        defaultPaint.setAlpha(0);
        canvas.drawRect(0, height, width, height + 1, defaultPaint);

        // Draw in the reflection
        canvas.drawBitmap(reflectionImage, 0, height + 1, null);

        // Create a shader that is a linear gradient that covers the reflection
        final Paint paint = new Paint();
        // The gradient runs from alpha 0x40 at the top of the reflection to alpha 0 at the bottom;
        // with DST_IN each destination pixel keeps only the gradient's alpha share and its colors
        // are ignored, so the reflection fades from about 25% opacity to fully transparent.
        final LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0, bitmapWithReflection.getHeight(), 0x40FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
        // Set the paint to use this shader (linear gradient)
        paint.setShader(shader);
        // Set the Transfer mode to be porter duff and destination in
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Draw a rectangle using the paint with our linear gradient
        canvas.drawRect(0, height, width, bitmapWithReflection.getHeight(), paint);
        // The flipped strip has already been copied into the result, so it is freed at once rather
        // than left to the garbage collector.
        reflectionImage.recycle();
        return bitmapWithReflection;

    }

    /**
     * Binary units: each step is 1024 times the previous one, so MB is 1,048,576 bytes.
     */
    public static final long KB = 1024;
    public static final long MB = KB * 1024;
    public static final long GB = MB * 1024;
    public static final long TB = GB * 1024;

    /**
     * Counts how many times the size can be divided by 1024 before reaching zero and picks the
     * unit from that count. Negative sizes are formatted by magnitude and prefixed with a minus
     * sign.
     */
    public static String formatFileSize(long size) {
        boolean isMinus = false;
        if (size < 0) {
            isMinus = true;
            size *= -1;
        }
        int num = 0;
        long n = KB;
        // num ends as the number of whole 1024 steps: for 1536, 1536 / 1024 = 1 continues the
        // loop, then 1536 / 1048576 = 0 stops it, so num is 1.
        while (size / n > 0) {
            n *= KB;
            num++;
        }
        String text = null;
        // Sizes below 1024 all print as 0K. Kilobytes use integer division, so 1536 bytes gives 1
        // and prints 1K, while 5,767,168 bytes in the M case gives 5.5M. A count above 4 matches
        // no case, leaving text null.
        switch (num) {
            case 0:
                text = "0K";
                break;
            case 1:
                text = formatDecimal(size / KB, 1) + "K";
                break;
            case 2:
                text = formatDecimal(1.0 * size / MB, 1) + "M";
                break;
            case 3:
                text = formatDecimal(1.0 * size / GB, 2) + "G";
                break;
            case 4:
                text = formatDecimal(1.0 * size / TB, 2) + "T";
                break;
        }

        if (isMinus) {
            text = "-" + text;
        }
        return text;
    }

    /**
     * Lowers the precision to 0 for values of 1000 or more and to 1 for values from 100, truncates
     * to that many decimals with ROUND_DOWN, then prints without trailing zeros: 150.75 at
     * precision 1 becomes 150.7, 1023.9 becomes 1023, and 2.0 prints as 2.
     */
    private static String formatDecimal(double value, int precision) {
        if (value >= 1000.0) {
            precision = 0;
        } else if (value >= 100.0) {
            precision = 1;
        }

        BigDecimal b = new BigDecimal(value);

        try {
            value = precision <= 0 ? b.setScale(0, BigDecimal.ROUND_DOWN).floatValue()
                    : b.setScale(precision, BigDecimal.ROUND_DOWN).floatValue();
        } catch (ArithmeticException e) {
            Logger.error("Tools.getFloatValue", e.getMessage());
        }
        StringBuilder sb = new StringBuilder();
        // The pattern has at least one optional fraction digit, but precision 0 has already
        // truncated the value to a whole number, so nothing prints after the point.
        if (precision <= 0) {
            sb.append("#");
        } else {
            for (int i = 0; i < precision; i++) {
                sb.append("#");
            }
        }
        // DecimalFormat uses the default locale's symbols, so the decimal separator may be a
        // comma, as in 1,5M. The pattern has no grouping separator.
        DecimalFormat df = new DecimalFormat("###." + sb.toString());
        return df.format(value);
    }

    /**
     * Returns a new ARGB_8888 copy whose corners, rounded with radius pixels, are transparent; the
     * input bitmap is left as is.
     */
    public static Bitmap roundCorners(final Bitmap bitmap, final int pixels) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        // Clears to transparent, then paints an opaque rounded rectangle as a mask; only its alpha
        // matters, and the grey color never shows.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the bitmap's pixels only where the mask is opaque, so everything outside
        // the rounded shape stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Draws through a color matrix with saturation 0, which replaces each pixel by a weighted gray
     * of its red, green and blue while keeping alpha. The input is not recycled.
     */
    public static final Bitmap toGrayscale(final Bitmap bmpOriginal) {
        final int width = bmpOriginal.getWidth();
        final int height = bmpOriginal.getHeight();
        if (width == 0 || height == 0) {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
        final Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(bmpGrayscale);
        final Paint paint = new Paint();
        final ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        final ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

    /**
     * Reads only the image header to get width and height without allocating pixels. Returns null
     * when the file cannot be opened or read, or when the decoder cannot identify the image and
     * leaves outWidth or outHeight at -1.
     */
    public static Pair<Integer, Integer> getImageSize(final String imagePath) {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(imagePath);
            final FileDescriptor fd = stream.getFD();
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, options);
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }

            Logger.debug(LOG_TAG, "getWidthHeight()", options.outWidth, options.outHeight);
            return new Pair<Integer, Integer>(options.outWidth, options.outHeight);
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            // The stream owns the descriptor used by the decode, so it is closed on every path,
            // including the early return of null.
            if (stream != null) {
                try {
                    stream.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;

    }

    /**
     * Decodes the file at filePath or, when filePath is null, the bytes in data; one of them must
     * be non-null, since a NullPointerException at data.length is not caught. Without highQuality,
     * JPEG files first try createThumbnailFromExif. Otherwise, or when that yields nothing, a
     * header decode sizes the image and a sampled decode loads it. The result is then scaled and
     * center-cropped to the target size.
     */
    public static Bitmap createImageThumbnail2(final String filePath, final byte[] data, final int targetWidth,
                                               final int targetHeight, final boolean highQuality) {
        FileInputStream stream = null;
        Logger.debug(LOG_TAG, "createImageThumbnail()", targetWidth, targetHeight, highQuality);
        Bitmap bitmap = null;
        final boolean isFile = filePath != null;

        // Only reached for files without highQuality; a path with no dot returns null before any
        // decoding, while non-JPEG extensions fall through to the full decode.
        if (isFile && !highQuality) {
            final int index = filePath.lastIndexOf(".");
            if (index < 0) {
                return null;
            }
            final String extension = filePath.substring(index + 1).toUpperCase();
            final boolean isJpeg = extension.equals("JPG") || extension.equals("JPEG");
            if (isJpeg) {
                final ThumbnailHolder holder = new ThumbnailHolder();
                createThumbnailFromExif(filePath, targetWidth, targetHeight, holder);
                bitmap = holder.thumbnail;
            }
        }

        if (bitmap == null) {
            // Without highQuality the sample size is chosen for the target size. Example: a
            // 4000x3000 image for 200x200 gives a lower bound of ceil(sqrt(12,000,000 / 40,000)) =
            // 18 and an upper bound of min(20, 15) = 15; with no overlap 18 is used, rounded to
            // 16, and the image decodes at about 250x188.
            int imageWidth = targetWidth;
            int imageHeight = targetHeight;

            try {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                options.inJustDecodeBounds = true;
                FileDescriptor fd = null;
                if (isFile) {
                    stream = new FileInputStream(filePath);
                    fd = stream.getFD();
                    BitmapFactory.decodeFileDescriptor(fd, null, options);
                } else {
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    BitmapFactory.decodeByteArray(data, 0, data.length, options);
                }

                if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                    return null;
                }
                // With highQuality the bounds become the image's own size, which makes
                // computeSampleSize return 1: for 4000x3000 the lower bound is 1 and the upper
                // bound is min(4000 / 3000, 3000 / 3000) floored, also 1, so the image decodes at
                // full size before cropping.
                if (highQuality) {
                    imageWidth = options.outWidth;
                    imageHeight = options.outHeight;
                }

                options.inSampleSize = calculateInSampleSize(options, Math.min(imageWidth, imageHeight), imageWidth * imageHeight);

                options.inJustDecodeBounds = false;
                // File images decode as RGB_565, dropping alpha and halving memory, while byte
                // arrays decode as ARGB_8888, overwriting the RGB_565 set for their header pass.
                if (isFile) {
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
                    Logger.debug(LOG_TAG, "createImageThumbnail() is file", imageWidth, imageHeight, highQuality);
                } else {
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    Logger.debug(LOG_TAG, "createImageThumbnail() is not file", imageWidth, imageHeight, highQuality);
                }

            } catch (final IOException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (bitmap != null) {
            // Crop and scale to the target size; the flag lets the decoded bitmap be recycled.
            bitmap = resizeAndCropWithFlags(bitmap, targetWidth, targetHeight, BitmpaResizerBlob);
        }

        return bitmap;
    }

    /**
     * Loads a video frame through the reflected MediaMetadataRetriever and crops it to the target
     * size. Returns a placeholder for a zero target dimension, and null when no frame is obtained
     * or when releasing the retriever throws.
     */
    public static Bitmap createVideoThumbnail(final String filePath, final int targetWidth, final int targetHeight) {
        if (targetWidth == 0 || targetHeight == 0) {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
        Bitmap bitmap = null;
        Object mediaObj = null;
        try {
            mediaObj = regionDecoderClass.getConstructor().newInstance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE && Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                final int size = sizeField.getInt(mediaObj);
                setInputSizeMethod.invoke(mediaObj, size);
                setDataSourceMethod.invoke(mediaObj, filePath);
                bitmap = (Bitmap) getBitmapMethod.invoke(mediaObj);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && Build.VERSION.SDK_INT < 10000) {
                setDataSourceMethod.invoke(mediaObj, filePath);
                bitmap = (Bitmap) getThumbnailMethod.invoke(mediaObj, -1);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path; if the constructor failed, mediaObj is null and invoking release
            // on it throws, so that case also returns null.
            try {
                closeMethod.invoke(mediaObj);
            } catch (final Exception ex2) {
                ex2.printStackTrace();
                return null;
            }
        }
        if (bitmap != null) {
            // The decoded frame is only an intermediate, so the recycle flag lets scaleWithMatrix
            // free it once the cropped copy exists.
            bitmap = resizeAndCropWithFlags(bitmap, targetWidth, targetHeight, BitmpaResizerBlob);
        }
        return bitmap;
    }

    /**
     * Passes no recycle flag, so the caller keeps ownership of bitmap and it stays usable
     * afterwards.
     */
    public static Bitmap resizeAndCrop(final Bitmap bitmap, final int targetWidth, final int targetHeight) {
        return resizeAndCropWithFlags(bitmap, targetWidth, targetHeight, 0);
    }

    /**
     * Bit flags for scaleWithMatrix: scale-up lets bitmaps smaller than the target be enlarged
     * instead of centered, and BitmpaResizerBlob lets it recycle the input bitmap.
     */
    private static final int BitmpaResizerScaleBitmapUp = 1;
    private static final int BitmpaResizerBlob = 2;

    /**
     * Always adds the scale-up flag, so scaleWithMatrix enlarges small bitmaps instead of
     * centering them; callers only choose whether the input may be recycled. A null bitmap gives
     * null and a zero target dimension the 10x10 placeholder.
     */
    public static Bitmap resizeAndCropWithFlags(final Bitmap bitmap, final int targetWidth, final int targetHeight, final int flags) {
        if (bitmap == null) {
            return null;
        }
        if (targetWidth == 0 || targetHeight == 0) {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
        float scaleX;
        if (bitmap.getWidth() < bitmap.getHeight()) {
            scaleX = targetWidth / (float) bitmap.getWidth();
        } else {
            scaleX = targetHeight / (float) bitmap.getHeight();
        }
        final Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleX);
        return scaleWithMatrix(matrix, bitmap, targetWidth, targetHeight, BitmpaResizerScaleBitmapUp | flags);
    }

    // Rounds the computed sample size down to a power of 2 when it is at most 4,
    // otherwise down to a multiple of 4.
    private static int calculateInSampleSize(final BitmapFactory.Options options, final int minimumTargetResolution, final int maximumTargetResolution) {
        int sampleSize = computeSampleSize(options,  minimumTargetResolution, maximumTargetResolution);
        final int maxSampleSize;
        if (sampleSize <= 4) {
            // Highest power of 2 <= sampleSize
            int powOfTwo = 1;
            // Example: sampleSize 3 doubles powOfTwo from 1 to 2 to 4, stops because 4 > 3, and
            // shifts back to 2. sampleSize 18 takes the other branch and becomes 16, sampleSize 7
            // becomes 4.
            while (powOfTwo <= sampleSize) {
                powOfTwo = powOfTwo << 1;
            }
            maxSampleSize = powOfTwo >> 1;
        } else {
            maxSampleSize = (sampleSize / 4) * 4;
        }
        return maxSampleSize;

    }

    private static int computeSampleSize(final BitmapFactory.Options options, final int minimumTargetResolution, final int maximumTargetResolution){
        final double targetWidth = options.outWidth;
        final double targetHeight = options.outHeight;

        final int lowerBound = (maximumTargetResolution == -1) ? 1 : (int) Math.ceil(Math.sqrt(targetWidth * targetHeight / maximumTargetResolution));
        final int upperBound = (minimumTargetResolution == -1) ? 128 : (int) Math.min(Math.floor(targetWidth / minimumTargetResolution), Math.floor(targetHeight
                / minimumTargetResolution));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        // With overlapping bounds the upper bound wins whenever a minimum is given, giving the
        // coarsest step that still meets it: 4000x3000 for 160x120 has bounds 25 and 25, so 25.
        // With both bounds off the result is 1.
        if ((maximumTargetResolution == -1) && (minimumTargetResolution == -1)) {
            return 1;
        }
        else if (minimumTargetResolution == -1) {
            return lowerBound;
        }
        else {
            return upperBound;
        }
    }

    // Scales the bitmap to cover the target size and crops its center part;
    // a smaller bitmap without the scale-up flag is centered on a blank target instead.
    private static Bitmap scaleWithMatrix(final Matrix matrix, final Bitmap bitmap, final int targetWidth, final int targetHeight, final int flags) {
        if (targetWidth == 0) {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
        Matrix changeMatrix = null;
        final boolean scaleUp = (flags & BitmpaResizerScaleBitmapUp) != 0;
        final boolean recycle = (flags & BitmpaResizerBlob) != 0;
        // dx and dy are how far the input exceeds the target; a negative value means it is smaller
        // on that axis.
        int dx = bitmap.getWidth() - targetWidth;
        int dy = bitmap.getHeight() - targetHeight;
        // Without scale-up, a bitmap smaller than the target on either axis is copied unscaled
        // into the middle of a blank target-sized bitmap, with its larger side center-cropped.
        // Example: 100x300 into 200x200 takes source rows 50 to 250 and draws them at x 50 to 150.
        if (!scaleUp && (dx < 0 || dy < 0)) {
            final Bitmap centered = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(centered);
            final int deltaX = Math.max(0, dx / 2);
            final int deltaY = Math.max(0, dy / 2);
            final Rect src = new Rect(deltaX, deltaY, Math.min(targetWidth, bitmap.getWidth()) + deltaX, Math.min(targetHeight, bitmap.getHeight()) + deltaY);
            final int dstX = (targetWidth - src.width()) / 2;
            final int dstY = (targetHeight - src.height()) / 2;
            final Rect dst = new Rect(dstX, dstY, targetWidth - dstX, targetHeight - dstY);
            canvas.drawBitmap(bitmap, src, dst, null);
            if (recycle) {
                bitmap.recycle();
            }
            return centered;
        }

        // Compares aspect ratios to scale the side that fits exactly: a bitmap relatively wider
        // than the target matches heights, otherwise widths, so the other side overflows and is
        // cropped. Scales from 0.9 to 1.0 are skipped, so a 220x220 input for 200x200 is only
        // cropped.
        if (bitmap.getWidth() / (float) bitmap.getHeight() > targetWidth / (float) targetHeight) {
            final float scale = targetHeight / (float) bitmap.getHeight();
            if (scale < .9F || scale > 1F) {
                matrix.setScale(scale, scale);
                changeMatrix = matrix;
            }
        } else {
            final float scale = targetWidth / (float) bitmap.getWidth();
            if (scale < .9F || scale > 1F) {
                matrix.setScale(scale, scale);
                changeMatrix = matrix;
            }
        }

        Bitmap scaled = bitmap;
        if (changeMatrix != null) {
            scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), changeMatrix, true);
        }
        // The input is freed only after the scaled copy exists, and only when the caller allowed
        // it.
        if (recycle && scaled != bitmap) {
            bitmap.recycle();
        }

        // Overflow is clamped at 0 and the crop starts at half of it on each axis: a 267x200
        // bitmap for 200x200 is cut from x = 33.
        dx = Math.max(0, scaled.getWidth() - targetWidth);
        dy = Math.max(0, scaled.getHeight() - targetHeight);

        final Bitmap cropped = Bitmap.createBitmap(scaled, dx / 2, dy / 2, targetWidth, targetHeight);
        // createBitmap can return scaled itself when the crop covers the whole bitmap. Recycling it in
        // that case would destroy the result.
        if (cropped != scaled) {
            // scaled is recycled when it is an intermediate scaled copy, or when the caller passed the
            // recycle flag.
            if (recycle || scaled != bitmap) {
                scaled.recycle();
            }
        }
        return cropped;
    }

    /**
     * Carries the result of createThumbnailFromExif. thumbnail is the decoded bitmap or null;
     * width, height and thumbnailData are set only when the EXIF thumbnail was used, and then hold
     * its undecoded size and raw bytes.
     */
    static class ThumbnailHolder {
        public int width;
        public int height;
        public Bitmap thumbnail;
        public byte[] thumbnailData;

        private ThumbnailHolder() {
        }
    }

    /**
     * Fills holder.thumbnail with the EXIF thumbnail or with a sampled decode of the whole file,
     * whichever decodes at least as wide; an EXIF thumbnail larger than the target on both sides
     * is taken without probing the file. A zero target dimension returns with holder untouched.
     */
    private static void createThumbnailFromExif(final String filePath, final int targetWidth, final int targetHeight, final ThumbnailHolder holder) {
        Logger.debug("Tools", "createThumbnailFromEXIF()", filePath, targetWidth, targetHeight);

        if (targetWidth == 0 || targetHeight == 0) {
            return;
        }

        // Uses the EXIF thumbnail if it is large enough, otherwise decodes the
        // full image with a sample size fitting the target dimensions.

        FileInputStream stream = null;
        byte[] exifThumbnailData = null;
        int exifThumbnailWidth = 0;

        try {
            final ExifInterface exif = new ExifInterface(filePath);
            exifThumbnailData = exif.getThumbnail(); // will be null if EXIF
            // thumbnail not
            // available
            int degrees = 0;
            final String ORIENTATION_ATTRIBUTE = "Orientation";
            final int orientation = exif.getAttributeInt(ORIENTATION_ATTRIBUTE, 0);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }

            Logger.debug(LOG_TAG, "createThumbnailFromEXIF()", degrees);

        } catch (final IOException e) {
            Logger.error(LOG_TAG, "createThumbnailFromEXIF()", e.toString());
        } // try

        final BitmapFactory.Options originalOptions = new BitmapFactory.Options();
        final BitmapFactory.Options exifThumbnailOptions = new BitmapFactory.Options();

        int exifThumbnailDecodedWidth = 0, originalDecodedWidth = 0;
        boolean hasExifThumb = false;
        FileDescriptor fileDescriptor = null;
        final int minimumTargetResolution = Math.min(targetWidth, targetHeight);
        final int maximumTargetResolution = targetWidth * targetHeight;

        if (exifThumbnailData != null) {
            // in case of exifThumbnailData exists we need to query the size of
            // the bitmap with bounds only
            // we can compute more precise sample size here
            exifThumbnailOptions.inJustDecodeBounds = true;

            Logger.info(LOG_TAG, "createThumbnailFromEXIF() Exif: Compute exifThumbWidth", filePath);
            BitmapFactory.decodeByteArray(exifThumbnailData, 0, exifThumbnailData.length, exifThumbnailOptions);

            if (exifThumbnailOptions.mCancel || exifThumbnailOptions.outWidth == -1 || exifThumbnailOptions.outHeight == -1) {
                exifThumbnailDecodedWidth = 0;
            } else {
                exifThumbnailOptions.inSampleSize = calculateInSampleSize(exifThumbnailOptions, minimumTargetResolution, maximumTargetResolution);
                // The sampled width is compared against the full image below, and the sample size
                // set here is reused by the real decode of the EXIF bytes.
                exifThumbnailDecodedWidth = exifThumbnailOptions.outWidth / exifThumbnailOptions.inSampleSize;
                // only use the exif thumbnail if its size is large enough
                if (exifThumbnailOptions.outWidth > targetWidth && exifThumbnailOptions.outHeight > targetHeight) {
                    hasExifThumb = true;
                }
            }
        }

        // The full file is probed only when the EXIF thumbnail is missing, unreadable or not
        // larger than the target on both sides; otherwise originalDecodedWidth stays 0.
        if (!hasExifThumb) {
            // Query the original image size with bounds only first.

            Logger.info(LOG_TAG, "createThumbnailFromEXIF() Exif: Compute fullThumbWidth", filePath);
            originalOptions.inJustDecodeBounds = true;
            try {
                stream = new FileInputStream(filePath);
                fileDescriptor = stream.getFD();
            } catch (final Exception ex) {
                fileDescriptor = null;
            }
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, originalOptions);
            if (originalOptions.mCancel || originalOptions.outWidth == -1 || originalOptions.outHeight == -1) {
                // Invalid file
                originalDecodedWidth = 0;
            } else {
                originalOptions.inSampleSize = calculateInSampleSize(originalOptions, minimumTargetResolution, maximumTargetResolution);
                originalDecodedWidth = originalOptions.outWidth / originalOptions.inSampleSize;
            }

        }

        // Example for a 160x120 target: a 160x120 EXIF thumbnail is not strictly larger, so the
        // 4000x3000 file is probed; the file samples by 24 to width 166 while the thumbnail
        // samples by 1 to width 160, so the file is decoded instead.
        if (exifThumbnailDecodedWidth > 0 && (hasExifThumb || exifThumbnailDecodedWidth >= originalDecodedWidth)) {

            // get the original bitmap size
            exifThumbnailWidth = exifThumbnailOptions.outWidth;
            final int exifThumbnailHeight = exifThumbnailOptions.outHeight;

            exifThumbnailOptions.inJustDecodeBounds = false;
            holder.thumbnail = BitmapFactory.decodeByteArray(exifThumbnailData, 0, exifThumbnailData.length, exifThumbnailOptions);

            if (holder.thumbnail != null) {
                holder.thumbnailData = exifThumbnailData;
                // width and height are the EXIF thumbnail's stored size, not the size of the
                // sampled bitmap.
                holder.width = exifThumbnailWidth;
                holder.height = exifThumbnailHeight;

                Logger.trace(LOG_TAG, "createThumbnailFromEXIF() Exif", filePath);
            }
        } else if (originalDecodedWidth > 0) {
            // bounds are already known, just reset the flag
            originalOptions.inJustDecodeBounds = false;
            try {
                // use the image file source
                holder.thumbnail = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, originalOptions);
            } catch (final OutOfMemoryError err) {
                // Retry only once after doing GC.
                System.gc();
                Thread.yield();

                try {
                    holder.thumbnail = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, originalOptions);
                } catch (final OutOfMemoryError err2) {
                    // A second OutOfMemoryError leaves thumbnail null; other exceptions are only
                    // printed and leave thumbnail unchanged.
                    holder.thumbnail = null;
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }

            Logger.debug(LOG_TAG, "createThumbnailFromEXIF() Original", filePath);
        } else {
            holder.thumbnail = null;
        }

        // The descriptor from this stream is read by both decodes, so it is closed only after the
        // last one.
        if (stream != null) {
            try {
                stream.close();
            } catch (final IOException e) {
            }
        }
    }

    /**
     * Decodes with a budget of 16,384 pixels and no minimum side. Example: 1024x768 gives a lower
     * bound of ceil(sqrt(786,432 / 16,384)) = 7, rounded down to 4, so the bitmap decodes at
     * 256x192, above the budget because the rounding goes down. Exceptions return null.
     */
    public static Bitmap decodeSampledBytes(final byte[] data) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        final int imageWidth = -1;
        options.inSampleSize = calculateInSampleSize(options, imageWidth, 16384);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (final Exception e) {

        }
        return bitmap;
    }

    /**
     * Uses a power-of-two sample size when the longer side exceeds 1920. The exponent is
     * log2(longer side / 1920) rounded to the nearest integer: 3000 gives 0.64, rounded to 1, so
     * scale 2 and 1500 pixels; 4000 gives 1.06, also scale 2, leaving 2000 pixels.
     */
    public static Bitmap decodeBytesLimited(final byte[] data) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        int scale = 1;

        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        if (options.outHeight > 1920 || options.outWidth > 1920) {
            final double x = Math.max(options.outHeight, options.outWidth);
            scale = (int) Math.pow(2, (int) Math.round(Math.log(1920.0 / x) / Math.log(0.5)));
        }

        // A fresh Options object keeps the header pass's inJustDecodeBounds from carrying over and
        // decodes with the default ARGB_8888 config.
        final BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        return BitmapFactory.decodeByteArray(data, 0, data.length, o2);
    }

    /**
     * Uses a bare TextPaint with the default typeface and no density scaling, so the result is the
     * single-line width in pixels at textSizeInPixels.
     */
    public static float measureTextWidth(final String content, final float textSizeInPixels) {
        final TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSizeInPixels);
        return textPaint.measureText(content);
    }

    /**
     * Requests the keyboard with SHOW_IMPLICIT and returns the InputMethodManager's answer
     * unchanged.
     */
    public static boolean showSoftInput2(final Context activity, final TextView v) {
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the keyboard through v's window token; HIDE_NOT_ALWAYS leaves it open if it was shown
     * with SHOW_FORCED.
     */
    public static boolean hideSoftInput(final Context activity, final TextView v) {
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Does nothing when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN or when no
     * view has focus. The whole mode value is compared, so a mode combining the hidden state with
     * adjust flags does not count as hidden.
     */
    public static void hideKeyboard(final Activity activity) {
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Collects the name of every installed package and checks membership, so the cost grows with
     * the number of packages. On Android 11 and later the list holds only packages visible to this
     * app, so others report false.
     */
    public static boolean isPackageInstalled(final Context context, final String packageName) {
        final PackageManager pm = context.getPackageManager();
        final List<PackageInfo> packageinfos = pm.getInstalledPackages(0);
        final List<String> packageNames = new ArrayList<String>();

        if (packageinfos != null) {
            for (int i = 0; i < packageinfos.size(); i++) {
                final String packName = packageinfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        if (packageNames.contains(packageName)) {
            return true;
        }
        return false;
    }

    private static final String LOG_TAG = "Tools";
    /**
     * Holds the MediaMetadataRetriever class; it and the method handles below are looked up once
     * by the static initializer and shared by all createVideoThumbnail calls.
     */
    private static Class<?> regionDecoderClass;
    private static Method closeMethod;
    private static Method setDataSourceMethod;
    private static Method setInputSizeMethod;
    private static Method getBitmapMethod;
    private static Method getThumbnailMethod;
    private static Field sizeField;

    static {
        try {
            // Since release is looked up last, any failed lookup leaves closeMethod null, and
            // createVideoThumbnail then returns null from its finally block.
            regionDecoderClass = Class.forName("android.media.MediaMetadataRetriever");
            setDataSourceMethod = regionDecoderClass.getMethod("setDataSource", String.class);
            getThumbnailMethod = regionDecoderClass.getMethod("getFrameAtTime", long.class);
            closeMethod = regionDecoderClass.getMethod("release");
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

}
