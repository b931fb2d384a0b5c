/*
 * Loads bitmaps synchronously, either by an HTTP GET of a url or by decoding a local file. Any
 * failure it catches is logged and returned as null instead of thrown. load is a second name for
 * fetch.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Blocking image reads: from a url over HTTP, or from a file. Null when it can't be had. */
public final class ImageFetcher {
    private static final String TAG = "ImageFetcher";
    /**
     * The timeout applies to connect and read separately, so one stalled fetch can block its
     * thread for about 30 seconds or more.
     */
    private static final int TIMEOUT_MS = 15000;

    private ImageFetcher() {
    }

    /** Downloads and decodes the image at url; call off the main thread. */
    public static Bitmap fetch(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Only status 200 is accepted; any other code is logged and yields null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.error(TAG, "fetch()", url, connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null for data it can't decode, so a 200 response carrying
                // non-image content also ends in null.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            Logger.error(TAG, "fetch()", url, e.toString());
            return null;
        } finally {
            // This runs on every path, early returns included, so the connection is always
            // released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static Bitmap load(String url) {
        return fetch(url);
    }

    public static Bitmap decodeFile(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            Logger.error(TAG, "decodeFile()", path, e.toString());
            return null;
        }
    }
}
