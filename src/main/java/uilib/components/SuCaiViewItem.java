/*
 * Shows one attached resource as a card that displays an image, sound or text section depending on
 * its attachment type, plus an optional selection check box. The constructors inflate the item
 * layout once. setData then records the caller's object as the view tag, picks the section through
 * setType and, for images, resolves a URL and hands it to the Glide loader. Taps on the image and
 * on the check box go through a single click handler to the ShareListener, which receives that tag
 * or the box; with no listener set, clicks reach no callback.
 */
package uilib.components;

import unnamed.GlideImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import cyviro.core.KCore;
import cyviro.model.KModelCell;

import unnamed.ViewInflater;
import unnamed.Logger;
import unnamed.BitmapCacheManager;
import unnamed.StringUtils;

public class SuCaiViewItem extends LinearLayout {
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_SOUND = 2;
	public static final int TYPE_TEXT = 3;
	private final static String TAG = "SuCaiViewItem";
	private LinearLayout imageLayout;
	private NtBorderImageView imageView;
	private NTTextView textView;
	private NTTextView imageText;
	private NTTextView soundText;
	private LinearLayout soundLayout;
	private NTCheckBox selectBox;
	private ImageView uploadedIcon;

	/**
	 * Holds the last value passed to setType, even one that matches none of the three constants.
	 */
	private int currentType = TYPE_IMAGE;
	private ShareListener listener;
	/**
	 * One handler serves both the image view and the check box, and the view id tells which was
	 * tapped. Each branch checks listener for null, so clicks before setIOnShare trigger no
	 * callback.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.sucai_image_value: {
					if (listener != null) {
						// getTag() is the object given to setData, so the listener learns which
						// resource was tapped.
						listener.onItemClick(getTag());
					}
					break;
				}
				case R.id.sucai_select: {
					Logger.d(TAG, "sucai_select", selectBox.isChecked());
					if (null != listener) {
						listener.onCheckBoxClick((NTCheckBox)v);
					}
				}

			}
		}
	};


	public SuCaiViewItem(Context context) {
		super(context);
		initViews(context);
	}

	public SuCaiViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public interface ShareListener {
		// 点击事件
		void onItemClick(Object obj);
		void onCheckBoxClick(NTCheckBox check);
	}

	public void setIOnShare(ShareListener listener) {
		this.listener = listener;
	}

	/**
	 * Only the image case fills in content here. Audio and text only switch the visible section,
	 * so their strings must come through setSoundText or setText.
	 */
	public void setData(Object object, String text, KModelCell.EAttachType attachType, KCore.KFileUrl urlType, long value) {
		setTag(object);
		switch (attachType) {
			case EAT_Image: {
				setType(TYPE_IMAGE);
				urlType.getRelativeUrl();
				String url;
				// A non-empty relative URL wins and is turned into an absolute path by
				// BitmapCacheManager. Only when it is empty is the absolute URL used as given.
				if (StringUtils.isEmpty(urlType.getRelativeUrl())) {
					url = urlType.getAbsoluteUrl();
				} else {
					url = BitmapCacheManager.toAbsolutePath(urlType.getRelativeUrl());
				}
				GlideImageLoader.getInstance().loadImage(getContext(), imageView, url, 1);
				if (BitmapCacheManager.isHttpUrl(url)) {
				}
				// The uploaded marker is hidden for every image, whatever the URL is.
				uploadedIcon.setVisibility(View.GONE);
				// The caption is only touched for KResource objects. For any other tag, the
				// previous caption text and visibility stay as they were, which matters when this
				// view is reused.
				if (object instanceof KModelCell.KResource) {
					String txt = ((KModelCell.KResource) object).getText();
					if (!StringUtils.isEmpty(txt)) {
						imageText.setVisibility(View.VISIBLE);
						imageText.setText(txt);
					} else {
						// An empty caption hides the caption view instead of showing a blank
						// strip.
						imageText.setVisibility(View.GONE);
						imageText.setText(txt);
					}
				}
				break;
			}
			case EAT_Audio:
				setType(TYPE_SOUND);
				break;
			case EAT_Text:
				setType(TYPE_TEXT);
				break;
			default:
				break;
		}

	}

	/**
	 * Exactly one of the three sections is made visible. A value other than the three constants is
	 * stored but changes no visibility.
	 */
	public void setType(int type) {
		currentType = type;
		switch (currentType) {
			case TYPE_IMAGE:
				imageLayout.setVisibility(View.VISIBLE);
				soundLayout.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
				break;
			case TYPE_SOUND:
				imageLayout.setVisibility(View.GONE);
				soundLayout.setVisibility(View.VISIBLE);
				textView.setVisibility(View.GONE);
				break;
			case TYPE_TEXT:
				imageLayout.setVisibility(View.GONE);
				soundLayout.setVisibility(View.GONE);
				textView.setVisibility(View.VISIBLE);
				break;
		}
	}

	public void setImage(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	public void setSoundText(String text) {
		soundText.setText(text);
	}

	/**
	 * Fills the text section, which is only visible after setType(TYPE_TEXT).
	 */
	public void setText(String text) {
		textView.setText(text);
	}

	private void initViews(Context context) {

		// 主容器
		LayoutParams baseP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		baseP.gravity = Gravity.CENTER;
		setBackgroundColor(ViewInflater.getColor(getContext(), R.color.bg_gray_color));
		setLayoutParams(baseP);

		setOrientation(LinearLayout.VERTICAL);

		// 子容器
		LinearLayout suCailay = (LinearLayout) ViewInflater.inflate(R.layout.layout_sucai_item, null);
		imageLayout = (LinearLayout) suCailay.findViewById(R.id.sucai_image);
		imageView = (NtBorderImageView) suCailay.findViewById(R.id.sucai_image_value);
		imageView.setCoverTyoe(1);
		imageText = (NTTextView) suCailay.findViewById(R.id.sucai_image_text);
		imageText.setBackgroundAlpha();
		imageView.setOnClickListener(clickListener);
		uploadedIcon = (ImageView) suCailay.findViewById(R.id.sucai_image_uploaded);
		soundLayout = (LinearLayout) suCailay.findViewById(R.id.sucai_sound);
		soundText = (NTTextView) suCailay.findViewById(R.id.sucai_sound_text);
		textView = (NTTextView) suCailay.findViewById(R.id.sucai_text);
		selectBox = (NTCheckBox) suCailay.findViewById(R.id.sucai_select);
		selectBox.setOnClickListener(clickListener);
		selectBox.setSizeType(3);
		selectBox.setEnabled(true);
		selectBox.setFocusable(true);
		selectBox.setClickable(true);
		selectBox.setChecked(false);
		// With auto toggle, the box flips its own checked state on click; the click handler just
		// reports the box to the listener.
		selectBox.setAutoToggleOnClick(true);
		addView(suCailay, baseP);
	}

	/**
	 * Only shows or hides the check box; its checked state is kept while it is hidden.
	 */
	public void setSelectMode(boolean selectMode) {
		Logger.d(TAG, "setSelectMode()", selectMode);
		selectBox.setVisibility(selectMode ? VISIBLE : GONE);
	}

	public void setChecked(boolean cheked) {
		selectBox.setChecked(cheked);
	}

	public boolean isChecked() {
		return selectBox.isChecked();
	}


}
