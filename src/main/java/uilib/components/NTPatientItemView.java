/*
 * Shows one patient case as a list row with an index text, a formatted time, the chief complaint
 * and a square picture taken from the case's first image attachment. setPatient is the entry
 * point: when the row was bound before, it resets the row first and then binds the new item. The
 * picture comes straight from the bitmap cache when it is there. Otherwise it comes from an
 * asynchronous load whose callback is checked against a per-request time stamp kept in
 * currentTagId, so late results for an earlier item are dropped.
 */
package uilib.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelCase.KPatientItem;
import cyviro.model.KModelCell;

import unnamed.ImageUtils2;
import unnamed.AppConfig;
import unnamed.DateUtil;
import unnamed.PriceFormatter;
import unnamed.BitmapCacheManager;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTPatientItemView extends LinearLayout {

	private static final String TAG = "NTPatientItemView";
	private NTTextView patientCountView;
	private NTTextView patientTimeView;
	private FrameLayout imageUseLayout;
	private ImageView firstImageView;
	private NTTextView chiefView;
	private ImageView coverImageView;
	/**
	 * Stamp of the latest image request, or 0 after a reset; volatile so that writes from
	 * bindPatient are seen by the load callback, which may run on another thread.
	 */
	private volatile long currentTagId;

	public NTPatientItemView(Context context) {
		super(context);
		initView(context);
	}

	public NTPatientItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = super.dispatchTouchEvent(ev);
		Logger.info("CheckClick",
				"NTPatientItemView dispatchTouchEvent", ret,
				PriceFormatter.motionActionName(ev.getAction()));
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = super.onTouchEvent(event);
		Logger.info("CheckClick",
				"NTPatientItemView onTouchEvent", ret,
				PriceFormatter.motionActionName(event.getAction()));
		return ret;
	}

	private void initView(Context context) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		setLayoutParams(lp);
		setOrientation(VERTICAL);

		LinearLayout view = (LinearLayout) ViewInflater.inflate(
				R.layout.layout_patient_item, null);
		patientCountView = (NTTextView) view.findViewById(R.id.patient_count);
		patientTimeView = (NTTextView) view.findViewById(R.id.patient_time);
		imageUseLayout = (FrameLayout) view
				.findViewById(R.id.patient_image_use);
		firstImageView = (ImageView) view.findViewById(R.id.first_resource);
		coverImageView = (ImageView) view.findViewById(R.id.image_cover);
		chiefView = (NTTextView) view.findViewById(R.id.patient_chief);
		// Pictures are square and as wide as the screen less 15 dp on each side; if dpToPx turns
		// 30 dp into 90 px, a 1080 px screen gives w = 990.
		int w = AppConfig.SCREEN_WIDTH
				- ImageUtils2.dpToPx(getContext(), 15 * 2);
		firstImageView.setLayoutParams(new FrameLayout.LayoutParams(w, w));
		coverImageView.setLayoutParams(new FrameLayout.LayoutParams(w, w));
		FrameLayout.LayoutParams textViewParams = new FrameLayout.LayoutParams(
				w, FrameLayout.LayoutParams.WRAP_CONTENT);
		textViewParams.gravity = Gravity.BOTTOM;
		imageUseLayout.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		itemLayoutParams.gravity = Gravity.CENTER;
		addView(view, itemLayoutParams);
	}

	/**
	 * Searches the four list, then the treatment list, then the remark list, and returns the first
	 * non-null image resource; returns null if none of the three holds an image.
	 */
	private KModelCell.KResource findImageResource(KPatientItem item) {
		for (KModelCell.KResource res : item.getFourList()) {
			if (res != null) {
				if (KModelCell.EAttachType.EAT_Image == res.getType()) {
					return res;
				}
			}
		}
		for (KModelCell.KResource res : item.getTreatmentList()) {
			if (res != null) {
				if (KModelCell.EAttachType.EAT_Image == res.getType()) {
					return res;
				}
			}
		}
		for (KModelCell.KResource res : item.getRemarkList()) {
			if (res != null) {
				if (KModelCell.EAttachType.EAT_Image == res.getType()) {
					return res;
				}
			}
		}
		return null;
	}

	/**
	 * A null item resets the row: it zeroes currentTagId so any pending load is dropped, and shows
	 * the default picture. The texts are left for the next bind to overwrite.
	 */
	private void bindPatient(KPatientItem item, String count) {
		if (item == null) {
			Logger.debug(TAG, "initWithPatient() item null");
			currentTagId = 0;
			setPatientImage(null);
			return;
		}
		Logger.debug(TAG, "initWithPatient()", "patientItemId", item.getId());
		// 序号
		patientCountView.setText(count);
		// 添加时间
		String creatTime = DateUtil.formatTime(
				item.getBase().getPatientTime(), "yyyy-MM-dd kk:mm");
		patientTimeView.setText(creatTime);
		// An empty chief complaint shows the prefix followed by 无 instead of a blank.
		if (!StringUtils.isEmpty(item.getBase().getChief())) {
			chiefView.setText("主诉：" + item.getBase().getChief());
		} else {
			chiefView.setText("主诉：无");
		}

		// 病例图片
		KModelCell.KResource res = findImageResource(item);
		if (res != null) { // 使用图片
			final String url = res.getFileUrl().getRelativeUrl();
			final String sizedUrl = BitmapCacheManager.toAbsolutePath(url);
			final int width = 4;
			// The current time serves as the request stamp; it is stored before the cache lookup
			// so that a callback from this request can match it.
			final long rawTagId = System.currentTimeMillis();
			currentTagId = rawTagId;
			Bitmap bmp = BitmapCacheManager.getInstance()
					.getBitmapInAbsoluteCache(sizedUrl, true, url, width);
			// A cache hit sets the picture at once and starts no load.
			if (bmp != null) {
				setPatientImage(bmp);
			} else {
				Logger.debug(TAG, "initWithPatient() rawTagId",
						rawTagId, url);
				BitmapCacheManager.getInstance().getBitmap2(rawTagId,
						sizedUrl, true, url, width, 0,
						true, new BitmapCacheManager.GotBitmapListener() {
							@Override
							public void onGotBitmapOnThread(long tagId,
															boolean isSized, int destSize, String loadedUrl,
															String dataFilePath, Bitmap bitmap) {
								if (bitmap != null) {
									// Drops bitmaps whose file path does not contain this
									// request's relative url.
									if (dataFilePath.indexOf(url) < 0) { // 不是我的图片
										Logger.debug(
												TAG,
												"initWithPatient() not my bitmap",
												dataFilePath, url);
										return; // 不是我的图片
									}

									Logger.debug(TAG,
											"initWithPatient() ",
											loadedUrl, dataFilePath,
											rawTagId, tagId);

									// The stamp echoed by the loader and the view's latest stamp
									// must both equal this request's stamp. Example: item A binds
									// at stamp 1000 and item B at 1005. A's late callback carries
									// 1000 while currentTagId is 1005, so it is dropped. If B had
									// no image, currentTagId would be 0 after the reset, and A's
									// callback would still be dropped.
									if (rawTagId != tagId || rawTagId != currentTagId) {
										Logger.debug(
												TAG,
												"initWithPatient() not my bitmap",
												rawTagId, tagId);
										return; // 不是我之前的请求
									}

									setPatientImage(bitmap);
								}
							}
						});
			}
		}
	}

	/**
	 * Uses the bitmap as the background; null restores the default patient drawable.
	 */
	private void setPatientImage(Bitmap bmp) {
		if (bmp != null) {
			firstImageView.setBackgroundDrawable(ImageUtils2.bitmapToDrawable(bmp));
		} else {
			firstImageView.setBackgroundResource(R.drawable.patient_default);
		}
	}

	/**
	 * A non-null tag marks the row as bound before. On a rebind, the null pass cancels matching
	 * for pending loads and shows the default picture, so a new item without an image keeps that
	 * default.
	 */
	public void setPatient(KPatientItem item, String count) {
		Logger.debug(TAG, "setPatient()");

		if (getTag() != null) {
			bindPatient(null, count);
		}
		setTag(item);
		bindPatient(item, count);
	}

}
