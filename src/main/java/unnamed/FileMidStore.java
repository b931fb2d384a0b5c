package unnamed;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * Keeps the device id in a file on external storage, so it outlives a reinstall.
 */
final class FileMidStore extends MidStore {

    public FileMidStore(Context context) {
        super(context);
    }

    @Override
    protected final boolean isEnabled() {
        return IdUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private File midFile() {
        return new File(Environment.getExternalStorageDirectory(), IdUtils.decode(""));
    }

    @Override
    protected final void writeMid(String rawMid) {
        synchronized (this) {
            Log.i("MID", "write mid to external storage");
            File file = midFile();
            try {
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                FileWriter writer = new FileWriter(file, false);
                try {
                    writer.write(rawMid);
                } finally {
                    writer.close();
                }
            } catch (Exception e) {
                Log.w("MID", "write mid failed", e);
            }
        }
    }

    @Override
    protected final String readMid() {
        synchronized (this) {
            Log.i("MID", "read mid from external storage");
            File file = midFile();
            if (!file.isFile()) {
                return null;
            }
            try {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                try {
                    return reader.readLine();
                } finally {
                    reader.close();
                }
            } catch (Exception e) {
                Log.w("MID", "read mid failed", e);
                return null;
            }
        }
    }
}
