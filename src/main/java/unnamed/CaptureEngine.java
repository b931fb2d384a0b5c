/*
 * Keeps one process-wide, ordered list of captured frames, each pairing an id, timestamp, bitmap
 * and file path, and exposes it both as the live list and as per-field lists built in the same
 * order. clearFrames frees bitmap memory before emptying the list.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class CaptureEngine {
    private static final String TAG = "ZYJCaptureEngine";

    private ArrayList<CapturedFrame> frames = new ArrayList<>();

    private CaptureEngine(){}

    public static CaptureEngine getInstance(){
        return CaptureEngine.CaptureEngineHolder.instance;
    }

    /**
     * Returns the list itself, so changes made by the caller alter the engine's frames.
     */
    public ArrayList<CapturedFrame> getFrames() {
        return frames;
    }

    public int getFrameCount() {
        return frames.size();
    }

    public void addFrame(CapturedFrame frame) {
        frames.add(frame);
    }

    /**
     * Takes a position, not a frame; later frames shift down by one.
     */
    public void removeFrame(int index){
        frames.remove(index);
    }

    public void clearFrames() {
        for (CapturedFrame frame : frames) {
            // Frames whose bitmap is already recycled are skipped here, yet every frame is dropped
            // from the list afterwards.
            if(!frame.bitmap.isRecycled()){
                frame.bitmap.recycle();
                frame.bitmap = null;//help gc
            }
        }
        frames.clear();
    }

    /**
     * Ids, timestamps and paths come out as parallel lists: index i in each belongs to the same
     * frame.
     */
    public ArrayList<Integer> getFrameIds(){
        ArrayList<Integer> ids = new ArrayList<>();
        for (CapturedFrame frame : frames) {
            ids.add(frame.id);
        }
        return ids;
    }

    public ArrayList<Long> getTimestamps(){
        ArrayList<Long> timestamps = new ArrayList<>();
        for (CapturedFrame frame : frames) {
            timestamps.add(frame.timestamp);
        }
        return timestamps;
    }

    public ArrayList<String> getFramePaths(){
        ArrayList<String> paths = new ArrayList<>();
        for (CapturedFrame frame : frames) {
            paths.add(frame.path);
        }
        return paths;
    }

    public static class CapturedFrame {
        public int id;
        public long timestamp;
        public boolean enabled;
        public Bitmap bitmap;
        public String path;
    }

    static class CaptureEngineHolder {
        public static CaptureEngine instance = new CaptureEngine();
        private CaptureEngineHolder(){}
    }
}
