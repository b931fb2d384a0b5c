/*
 * Shows one patient case as a list row with an index text, a formatted time, a summary text and an
 * image area that is visible only after a bitmap is set. setPatient resets the row when it was
 * bound before, then binds the item. The image comes from the cache or from an asynchronous load.
 * That load's result is kept only if firstImageView's tag still holds the url that was requested.
 */
package uilib.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelCase.KPatientItem;
import cyviro.model.KModelCell;
import cyviro.model.KModelCell.EAttachType;

import unnamed.ImageUtils2;
import unnamed.DateUtil;
import unnamed.PriceFormatter;
import unnamed.BitmapCacheManager;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.SkinManager;
import unnamed.ViewInflater;

public class NTPatientItemView2 extends LinearLayout {

	private static final String TAG = "NTPatientItemView";
	private NTTextView patientCountView;
	private NTTextView patientTimeView;
	private FrameLayout imageUseLayout;
	private NtBorderImageView firstImageView;
	private NTTextView chiefView;
	private ImageView coverImageView;

	public NTPatientItemView2(Context context) {
		super(context);
		initView(context);
	}

	public NTPatientItemView2(Context context, AttributeSet attrs) {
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
				R.layout.layout_patient_item2, null);
		patientCountView = (NTTextView) view.findViewById(R.id.patient_count);
		patientTimeView = (NTTextView) view.findViewById(R.id.patient_time);
		imageUseLayout = (FrameLayout) view
				.findViewById(R.id.patient_image_use);
		firstImageView = (NtBorderImageView) view.findViewById(R.id.first_resource);
		coverImageView = (ImageView) view.findViewById(R.id.image_cover);
		chiefView = (NTTextView) view.findViewById(R.id.patient_chief);
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		itemLayoutParams.gravity = Gravity.CENTER;
		addView(view, itemLayoutParams);
	}

	private KModelCell.KResource findImageResource(KPatientItem item) {
		// Returns the first non-null image resource in the all list, or null when the list holds
		// none.
		for (KModelCell.KResource res : item.getAllList()) {
			if (res != null) {
				if (EAttachType.EAT_Image == res.getType()) {
					return res;
				}
			}
		}
		return null;
	}

	private void bindPatient(KPatientItem item, String count) {
		// A null item only hides the image area; the texts and the image view's tag stay until the
		// next bind overwrites them.
		if (item == null) {
			Logger.debug(TAG, "initWithPatient() item null");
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
		// The text is set when the summary is non-empty; an empty summary clears the earlier
		// text.
		if (!StringUtils.isEmpty(item.getPItemSummary())) {
			chiefView.setText(item.getPItemSummary());
		} else {
			chiefView.setText("");
		}

		// 病例图片
		KModelCell.KResource res = findImageResource(item);
		Logger.debug(TAG, "initWithPatient()", res);
		if (res != null) { // 使用图片
			final String url = res.getFileUrl().getRelativeUrl();
			final String sizedUrl = BitmapCacheManager.toAbsolutePath(url);
			Logger.debug(TAG, "initWithPatient()", sizedUrl);
			final int width = 2;
			// The tag holds the url of the latest request. A late callback for an earlier item
			// bound to this view fails the check below and is dropped. A case without an image
			// clears the tag, so no earlier request matches it.
			firstImageView.setTag(url);
			Bitmap bmp = BitmapCacheManager.getInstance()
					.getBitmapInAbsoluteCache(sizedUrl, true, url, width);
			// A cache hit shows the image at once. Otherwise the load starts with stamp 0, because
			// matching relies on the tag rather than on a stamp.
			if (bmp != null) {
				setPatientImage(bmp);
			} else {
				Logger.debug(TAG, "initWithPatient() rawTagId", System.currentTimeMillis(), url);
				BitmapCacheManager.getInstance().getBitmap2(0,
						sizedUrl, true, url, width, 0,
						true, new BitmapCacheManager.GotBitmapListener() {
							@Override
							public void onGotBitmapOnThread(long tagId,
															boolean isSized, int destSize, String loadedUrl,
															String dataFilePath, Bitmap bitmap) {
								if (bitmap != null) {
									// Example: the row binds A with url a, then B with url b
									// before the load of a finishes. The tag now holds b, so the
									// bitmap for a is discarded.
									if (!url.equals(firstImageView.getTag())) { // 不是我的图片
										return; // 不是我的图片
									}
									setPatientImage(bitmap);
								}
							}
						});
			}
		} else {
			firstImageView.setTag(null);
		}
	}

	/**
	 * A bitmap shows the image area, adds 2 dp of left and bottom padding to the summary, turns
	 * its text white and sets the image; null only hides the area.
	 */
	private void setPatientImage(Bitmap bmp) {
		if (bmp != null) {
			imageUseLayout.setVisibility(View.VISIBLE);
			chiefView.setPadding(ImageUtils2.dpToPx(getContext(), 2), 0, 0, ImageUtils2.dpToPx(getContext(), 2));
			chiefView.setTextColor(SkinManager.getInstance().getColor(R.color.white));
			firstImageView.setImageBitmap(bmp);
		} else {
			imageUseLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * A non-null tag means the row was bound before. The null pass hides the image area, so the
	 * new item shows no image until its bitmap is set, and an item without an image keeps the area
	 * hidden.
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
