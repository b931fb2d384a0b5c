/*
 * Shows one subject as a row with a title, a summary and an optional image loaded through
 * BitmapCacheManager. setNotification tags the view with the subject. If the row was bound before,
 * it first resets the image to a placeholder. It then fills each text and hides any view whose
 * value is empty. The image view's own tag holds the cache key of its latest request, and the load
 * callback checks it, so a bitmap that arrives for an earlier binding of a reused row is not
 * shown. The touch overrides only log and pass through the superclass result.
 */
package uilib.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnora.zyj.R;

import cyviro.model.KModelTopic;

import unnamed.PriceFormatter;
import unnamed.BitmapCacheManager;
import unnamed.ItemClickListener;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.SkinManager;
import unnamed.ViewInflater;

public class NTSubjectItemView extends LinearLayout {
	private static final String TAG = "NTRegistrationItemView";
	private LinearLayout container;
	private NTTextView noteText;
	private NTTextView nameText;
	private ItemClickListener itemClickListener;
	private int itemType;
	private ImageView imageView;
	private ImageView thumbView;
	private TextView titleText;
	private TextView summaryText;
	private TextView sumText;
	
	public NTSubjectItemView(Context context) {
		super(context);
		initView(context);
	}

	public NTSubjectItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = super.dispatchTouchEvent(ev);
		Logger.trace("CheckClick", "NTRegistrationItemView dispatchTouchEvent", ret, PriceFormatter.actionName(ev.getAction()));
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = super.onTouchEvent(ev);
		Logger.trace("CheckClick", "NTRegistrationItemView onTouchEvent", ret, PriceFormatter.actionName(ev.getAction()));
		return ret;
	}
	
	private void initView(Context context) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		this.setLayoutParams(layoutParams);
		this.setOrientation(LinearLayout.VERTICAL);
		
		// The title, summary and image views are the only ones looked up here; they are the ones
		// initWithSubject fills.
		container = (LinearLayout) ViewInflater.inflate(R.layout.layout_item_subject, null);
		
		imageView = (ImageView)container.findViewById(R.id.iv_img);
		titleText = (TextView) container.findViewById(R.id.tv_title);
		summaryText = (TextView) container.findViewById(R.id.tv_content);
		sumText = (TextView)container.findViewById(R.id.tv_sum);
		
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams2.gravity = Gravity.CENTER_VERTICAL;
		this.addView(container, layoutParams2);
	}

	/**
	 * A null subject puts the placeholder drawable in the image view and returns, leaving the
	 * texts as they were; setNotification uses this as its reset step.
	 */
	private void initWithSubject(KModelTopic.KSubject model) {
		if (null == model) {
			Logger.d(TAG, "initData() item null");
			imageView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_pic_normal_smal));
			return;
		}
		if(model != null){
			// An empty title or summary hides its view, so a reused row never shows the previous
			// subject's text under an empty value.
			if(!StringUtils.isEmpty(model.getTitle())){
				titleText.setText(model.getTitle());
				titleText.setVisibility(View.VISIBLE);
			}else{
	        	titleText.setVisibility(View.GONE);
	        }
			if(!StringUtils.isEmpty(model.getSummary())){
				summaryText.setVisibility(View.VISIBLE);
	        	summaryText.setText(model.getSummary());
			}else{
	        	summaryText.setVisibility(View.GONE);
			}
			// The image is hidden when there is no image object or its relative URL is empty;
			// otherwise it is shown and loaded. For example, an image object with an empty URL
			// hides the view and makes no request.
			if(model.getImg() ==null || StringUtils.isEmpty(model.getImg().getRelativeUrl()) ){
            	imageView.setVisibility(View.GONE);
            }else{
            	imageView.setVisibility(View.VISIBLE);
            	loadImage(model.getImg().getRelativeUrl(), imageView);
            }
		}
	}

	/**
	 * Does nothing for an empty URL. The absolute path serves as the cache key and is written to
	 * the view's tag before any lookup, so both result paths can tell whether the view still
	 * expects this key.
	 */
	private void loadImage(final String imgUrl, final ImageView imageView) {
		if (!StringUtils.isEmpty(imgUrl)) {
			final String key = BitmapCacheManager.toAbsolutePath(imgUrl);
			imageView.setTag(key);
			// On a cache hit the bitmap is set at once, provided the tag still matches. On a miss
			// an asynchronous request is made, with the current time in milliseconds as its id.
			Bitmap bitmap = BitmapCacheManager.getInstance().getBitmapInAbsoluteCache(key, true, imgUrl, 3);
			if (null == bitmap) {
				final long requestId = System.currentTimeMillis();
				BitmapCacheManager.getInstance().getBitmap2(requestId, key, true, imgUrl, 3, 0, true, new BitmapCacheManager.GotBitmapListener() {
							@Override
							public void onGotBitmapOnThread(long id, boolean defAvatar, int resId, String bitmapKey,
									String imgUrl_, Bitmap bitmap_) {
								// A null bitmap is ignored, and a reply with another request id is
								// only logged. The bitmap is set only while the view's tag still
								// equals this key: a row rebound to another image in the meantime
								// has a new tag and keeps its newer picture.
								if (null != bitmap_) {
									if (requestId != id) {
										Logger.d(TAG, "setImage() not my avatar", requestId, id);
									} else if (imageView.getTag().equals(key)) {
										imageView.setImageBitmap(bitmap_);
									}
								}
							}
						});
			} else if (imageView.getTag().equals(key)) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * A non-null previous tag first triggers the placeholder reset. The new subject is then stored
	 * as the tag and filled in.
	 */
	public void setNotification(KModelTopic.KSubject model) {
		Logger.d(TAG, "setNotification()");
		// 如果有回收的view，那么就先重置view
		if (null != this.getTag()) {
			initWithSubject((KModelTopic.KSubject)null);
		}
		this.setTag(model);
		initWithSubject(model);
	}
}
