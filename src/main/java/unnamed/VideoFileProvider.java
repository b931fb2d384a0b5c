/*
 * Hands out one empty video.mp4 in the app's private files directory, truncating it on the first
 * call and returning the cached File afterwards.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class VideoFileProvider {
    private File cachedFile;
    private Context context;

    VideoFileProvider(Context context) {
        this.context = context;
    }

    File getVideoFile() throws SecurityException, IOException {
        // Later calls skip truncation, so content written since the first call stays.
        if (cachedFile != null)
            return cachedFile;

        File file = new File(context.getFilesDir(), "video.mp4");

        //清空內容
        RandomAccessFile accessFile = new RandomAccessFile(file, "rw");
        accessFile.setLength(0);
        accessFile.close();

        cachedFile = file;

        return cachedFile;
    }
}
