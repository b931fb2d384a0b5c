/*
 * Shows a card image from a relative URL and offers four share targets plus a cancel. init takes
 * the URL from the "v1" extra, preferring getShowIdItent over getIntent, and onCreate binds the
 * views and loads the image into mImageViewCard. Each share click puts its own number in the
 * "fs.v3" extra of a new intent. shareCard then loads the same URL as a bitmap and passes the
 * intent and bitmap to ShareUtil.shareBitmapFromIntent once the load is done.
 */
package com.belnora.zyj.ui.page;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnora.zyj.R;

import uilib.components.NTTextView;

import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.TitleBar;
import unnamed.GlideImageLoader;
import unnamed.ShareUtil;

public class CollageCardPage extends BasePage {
	@BindView(R.id.iv_card)
	ImageView mImageViewCard;

	@BindView(R.id.ll_share_wx)
	LinearLayout mLinearLayoutShareWX;
	@BindView(R.id.ll_share_pyq)
	LinearLayout mLinearLayoutSharePYQ;
	@BindView(R.id.ll_share_qq)
	LinearLayout mLinearLayoutShareQQ;
	@BindView(R.id.ll_share_wb)
	LinearLayout mLinearLayoutShareWB;
	@BindView(R.id.tv_cancel)
	NTTextView mNTTextViewCancel;

	/**
	 * Set in init and used both to show the card and to load the bitmap that is shared.
	 */
	private String imageUrl;

	public CollageCardPage(Context context) {
		super(context, R.layout.layout_collage_card);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		return new TitleBar(mContext);
	}

	@Override
	public void init(Intent intent) {
		// The show-id intent is read first; the activity's own intent is the fallback only while
		// imageUrl is still null.
		if (getBaseActivity().getShowIdItent() != null) {
			imageUrl = (String) getBaseActivity().getShowIdItent().getExtras().get("v1");
		}
		if (imageUrl == null) {
			imageUrl = (String) getBaseActivity().getIntent().getExtras().get("v1");
		}
		// The URL is set before super.init so it is ready when onCreate loads the image.
		super.init(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are bound here, after super.onCreate, so mImageViewCard exists before the image
		// load targets it.
		ButterKnife.bind(this,mContentView);
		GlideImageLoader.getInstance().loadRelativeImage(mContext, mImageViewCard, imageUrl, 0);
	}

	@OnClick({ R.id.ll_share_wx, R.id.ll_share_pyq, R.id.ll_share_qq, R.id.ll_share_wb, R.id.tv_cancel })
	public void onClick(View v) {
		// The share rows put 1, 2, 5 and 6 into "fs.v3"; this page only passes that value on to
		// ShareUtil inside the intent.
		switch (v.getId()) {
		case R.id.ll_share_wx:
			// The intent declared in this case is reused by the later cases, because all cases
			// share one scope; each case still assigns a new Intent.
			Intent intent = new Intent();
			intent.putExtra("fs.v3", 1);
			shareCard(intent);
			break;
		case R.id.ll_share_pyq:
			intent = new Intent();
			intent.putExtra("fs.v3", 2);
			shareCard(intent);
			break;
		case R.id.ll_share_qq:
			intent = new Intent();
			intent.putExtra("fs.v3", 5);
			shareCard(intent);
			break;
		case R.id.ll_share_wb:
			intent = new Intent();
			intent.putExtra("fs.v3", 6);
			shareCard(intent);
			break;
		case R.id.tv_cancel:
			getBaseActivity().finish();
			break;
		default:
			break;
		}
	}

	// Loads the card image as a bitmap, then shares it to the target given in the intent.
	private void shareCard(final Intent intent) {
		// The bitmap loads asynchronously, so sharing happens in the callback after onClick has
		// returned, and only once the load succeeds.
		GlideImageLoader.getInstance().loadRelativeBitmap(mContext, imageUrl, 0, new SimpleTarget() {
			@Override
			public void onResourceReady(Object resource, GlideAnimation transition) {
				// The target is a raw SimpleTarget, so resource arrives as Object and is cast to
				// Bitmap.
				saveBitmap((Bitmap) resource, transition);
			}

			public void saveBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
				// The intent is the one built by the click, captured as a final parameter.
				ShareUtil.shareBitmapFromIntent(intent, bitmap);
			}
		});
	}
}
