/*
 * Hosts the camera preview with a focus icon, a recording clock, a watermark and a vertical zoom
 * bar, all inflated from one layout, and passes most camera operations on to the embedded
 * CameraView. Touches go to ZoomTouchListener: a single-finger tap focuses at that point, and a
 * two-finger pinch changes zoom and shows the zoom bar, which delayHandler hides again after a
 * delay. Once the camera opens, focusHandler refocuses every five seconds until stopFocusCircle2
 * clears its flag. Pictures come back through pictureCallback, which decodes the JPEG bytes and
 * hands the bitmap to the PhotoCallback stored by the last takePhoto or takePicture call.
 */
package com.media.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belnora.zyj.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.CameraOperations;
import unnamed.FileUtils;
import unnamed.ToastUtil;
import unnamed.Logger;

public class CameraContainer extends RelativeLayout implements CameraOperations{
	public static final String	TAG				= "CameraContainer";
	// 拍照回调
	public interface PhotoCallback {
		public abstract void onPhotoSaved(Object item, Bitmap bmp, boolean success);
		/**
		 * Receives the bitmap decoded in pictureCallback; it is null when decoding threw an
		 * exception or an error.
		 */
		public abstract void onPhotoTaken(Bitmap bmp);
	};
	// 照片解码、压缩与水印处理
	final class ImageSaver {
		/**
		 * Upper bound in KB that compressToJpeg enforces; stays 200 until setMaxSize changes it.
		 */
		private int maxSizeKb = 200;
		private String dirA;
		private String dirB;
		/**
		 * Resolves both directories from rootPath, so setRootPath must be called before an
		 * ImageSaver is built; each directory is created along with its parents if absent.
		 */
		public ImageSaver() {
			this.dirA = FileUtils.getStorageDir(getContext(), 1, rootPath);
			this.dirB = FileUtils.getStorageDir(getContext(), 2, rootPath);
			File fa = new File(dirA);
			if(!fa.exists()) {
				fa.mkdirs();
			}
			File fb = new File(dirB);
			if(!fb.exists()) {
				fb.mkdirs();
			}
		}
		/**
		 * Returns null for null input or when decoding fails; a failure, including an
		 * OutOfMemoryError, is logged and also shows a short toast asking the user to retry.
		 */
		public Bitmap decodeBytes(byte[] data) {
			if (data == null) {
				return null;
			}
			Bitmap bmp = null;
			try {
				bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
			} catch (OutOfMemoryError e) {
				Logger.error(TAG, "save() OutOfMemoryError", e.toString());
			} catch (Exception e) {
				Logger.error(TAG, "save() Exception", e.toString());
			}
			if(bmp == null) {
				Toast.makeText(getContext(), "拍照失败，请重试", Toast.LENGTH_SHORT).show();
			}
			return bmp;
		}
		// 添加水印
		private Bitmap addWatermark(Bitmap src) {
			// Returns src unchanged when the watermark view is hidden; otherwise src is recycled
			// and a new bitmap is returned, so callers must use only the result.
			if(waterMarkView.getVisibility() != View.VISIBLE) {
				return src;
			}
			Bitmap wMark = drawableToBitmap(waterMarkView.getDrawable());
			int w = src.getWidth(), h = src .getHeight();
			int ww = wMark.getWidth(), wh = wMark.getHeight();
			// create the new blank bitmap
			Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
			Canvas cv = new Canvas(newb);
			cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
			//添加水印
			cv.drawBitmap(wMark, w - ww + 5, h - wh + 5, null);// 在src的右下角画入水印
			cv.save(Canvas.ALL_SAVE_FLAG);// 保存
			cv.restore();
			src.recycle();
			wMark.recycle();
			return newb;
		}
		/**
		 * Renders the drawable at its intrinsic size, using ARGB_8888 to keep transparency and
		 * RGB_565 only for opaque drawables; a drawable without a positive intrinsic size makes
		 * createBitmap throw.
		 */
		public  Bitmap drawableToBitmap(Drawable drawable) {
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			Bitmap bitmap = Bitmap
					.createBitmap(
							width,
							height,
							drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
									: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);
			return bitmap;
		}
		/**
		 * Encodes at quality 100 first, then re-encodes at 96, 93 and so on down to 0 while the
		 * size in whole KB exceeds maxSizeKb, stopping there even if still too large; integer
		 * division means 205,823 bytes counts as 200 KB and passes a 200 KB limit.
		 */
		public ByteArrayOutputStream compressToJpeg(Bitmap bmp) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			int options = 99;
			while (baos.toByteArray().length / 1024 > maxSizeKb) {
				options -= 3;
				if(options < 0)
					break;
				Logger.info(TAG, baos.toByteArray().length / 1024 + "");
				baos.reset();
				bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
			}
			return baos;
		}
		public void setMaxSize(int maxKb) {
			this.maxSizeKb = maxKb;
		}
	};

	// 双指变焦
	final class ZoomTouchListener implements View.OnTouchListener {
		private static final int MODE_IDLE = 0;
		private static final int MODE_ZOOMING = 1;
		
		/**
		 * MODE_ZOOMING means a second finger came down and pinches change zoom; in MODE_IDLE,
		 * lifting the finger counts as a focus tap.
		 */
		private int mode = MODE_IDLE;
		private float lastPinchDistance;
		
		private ZoomTouchListener() {}
		
		/**
		 * Unlike the direct assignments in onTouch, this also shows the zoom bar when zooming and
		 * hides it when idle.
		 */
		public void setMode(int mode) {
			this.mode = mode;
			if(mode == MODE_IDLE) {
				zoomSeekBar.setVisibility(View.GONE);
			} else if(MODE_ZOOMING == mode) {
				zoomSeekBar.setVisibility(View.VISIBLE);
			}
		}
		
		public int getMode() {
			return mode;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// A new gesture starts idle without touching the bar's visibility, so the lift
					// will focus unless a second finger arrives first.
					mode = MODE_IDLE;
				break;
				case MotionEvent.ACTION_POINTER_DOWN:
					if(zoomSeekBar == null) {
						return true;
					}
					// Cancels every pending hide runnable posted with the zoomSeekBar token, so
					// the bar stays up for the whole pinch.
					delayHandler.removeCallbacksAndMessages(zoomSeekBar);
					zoomSeekBar.setVisibility(View.VISIBLE);
					mode = MODE_ZOOMING;
					lastPinchDistance = getPinchDistance(event);
				break;
				case MotionEvent.ACTION_UP:
					if(mode == MODE_ZOOMING) {
						// Hides the bar two seconds after the last finger lifts, but only if the
						// mode is still zooming when the runnable runs.
						delayHandler.postAtTime(new Runnable() {
							@Override
							public void run() {
								if(MODE_ZOOMING == touchListener.getMode()) {
									zoomSeekBar.setVisibility(View.GONE);
								}
							}
						}, zoomSeekBar, SystemClock.uptimeMillis() + 2000);
					} else {
						// Coordinates local to this view are passed, not raw screen coordinates.
						Point point = new Point((int) event.getX(), (int) event.getY());
						cameraView.focusAt(point, autoFocusCallback);
						focusImageView.startFocus(point);
					}
				break;
				case MotionEvent.ACTION_POINTER_UP:
				break;
				case MotionEvent.ACTION_MOVE:
					if(mode == MODE_ZOOMING) {
						if (event.getPointerCount() < 2) {
							return true;
						}
						float pinchDistance = getPinchDistance(event);
						// Every 10 pixels of pinch change make one zoom step, truncated toward
						// zero: going from 200 to 235 gives step 3, while a change of 9 gives 0
						// and keeps the old lastPinchDistance, so small moves add up.
						int step = (int) ((pinchDistance - lastPinchDistance) / 10);
						// 变化过小时不处理
						if(step >= 1 || step <= -1) {
							// The new value is clamped to 0..getMaxZoom() before it is applied and
							// mirrored on the bar.
							int curZoomValue = cameraView.getZoom() + step;
							if (curZoomValue > cameraView.getMaxZoom()) {
								curZoomValue = cameraView.getMaxZoom();
							}
							if (curZoomValue < 0) {
								curZoomValue = 0;
							}
							cameraView.setZoom(curZoomValue);
							zoomSeekBar.setProgress(curZoomValue);
							lastPinchDistance = pinchDistance;
						}
					}
				break;
			}
			return true;
		}
		
		private float getPinchDistance(MotionEvent event) {
			// Uses only the first two pointers and returns the straight-line distance between
			// them.
			float x = event.getX(1) - event.getX(0);
		    float y = event.getY(1) - event.getY(0);
		    return (float) Math.sqrt(x * x + y * y);
		}
	};
	/**
	 * Assigned only in pictureCallback, so the preview methods act on the camera that delivered
	 * the latest picture.
	 */
	private Camera camera;
	// constants
	private final static int MSG_FOCUS_CIRCLE = 0;  
	// view
	private CameraView cameraView;				// 相机视图
	private FocusImageView focusImageView;		// 对焦图标
	private TextView recordInfoView;			// 录像时间等信息
	private ImageView waterMarkView;			// 水印
	private VerticalSeekBar zoomSeekBar;		// 变焦滚动条
	// params
	private ImageSaver imageSaver;
	private CameraView.OnCameraListener cameraListener;// camera状态监听回调
	private String rootPath;					// 根存储目录
	private PhotoCallback photoCallback;		// 拍照后调用
	/**
	 * While true, each focus message schedules the next one five seconds later.
	 */
	private boolean focusCircleShowing = false;	// 对焦圆圈闪烁标志
	/**
	 * Runs the zoom bar hide tasks, posted with the zoomSeekBar token, and the recording clock,
	 * posted with the recordInfoView token.
	 */
	private Handler delayHandler;				// 延迟任务
	/**
	 * Formats elapsed time as mm:ss in UTC, so 83,000 ms shows 01:23 in any device zone; minutes
	 * wrap after an hour.
	 */
	private SimpleDateFormat timeFormat;		// 录像时间显示格式
	private long recordStartTime;
	private ZoomTouchListener touchListener;
	@SuppressWarnings("deprecation")
	private Handler focusHandler = new Handler() {
		@Override  
		public void handleMessage(Message msg) {
			// Drops queued duplicates, focuses at the last focus point and starts the focus icon
			// animation, then reschedules itself while focusCircleShowing is set.
			if (msg.what == MSG_FOCUS_CIRCLE) {  
				removeMessages(MSG_FOCUS_CIRCLE);
				obtainMessage(MSG_FOCUS_CIRCLE);
				Logger.debug(TAG, "MSG_FOCUS_CIRCLE");
				Point point = cameraView.getLastFocusPoint();
				if(point == null) {
					// Falls back to the centre of this container when no focus point has been
					// recorded yet.
					point = new Point(getWidth()/2, getHeight()/2);
				}
				cameraView.focusAt(point, autoFocusCallback);
				focusImageView.startFocus(point);
				if(focusCircleShowing) {
					sendEmptyMessageDelayed(MSG_FOCUS_CIRCLE, 5000);
				}
			}
		}
	};
	Runnable recordTimeTask = new Runnable() {
		@Override
		public void run() {
			if(cameraView.isRecording()) {
				// Elapsed time since startRecord, measured on the uptime clock like the posting
				// times.
				long now = SystemClock.uptimeMillis() - recordStartTime;
				recordInfoView.setText(timeFormat.format(new Date(now)));
				// 半秒更新一次
				delayHandler.postAtTime(this, recordInfoView, SystemClock.uptimeMillis() + 500);
			} else {
				// Once recording has stopped, the task hides the clock and stops reposting itself.
				recordInfoView.setVisibility(View.GONE);
			}
		}
	};
	private final SeekBar.OnSeekBarChangeListener zoomSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// SeekBar also reports setProgress calls made in code here, so zoom set by a pinch or
			// by applyZoom reaches cameraView.setZoom a second time and restarts the three-second
			// hide timer.
			cameraView.setZoom(progress);
			delayHandler.removeCallbacksAndMessages(zoomSeekBar);
			delayHandler.postAtTime(new Runnable() {
				@Override
				public void run() {
					if(ZoomTouchListener.MODE_ZOOMING == touchListener.getMode()) {
						zoomSeekBar.setVisibility(View.GONE);
					}
				}
			}, zoomSeekBar, SystemClock.uptimeMillis() + 3000);
		}
	};
	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			Logger.debug(TAG, "onAutoFocus()", success);
			if (success) {
				//对焦成功
				focusImageView.onFocusSuccess();
			} else {
				//聚焦失败
				focusImageView.onFocusFailed();
			}
			// Clears cameraView's focusing state after either outcome.
			cameraView.clearFocusing();
		}
	};
	// 拍照回调
	private final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			Bitmap bmp = null;
			try {
				// If decoding returns null, the user gets a toast and no callback; if it throws,
				// the error is logged and the callback still runs with a null bitmap.
				bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
				if(bmp == null) {
					ToastUtil.show(getContext(), "拍摄生成失败，请重试");
					return;
				}
				Logger.info(TAG, "onPictureTaken()", "length", data.length, "width", bmp.getWidth(), "height", bmp.getHeight());
			} catch (OutOfMemoryError e) {
				Logger.error(TAG, "save() OutOfMemoryError", e.toString());
			} catch (Exception e) {
				Logger.error(TAG, "save() Exception", e.toString());
			}
			if(photoCallback != null) {
				CameraContainer.this.camera = camera;
				photoCallback.onPhotoTaken(bmp);
			}
		}
	};
	/**
	 * Views are looked up before the handler and listener that use them are created; the listener
	 * starts in zooming mode, which shows the zoom bar at once.
	 */
	public CameraContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		delayHandler = new Handler();
		timeFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		touchListener = new ZoomTouchListener();
		touchListener.setMode(ZoomTouchListener.MODE_ZOOMING);
		setOnTouchListener(touchListener);
	}

	public void setIOnCamera(CameraView.OnCameraListener p_IOnCamera) {
		this.cameraListener = p_IOnCamera;
	}
	
	public int getFromWitchNow() {
		return cameraView.getFromWitchNow();
	}

	//切换前后摄像头
	public void switchCamera() {
		cameraView.switchCamera();
	}
	
	//启动预览
	public void startPreview() {
		try {
			camera.startPreview();
		} catch(Exception e) {
			Logger.debug(TAG, "startCameraReview()", e.toString());
		}
	}
	
	//关闭预览
	public void stopPreview() {
		try {
			camera.stopPreview();
		} catch(Exception e) {
			Logger.debug(TAG, "stopCameraReview()", e.toString());
		}
	}

	// 添加布局，初始化相关组件
	private void initView(Context context) {
		inflate(context, R.layout.cameracontainer, this);
		cameraView = (CameraView)findViewById(R.id.cameraView);
		// Passes open results on to the listener given to setIOnCamera, if any, and starts
		// periodic focusing once the camera is open.
		cameraView.setIOnCamera(new CameraView.OnCameraListener() {
			@Override
			public void onCameraOpened() {
				if (cameraListener != null) {
					cameraListener.onCameraOpened();
				}
				startFocusCircle2();
			}
			@Override
			public void onCameraOpenFailed() {
				if (cameraListener != null) {
					cameraListener.onCameraOpenFailed();
				}
			}
		});
		focusImageView = (FocusImageView)findViewById(R.id.focusImageView);
		recordInfoView = (TextView)findViewById(R.id.recordInfo);
		waterMarkView = (ImageView)findViewById(R.id.waterMark);
		zoomSeekBar = (VerticalSeekBar)findViewById(R.id.zoomSeekBar);
		// Without a positive maximum zoom, the bar keeps its default range and gets no change
		// listener, so dragging it does not zoom.
		int max = cameraView.getMaxZoom();
		if(max > 0) {
			zoomSeekBar.setMax(max);
			zoomSeekBar.setOnSeekBarChangeListener(zoomSeekBarListener);
		}
	}

	/**
	 * Start focus.
	 */
	public void startFocusCircle2() {
		Logger.debug(TAG, "startFocusCircle()");
		focusCircleShowing = true;
		// The first focus runs 200 ms later; after that the handler repeats every five seconds.
		focusHandler.sendEmptyMessageDelayed(MSG_FOCUS_CIRCLE, 200);
	}

	/**
	 * Stop focus.
	 */
	public void stopFocusCircle2() {
		Logger.debug(TAG, "stopFocusCircle()");
		// Only clears the flag: a focus message already queued still runs once but does not
		// reschedule.
		focusCircleShowing = false;
	}

	@Override
	public boolean startRecord() {
		// The clock shows 00:00 before recording starts and is hidden again if cameraView refuses
		// to start; the first tick comes one second later.
		recordStartTime = SystemClock.uptimeMillis();
		recordInfoView.setVisibility(View.VISIBLE);
		recordInfoView.setText("00:00");
		if (cameraView.startRecord()) {
			delayHandler.postAtTime(recordTimeTask, recordInfoView, SystemClock.uptimeMillis() + 1000);
			return true;
		}
		recordInfoView.setVisibility(View.GONE);
		return false;
	}

	public Bitmap takePhoto(PhotoCallback callback) {
		// Stored and reused by later takePhoto() and takePicture() calls.
		this.photoCallback = callback;
		return takePhoto();
	}

	@Override
	public Bitmap takePhoto() {
		recordInfoView.setVisibility(View.GONE);
		takePicture();
		return null;
	}
	//设置变焦值
	public void setZoomValue(int zoomValue) {
		// Negative values are ignored and values above the maximum are clamped to it; for example,
		// 50 with a maximum of 30 applies 30.
		if(zoomValue < 0) {
			return;
		}
		int maxZoomValue = getMaxZoom();
		if(zoomValue > maxZoomValue) {
			zoomValue = maxZoomValue;
		}
		applyZoom(zoomValue);
	}
	//设置变焦值
	public void setZoomWithProgress(float progress) {
		// Progress is a fraction of the maximum, truncated: with a maximum of 30, 0.5 gives 15 and
		// 0.99 gives 29; values outside 0 to 1 are ignored.
		if (progress < 0 || progress > 1) {
			return;
		}
		int maxZoomValue = getMaxZoom();
		int curZoomValue = (int) (maxZoomValue * progress);
		Logger.debug(TAG, "setZoomWithProgress()", "maxZoom", maxZoomValue, "curZoom", curZoomValue);
		applyZoom(curZoomValue);
	}

	public void setZoomSeekBarVisible(boolean visible) {
		if(visible) {
			zoomSeekBar.setVisibility(View.VISIBLE);
		} else {
			zoomSeekBar.setVisibility(View.GONE);
		}
	}

	private void applyZoom(int curZoomValue) {
		// Moving the bar also sets zoom through its listener and schedules hiding; the method then
		// sets zoom directly and refocuses at the centre, logging focus errors instead of
		// throwing.
		zoomSeekBar.setProgress(curZoomValue);
		cameraView.setZoom(curZoomValue);
		try {
			// 手动聚焦
			cameraView.focusAt(new Point(getWidth()/2, getHeight()/2), autoFocusCallback);
		} catch (Exception e) {
			Logger.error(TAG, "setZoomWithProgress()", e.toString());
		}
	}
	
	public void toggleWaterMark() {
		// This view's visibility also decides whether ImageSaver adds the watermark.
		if(waterMarkView.getVisibility() == View.VISIBLE) {
			waterMarkView.setVisibility(View.GONE);
		} else {
			waterMarkView.setVisibility(View.VISIBLE);
		}
	}
	//是否正在使用前置摄像头
	public boolean isPreviewing() {
		return cameraView.isFrontCamera();
	}
	//停止录像
	@Override
	public void stopRecord() {
		cameraView.stopRecord();
	}

	@Override
	public CameraView.FlashMode getFlashMode() {
		return cameraView.getFlashMode();
	}

	@Override
	public void setFlashMode(CameraView.FlashMode p_FlashMode) {
		cameraView.setFlashMode(p_FlashMode);
	}
	//设置拍照照片存储的根目录
	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	public void takePicture() {
		// Passes the current photoCallback, which is still null if none has been given yet.
		takePicture(pictureCallback, photoCallback);
	}
	public void takePicture(PhotoCallback p_Callback) {
		this.photoCallback = p_Callback;
		takePicture(pictureCallback, photoCallback);
	}

	@Override
	public void takePicture(Camera.PictureCallback p_PictureCallback, PhotoCallback p_PhotoCallback) {
		cameraView.takePicture(p_PictureCallback, p_PhotoCallback);
	}
	
	@Override
	public int getMaxZoom() {
		return cameraView.getMaxZoom();
	}
	
	@Override
	public void setZoom(int p_Zoom) {
		cameraView.setZoom(p_Zoom);
	}
	
	@Override
	public int getZoom() {
		return cameraView.getZoom();
	}

	public void resumePreview() {
		// Unlike startPreview, this does not catch exceptions from the camera.
		camera.startPreview();
	}

	private int dpToPx(float dp) {
		final float scale = getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, and adding 0.5 gives 28.
		int pixels = (int) (dp * scale + 0.5f);
		return pixels;
	}

}
