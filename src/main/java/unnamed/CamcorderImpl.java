/*
 * Records front-camera video with its preview shown in a TextureView. setPreview must be called
 * first. It builds the file provider, camera helper and recorder, and hooks the view's surface
 * callbacks. A ready surface then triggers a(), which runs a PrepareTask in the background to open
 * the camera and then prepare the recorder. The task reports onStart or an error to the listener,
 * after which startRecording and stopRecording drive the recorder. Errors are caught and handed to
 * the listener rather than thrown.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.tencent.cloud.cameralib.ICamcorder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class CamcorderImpl implements ICamcorder {

    private static final String TAG = "CameraModelImpl";

    private VideoFileProvider outputFiles;
    private CameraHelper cameraHelper;
    private VideoRecorder recorder;

    private TextureView textureView;
    private ICamcorder.CamcorderListener listener;
    /**
     * The most recent preparation task; a() only replaces it when it is null or has reported
     * prepared.
     */
    private PrepareTask prepareTask;
    /**
     * Assigned at the start of startRecorder, before the recorder is prepared, so it can name a
     * file even when that preparation then fails.
     */
    private File outputFile;

    @Override
    public void setPreview(TextureView textureView) {
        this.textureView = textureView;
        outputFiles = new VideoFileProvider(textureView.getContext());
        cameraHelper = new CameraHelper(new CameraHelper.LogCallback() {
            @Override
            public void onLog(String message) {
                CamcorderImpl.this.log("CameraHelper", message);
            }
        });
        // The recorder is constructed with cameraHelper, so both work against the one camera that
        // CameraHelper opens.
        recorder = new VideoRecorder(cameraHelper, new VideoRecorder.RecorderListener() {
            @Override
            public void onLog(String message) {
                CamcorderImpl.this.log("MediaRecorder log", message);
            }

            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                // The recorder is released before the error is reported, so a listener reacting to
                // the error sees it already released.
                recorder.release();
                CamcorderImpl.this.reportError(new RuntimeException("MediaRecorder onError() called with: "
                        + "mr = [" + mr + "], what = [" + what + "], extra = [" + extra + "]"));
            }

            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                CamcorderImpl.this.log("MediaRecorder info: ", "onInfo() called with: "
                        + "mr = [" + mr + "], what = [" + what + "], extra = [" + extra + "]");
            }
        });
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                CamcorderImpl.this.log(TAG, "onSurfaceTextureAvailable() called with: "
                        + "surface = [" + surface + "], width = [" + width + "], height = [" + height + "]");
                // Preparation only begins once the surface exists, since CameraHelper throws when
                // the TextureView is not available.
                CamcorderImpl.this.a();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                CamcorderImpl.this.log(TAG, "onSurfaceTextureDestroyed() called with: "
                        + "surface = [" + surface + "]");
                // The recorder is torn down before the camera, because CameraHelper may have
                // unlocked the camera and handed it to the recorder; releaseCamera locks it back
                // before releasing it.
                recorder.release();
                cameraHelper.releaseCamera();
                surface.release();
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                CamcorderImpl.this.log(TAG, "onSurfaceTextureSizeChanged() called with: "
                        + "surface = [" + surface + "], width = [" + width + "], height = [" + height + "]");
                // A resize rebuilds everything: both are released, then a() prepares again with a
                // new camera and output file. If a task is still running, a() drops the request.
                recorder.release();
                cameraHelper.releaseCamera();
                CamcorderImpl.this.a();
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    @Override
    public void setListener(ICamcorder.CamcorderListener listener) {
        this.listener = listener;
    }

    /**
     * Starts asynchronous preparation. prepared is set on success, failure or cancel, so a call
     * made while a task is still opening the camera or recorder is logged and ignored instead of
     * starting a second task.
     */
    public void a() {
        if (prepareTask == null || prepareTask.isPrepared()) {
            prepareTask = new PrepareTask(this, this.listener);
            prepareTask.execute();
        } else {
            log(TAG, "prepareAsync(): already preparing, will ignore");
        }
    }

    @Override
    public void startRecording() {
        try {
            // Failures here are not thrown: the recorder is released and the exception is passed
            // to the listener.
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            reportError(e);
        }
    }

    @Override
    public void stopRecording() {
        try {
            recorder.stop();
        } catch (Exception e) {
            recorder.release();
            reportError(e);
        }
    }

    @Override
    public File getOutputFile() {
        return outputFile;
    }

    @Override
    public void release() {
        // The null checks cover a call made before setPreview has created the recorder and helper.
        if (recorder != null) {
            recorder.release();
        }
        if (cameraHelper != null) {
            cameraHelper.releaseCamera();
        }
    }

    private void openCamera() throws IOException, RuntimeException, CameraHelper.PreviewUnavailableException, CameraHelper.CameraNotFoundException {
        cameraHelper.openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT, textureView);
    }

    /**
     * Must run after openCamera, because getConfig is non-null only once the camera is open and
     * its preview size has been applied. The chosen width, height and camera id are passed on to
     * the recorder.
     */
    private void startRecorder() throws SecurityException, IOException, IllegalStateException, VideoRecorder.ProfileNotFoundException {
        outputFile = outputFiles.getVideoFile();
        CameraHelper.CameraConfig cameraConfig = cameraHelper.getConfig();
        recorder.prepare(outputFile, cameraConfig.width, cameraConfig.height, cameraConfig.cameraId);
    }

    private void log(String tag, String msg) {
        if (this.listener != null) {
            Logger.d(tag, msg);
        }
    }

    private void reportError(Exception e) {
        // Errors are dropped silently when no listener is set.
        if (this.listener != null) {
            this.listener.onError(e);
        }
    }

    /**
     * Runs openCamera and then startRecorder on a background thread, with a timeout scheduled from
     * the main thread. It holds weak references, so a pending task does not keep the camcorder or
     * listener alive.
     */
    static class PrepareTask extends AsyncTask<Void, Void, Void> {

        private static final int TIMEOUT_MS = 5000;
        private WeakReference<CamcorderImpl> camcorderRef;
        private WeakReference<ICamcorder.CamcorderListener> listenerRef;
        private Exception error;
        /**
         * Written from the background thread and read from the main thread by the timeout runnable
         * and by a(), hence volatile.
         */
        private volatile boolean prepared = false;
        private volatile boolean cameraOpened = false;

        PrepareTask(CamcorderImpl camcorder, ICamcorder.CamcorderListener listener) {
            this.camcorderRef = new WeakReference<>(camcorder);
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main looper 5000 ms after start. If prepared is still false, the task is
            // cancelled, and AsyncTask then delivers onCancelled instead of onPostExecute.
            // Example: a camera open that takes 6 s is cancelled at 5 s while cameraOpened is
            // still false.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!prepared) {
                        cancel(true);
                    }
                }
            }, TIMEOUT_MS);
        }

        @Override
        protected Void doInBackground(Void... params) {
            CamcorderImpl camcorder = camcorderRef.get();
            if (camcorder == null) {
                error = new NullPointerException("CamcorderImpl null !!");
                return null;
            }
            // Each failing step releases what it just touched and stores the exception for
            // onPostExecute or onCancelled to report.
            try {
                camcorder.openCamera();
            } catch (Exception e) {
                camcorder.cameraHelper.releaseCamera();
                this.error = e;
                return null;
            }
            // Marks the point notifyCancelled uses to tell a camera timeout from a recorder
            // timeout.
            cameraOpened = true;
            try {
                camcorder.startRecorder();
            } catch (Exception e) {
                camcorder.recorder.release();
                this.error = e;
                return null;
            }
            prepared = true;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            notifyResult(aVoid);
        }

        @Override
        protected void onCancelled(Void aVoid) {
            notifyCancelled(aVoid);
        }

        protected void notifyResult(Void aVoid) {
            // Setting prepared here lets a() start a new task after a failure, a case in which
            // doInBackground never set it.
            this.prepared = true;
            ICamcorder.CamcorderListener listener = listenerRef.get();
            if (listener != null) {
                if (error == null) {
                    listener.onStart();
                } else {
                    listener.onError(error);
                }
            }
        }

        protected void notifyCancelled(Void aVoid) {
            this.prepared = true;
            ICamcorder.CamcorderListener listener = listenerRef.get();
            if (listener != null) {
                // A stored error wins. Without one, the timeout is classified by cameraOpened:
                // true means the camera opened but the recorder did not finish, and false means
                // the camera itself did not open in time.
                if (error == null) {
                    if (cameraOpened) {
                        listener.onError(new ICamcorder.PrepareRecorderTimeoutException("Prepare Recorder Timeout!"));
                    } else {
                        listener.onError(new ICamcorder.PrepareCameraTimeoutException("Prepare Camera Timeout!"));
                    }
                } else {
                    listener.onError(error);
                }
            }
        }

        boolean isPrepared() {
            return prepared;
        }
    }

    /**
     * Hooks for handing the camera to a MediaRecorder and taking it back; CameraHelper implements
     * them.
     */
    interface PrepareCallback {
        void onRecorderReady(MediaRecorder recorder);

        void onCameraReady();
    }
}
