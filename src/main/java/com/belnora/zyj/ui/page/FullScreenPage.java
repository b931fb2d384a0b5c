/*
 * Renders a full-screen overlay whose content depends on the int under EXTRA_VIEW_TYPE. Types 1
 * and 7 show a share panel, types 3, 4 and 8 show one zoomable image, and types 2, 5 and 6 show a
 * swipeable pager of images. init reads the type and initByViewType hands off to one setup method,
 * which finds views in the inflated layout and wires listeners. Most choices return to the caller
 * through setResult with RESULT_OK followed by finish(). The pager variants share pageCount,
 * currentPage, the dot views and the edit buttons, which the page-change listener,
 * updateDotIndicator and the remove handlers all read. Bitmaps come from BitmapCacheManager or
 * Glide, and a long press on a loaded image offers to save it.
 */
package com.belnora.zyj.ui.page;

import static android.app.Activity.RESULT_OK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.Observer;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.photo.zoom.ViewPagerFixed;
import com.belnora.zyj.photo.zoom.PhotoView;
import com.belnora.zyj.ui.activity.ManageAudioActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelCase;
import cyviro.model.KModelCell;
import cyviro.model.KModelInquiry;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelRecruit;
import cyviro.model.KModelSubscribe;
import cyviro.model.KModelTeam;
import cyviro.model.KModelTopic;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.EventCenter;
import unnamed.NetworkEngine;
import unnamed.PhotoViewAttacher;
import unnamed.SkinManager;
import unnamed.PriceFormatter;
import unnamed.ActivityUtil;
import unnamed.AlertDialogs;
import unnamed.CommonDialog;
import unnamed.ProgressDialog2;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.ViewInflater;
import unnamed.TitleBar;
import unnamed.ImageUtils2;
import unnamed.Logger;
import unnamed.BitmapCacheManager;
import unnamed.IpPlot;
import unnamed.ActivityUtil2;
import unnamed.AnimationUtil;
import unnamed.GlideImageLoader;
import unnamed.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class FullScreenPage extends BasePage {
	/**
	 * View-type codes that initByViewType switches on; the literal 8 in that switch has no
	 * constant and selects the drawable preview.
	 */
	public static final int VIEW_TYPE_SHARE = 1;// 分享
	public static final int VIEW_TYPE_RESOURCE_LIST = 2;// 资源图片列表
	public static final int VIEW_TYPE_RESOURCE_REVIEW = 3;// 资源图片预览
	public static final int VIEW_TYPE_IMAGE_REVIEW = 4;// 图片预览
	public static final int VIEW_TYPE_IMAGE_LIST = 5;// 图片列表
	public static final int VIEW_TYPE_FILE_URL_LIST = 6;// 图片列表
	public static final int VIEW_TYPE_SHARE_IMAGE = 7;// 分享图片
	/**
	 * Action codes that the more-menu items built in initMoreMenu place under EXTRA_PARAM_3 of the
	 * result intent before finishing.
	 */
	public static final int ACTION_EDIT_TOPIC = 1006;
	public static final int ACTION_DELETE_TOPIC = 1007;
	public static final int ACTION_REFRESH_TOPIC = 1008;
	public static final int ACTION_DISPLAY_MODE_TOPIC = 1009;
	public static final int ACTION_REPORT_TOPIC = 1010;
	/**
	 * Bit masks tested against the int under EXTRA_PARAM_5, and each share button is visible only
	 * when its bit is set. For example, flags 0x22 show the SHARE_FLAG_QQ and SHARE_FLAG_PYQ
	 * buttons and hide the others. The full_share_wx button tests bit 1, which has no named
	 * constant here.
	 */
	public static final int SHARE_FLAG_YQK = 0x100; // 邀请卡
	public static final int SHARE_FLAG_WP = 0x80;
	public static final int SHARE_FLAG_WEIBO = 0x40;
	public static final int SHARE_FLAG_QQ = 0x20;
	public static final int SHARE_FLAG_BIT_16 = 0x10;
	public static final int SHARE_FLAG_DYNAMIC = 0x08; // 我的动态
	public static final int SHARE_FLAG_BIT_4 = 0x04;
	public static final int SHARE_FLAG_PYQ = 0x02; // 朋友圈
	/**
	 * Key of the int page variant; init reads it with a default of -1, which matches no case in
	 * initByViewType.
	 */
	public static final String EXTRA_VIEW_TYPE = "fs.vt";
	private static final String LOG_TAG = "FullScreenPage";
	private static final int DEFAULT_PAGE_INDEX = 0;
	/**
	 * Keys for share inputs and results. In a result intent, EXTRA_PARAM_3 holds the chosen option
	 * or action code and EXTRA_PARAM_1 holds the share type or the image URL. The remaining keys
	 * echo the objects that were received.
	 */
	public static final String EXTRA_PARAM_1 = "fs.v1",
			EXTRA_PARAM_2 = "fs.v2",
			EXTRA_PARAM_3 = "fs.v3",
			EXTRA_PARAM_4 = "fs.v4",
			EXTRA_PARAM_5 = "fs.v5",
			EXTRA_PARAM_6 = "fs.v6",
			EXTRA_PARAM_7 = "fs.v7",
			EXTRA_PARAM_8 = "fs.v8",
			EXTRA_PARAM_9 = "fs.v9",
			EXTRA_PARAM_10 = "fs.v10",
			EXTRA_PARAM_11 = "fs.v11";
	/**
	 * Boolean extras read by initMoreMenu, where each true value reveals the tool row and fills
	 * it. They are checked in the order subscription, topic, job, so if several are true a later
	 * block overwrites the icons, labels and click listeners set by an earlier one.
	 */
	public static final String EXTRA_IS_TOPIC_MORE = "is_topic_more";
	public static final String EXTRA_IS_JOB_MORE = "is_job_more";
	public static final String EXTRA_IS_SUBSCRIPTION_MORE = "is_subscription_more";
	/**
	 * Option codes returned under EXTRA_PARAM_3 by the share buttons. The full_share_wx button
	 * returns OPTION_1, the dynamic button OPTION_4, the QQ button OPTION_5 and the
	 * SHARE_FLAG_WEIBO button OPTION_6. The PYQ button returns SHARE_FLAG_PYQ, which is 2, the
	 * same value as OPTION_2.
	 */
	public static final int OPTION_1 =1,
			OPTION_2 =2,
			OPTION_3 =3,
			OPTION_4 =4,
			OPTION_5 =5,
			OPTION_6 =6,
			OPTION_7 =7,
			OPTION_8 =8;
	public static final int SCREEN_MODE_SINGLE = 1,
			SCREEN_MODE_MULTI = 2,
			SCREEN_MODE_DEFAULT = 1;
	/**
	 * Created in the VIEW_TYPE_SHARE branch, where it is set on the share panel before the more
	 * menu is filled.
	 */
	private TranslateAnimation slideAnimation;
	private ProgressDialog2 progressDialog;
	private FrameLayout viewPagerLayout;
	private ViewPagerFixed viewPager;
	private MyPageAdapter pageAdapter;
	private LinearLayout adLayout;
	private LinearLayout dotLayout;
	private NTTextView dotNumText;
	private FrameLayout imageReviewLayout;
	private LinearLayout reviewToolsLayout;
	private ImageView returnButton;
	private ImageView removeButton;
	private PhotoView reviewImageView;
	private ImageView reviewDefaultImage;
	private CommonDialog deleteDialog;
	/**
	 * Advanced by progressHandler: each tick adds 1 and schedules the next tick 200 ms later until
	 * the value reaches 95.
	 */
	private int currentProgress = 0;
	/**
	 * Image type passed to BitmapCacheManager.getBitmap2 by addPhotoView. Each list setup reads it
	 * from the "imagetype" extra, defaulting to 0, before building pages, so it must be assigned
	 * before any addPhotoView call.
	 */
	private int imageType = 0;
	/**
	 * Shared state of the pager variants. currentPage is the index the remove buttons act on, and
	 * onPageSelected resets both fields on every swipe.
	 */
	private int pageCount = 0;
	private int currentPage = 0;
	/**
	 * Bound to the main looper so the progress dialog is updated on the UI thread. Message 0 moves
	 * the value forward one step at a time. Starting from 0, the 95th tick sets 95, posts nothing
	 * further and pushes 95 to the dialog, so the chain ends about 19 seconds after the first
	 * tick.
	 */
	private Handler progressHandler = new Handler(context.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Clearing any pending message 0 before reposting keeps a single timer chain, even
				// if message 0 was sent more than once.
				progressHandler.removeMessages(0);
				currentProgress++;
				if (currentProgress < 95) {
					Message message = progressHandler.obtainMessage(0);
					progressHandler.sendMessageDelayed(message, 200);
				}
				updateProgress(currentProgress);
			}
		}
	};
	/**
	 * Ignores updates while the dialog is hidden; progressDialog must already be assigned, because
	 * only isShowing is checked.
	 */
	private void updateProgress(int progress) {
		if (!progressDialog.isShowing()) {
			return;
		}
		progressDialog.setProgress(progress);
	}
	/**
	 * Receives the bitmap for initResourceReview's preview. It holds the page through a
	 * WeakReference so a pending load does not keep the page alive. A cleared reference or a null
	 * bitmap makes it return without touching any view.
	 */
	static class IGotBitmap implements BitmapCacheManager.GotBitmapListener {

		private final WeakReference<FullScreenPage> mFullScreenPage;

		private IGotBitmap(FullScreenPage page) {
			mFullScreenPage = new WeakReference<>(page);
		}

		@Override
		public void onGotBitmapOnThread(long id, boolean isRemote, int imageType, String relLocal, String relRemote, Bitmap bm) {
			if (null == mFullScreenPage.get()) {
				return;
			}
			if (null == bm) {
				Logger.error(LOG_TAG, "onGotBitmap() null == bitmap");
				return;
			}
			// Performs the same placeholder-to-image swap that initResourceReview does when the
			// cache returns a bitmap immediately.
			mFullScreenPage.get().reviewDefaultImage.setVisibility(View.GONE);
			mFullScreenPage.get().reviewImageView.setVisibility(View.VISIBLE);
			mFullScreenPage.get().reviewImageView.setImageBitmap(bm);
		}
	}
	/**
	 * Single listener instance that initResourceReview passes to getBitmap2.
	 */
	private IGotBitmap gotBitmapCallback = new IGotBitmap(this);
	private Observer closeObserver = new Observer() {
		@Override
		public void onNotify(Object sender, int id, Object... args) {
			switch (id) {
			case 10077:
				getBaseActivity().finish();
				break;
			}
		}
	};
	/**
	 * BasePage inflates layout_fullscreen, and every later view lookup searches that layout
	 * through the inherited view field.
	 */
	public FullScreenPage(Context context) {
		super(context, R.layout.layout_fullscreen);
	}
	@Override
	public BaseTitleBar createTitleBar() {
		return new TitleBar(context);
	}
	@Override
	public void init(Intent extras) {
		super.init(extras);
		// getExtras() is dereferenced directly, so the launching intent must carry a bundle; a
		// missing view type gives -1, and only the root listener below is installed.
		int viewType = extras.getExtras().getInt(EXTRA_VIEW_TYPE, -1);
		Logger.debug(LOG_TAG, viewType);
		initByViewType(extras, viewType);
	}
	/**
	 * Installs the finish-on-click on the root view first, so a tap on any area whose child does
	 * not consume clicks closes the page, then configures the requested variant. Values other than
	 * 1 through 8 leave only that listener in place.
	 */
	private void initByViewType(final Intent extras, final int viewType) {
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.debug(LOG_TAG, "cancle");
				((Activity) context).finish();
			}
		});
		switch (viewType) {
			case VIEW_TYPE_SHARE: {
				// The share type defaults to 1 when absent and is echoed under EXTRA_PARAM_1 by
				// every share button except the dynamic one.
				final int shareType = extras.getExtras().getInt(EXTRA_PARAM_1, 1);
				// Every extra is read once into final locals so the anonymous click listeners can
				// capture them. Any of them may be absent, in which case null is put back into the
				// result.
				final ArrayList resList = (ArrayList) extras.getExtras().get(EXTRA_PARAM_2);
				final KModelCell.KTopic topic = (KModelCell.KTopic) extras.getExtras().get(EXTRA_PARAM_4);
				// 传分享ID

				final String userId = extras.getExtras().getString("KUserId.id");
				// 传分享个人
				final KModelBase.KUserInfo userInfo = (KModelBase.KUserInfo) extras.getExtras().get("KUserInfo");
				final String relUrl = extras.getExtras().getString("relUrl");
				int shareFlags = extras.getExtras().getInt(EXTRA_PARAM_5);
				final String topicText = extras.getExtras().getString("text");
				final KModelCase.KCase kcase =(KModelCase.KCase) extras.getExtras().get(EXTRA_PARAM_7);
				final KModelRecipel.KRecipel krecipel =(KModelRecipel.KRecipel) extras.getExtras().get(EXTRA_PARAM_9);
				final KModelRecipel.KRecipelBook krecipelBook =(KModelRecipel.KRecipelBook) extras.getExtras().get(EXTRA_PARAM_10);
				final KModelRecipel.KRecipelRecord krecipelRecord =(KModelRecipel.KRecipelRecord) extras.getExtras().get(EXTRA_PARAM_11);
				final KRegist.KProfileColumn kprofileColumn =(KRegist.KProfileColumn) extras.getExtras().get("KProfileColumn");
				final KModelSubscribe.KSubscribeDetail kSubscribe =(KModelSubscribe.KSubscribeDetail) extras.getExtras().get("KSubcrible");
				final KModelSubscribe.KTerm mKTerm =(KModelSubscribe.KTerm) extras.getExtras().get("KTerm");
				final KModelTeam.KTeamDetail mKTeamDetail =(KModelTeam.KTeamDetail) extras.getExtras().get("KTeamDetail");
				final KModelCell.KTopicSumary mKTopicSumary =(KModelCell.KTopicSumary) extras.getExtras().get("KTopicSumary");
				final KModelInquiry.KInquiryTemplate mKInquiryTemplate =(KModelInquiry.KInquiryTemplate) extras.getExtras().get("KInquiryTemplate");
				final ZYJData.ShareData shareData =(ZYJData.ShareData) extras.getExtras().get("ShareData");
				final KModelBase.EShareType eShareType =(KModelBase.EShareType) extras.getExtras().get("EShareType");
				final KModelRecruit.KOfferJob mKOfferJob =(KModelRecruit.KOfferJob) extras.getExtras().get("KOfferJob");
				final KModelTopic.KAction mKAction =(KModelTopic.KAction) extras.getExtras().get("KAction");
				final KModelBase.KCollageInfo mKCollageInfo =(KModelBase.KCollageInfo) extras.getExtras().get("KCollageInfo");
				Logger.info(LOG_TAG, "KEY_EDIT_TOPIC", "shareShowItem", shareFlags);
				LinearLayout shareLayout = (LinearLayout) SkinManager.findView(view, R.id.full_share);
				shareLayout.setVisibility(View.VISIBLE);
				slideAnimation = AnimationUtil.createSlideUpAnimation();
				// This empty listener consumes taps on the panel itself so they do not fall
				// through to the root listener, which would finish the page.
				shareLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {}
				});
				NTTextView cancel = (NTTextView) SkinManager.findView(view, R.id.tv_cancel);
				cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						((Activity) context).finish();
					}
				});
				LinearLayout shareDynamic = (LinearLayout) SkinManager.findView(view, R.id.full_share_dynamic);
				NTTextView shareDynamicTV = (NTTextView) SkinManager.findView(view, R.id.full_share_dynamic_tips);
				shareDynamicTV.setText("我的动态");
				// Both branches assign topic, so finalTopic below is the incoming topic whether or
				// not the dynamic button is shown.
				KModelCell.KTopic shareTopic;
				// Shown only when the SHARE_FLAG_DYNAMIC bit is set; for example, flags 0x0A give
				// 0x0A & 0x08 = 8, so the button appears.
				if ((shareFlags & SHARE_FLAG_DYNAMIC) > 0) {
					shareDynamic.setVisibility(View.VISIBLE);
					shareTopic = topic;
					shareDynamic.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// This result carries a subset of the inputs: it omits the share type,
							// resource list, user id and info, text, recipe objects,
							// KInquiryTemplate and KAction.
							Intent intent = new Intent();
							intent.putExtra(EXTRA_VIEW_TYPE, VIEW_TYPE_SHARE);
							intent.putExtra(EXTRA_PARAM_3, OPTION_4);
							intent.putExtra(EXTRA_PARAM_4, topic);
							intent.putExtra("KProfileColumn",kprofileColumn);
							intent.putExtra("KSubcrible", kSubscribe);
							intent.putExtra("KTerm",mKTerm);
							intent.putExtra("KTeamDetail",mKTeamDetail);
							intent.putExtra("KTopicSumary",mKTopicSumary);
							intent.putExtra("relUrl",relUrl);
							intent.putExtra("ShareData",shareData);
							intent.putExtra("EShareType",eShareType);
							intent.putExtra("KOfferJob",mKOfferJob);
							intent.putExtra("KCollageInfo",mKCollageInfo);
							getBaseActivity().setResult(RESULT_OK, intent);
							getBaseActivity().finish();
						}
					});
				} else {
					shareTopic = topic;
					shareDynamic.setVisibility(View.GONE);
				}

				LinearLayout shareWX = (LinearLayout) SkinManager.findView(view, R.id.full_share_wx);
				NTTextView wxTips = (NTTextView) SkinManager.findView(view, R.id.full_share_wx_tips);
				wxTips.setText("微信");
				// Bit 1 has no named constant here. Any flags with the lowest bit set, such as
				// 0x03, show this button.
				if ((shareFlags & 1) > 0) {
					shareWX.setVisibility(View.VISIBLE);
				} else {
					shareWX.setVisibility(View.GONE);
				}
				final KModelCell.KTopic finalTopic = shareTopic;
				// Listeners are attached even to hidden buttons; a GONE view receives no taps, so
				// visibility alone decides whether the listener can fire.
				shareWX.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// This is the fullest result payload. Of the buttons that return objects,
						// only this one also includes KInquiryTemplate.
						Intent intent = new Intent();
						intent.putExtra(EXTRA_VIEW_TYPE, VIEW_TYPE_SHARE);
						intent.putExtra(EXTRA_PARAM_1, shareType);
						intent.putExtra(EXTRA_PARAM_2, resList);
						intent.putExtra(EXTRA_PARAM_3, OPTION_1);
						intent.putExtra(EXTRA_PARAM_4, finalTopic);//RETURN TOPIC
						intent.putExtra(EXTRA_PARAM_7, kcase);
						intent.putExtra(EXTRA_PARAM_9, krecipel);
						intent.putExtra(EXTRA_PARAM_10, krecipelBook);
						intent.putExtra(EXTRA_PARAM_11, krecipelRecord);
						intent.putExtra("KUserId.id", userId);
						intent.putExtra("KUserInfo", userInfo);
						intent.putExtra("relUrl",relUrl);
						intent.putExtra("text",topicText);
						intent.putExtra("KProfileColumn",kprofileColumn);
						intent.putExtra("KSubcrible", kSubscribe);
						intent.putExtra("KTerm",mKTerm);
						intent.putExtra("KTeamDetail",mKTeamDetail);
						intent.putExtra("KTopicSumary",mKTopicSumary);
						intent.putExtra("KInquiryTemplate",mKInquiryTemplate);
						intent.putExtra("ShareData",shareData);
						intent.putExtra("EShareType",eShareType);
						intent.putExtra("KOfferJob",mKOfferJob);
						intent.putExtra("KAction",mKAction);
						intent.putExtra("KCollageInfo",mKCollageInfo);
						getBaseActivity().setResult(RESULT_OK, intent);
						getBaseActivity().finish();
					}
				});
				LinearLayout sharePYQ = (LinearLayout) SkinManager.findView(view, R.id.full_share_pyq);
				NTTextView tvPyq = (NTTextView) SkinManager.findView(view, R.id.full_share_pyq_tips);
				tvPyq.setText("朋友圈");
				if ((shareFlags & SHARE_FLAG_PYQ) > 0) {
					sharePYQ.setVisibility(View.VISIBLE);
				} else {
					sharePYQ.setVisibility(View.GONE);
				}
				sharePYQ.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra(EXTRA_VIEW_TYPE, VIEW_TYPE_SHARE);
						intent.putExtra(EXTRA_PARAM_1, shareType);
						intent.putExtra(EXTRA_PARAM_2, resList);
						intent.putExtra(EXTRA_PARAM_3, SHARE_FLAG_PYQ);
						intent.putExtra(EXTRA_PARAM_4, finalTopic);//RETURN TOPIC
						intent.putExtra(EXTRA_PARAM_7, kcase);
						intent.putExtra(EXTRA_PARAM_9, krecipel);
						intent.putExtra(EXTRA_PARAM_10, krecipelBook);
						intent.putExtra(EXTRA_PARAM_11, krecipelRecord);
						intent.putExtra("KUserId.id", userId);
						intent.putExtra("KUserInfo", userInfo);
						intent.putExtra("relUrl",relUrl);
						intent.putExtra("text",topicText);
						intent.putExtra("KProfileColumn",kprofileColumn);
						intent.putExtra("KSubcrible", kSubscribe);
						intent.putExtra("KTerm",mKTerm);
						intent.putExtra("KTeamDetail",mKTeamDetail);
						intent.putExtra("KTopicSumary",mKTopicSumary);
						intent.putExtra("ShareData",shareData);
						intent.putExtra("EShareType",eShareType);
						intent.putExtra("KOfferJob",mKOfferJob);
						intent.putExtra("KAction",mKAction);
						intent.putExtra("KCollageInfo",mKCollageInfo);
						getBaseActivity().setResult(RESULT_OK, intent);
						getBaseActivity().finish();
					}
				});
				LinearLayout shareQQ = (LinearLayout) SkinManager.findView(view, R.id.full_share_qq);
				NTTextView tvQQ = (NTTextView) SkinManager.findView(view, R.id.full_share_qq_tips);
				tvQQ.setText("QQ");
				if ((shareFlags & SHARE_FLAG_QQ) > 0) {
					shareQQ.setVisibility(View.VISIBLE);
				} else {
					shareQQ.setVisibility(View.GONE);
				}
				shareQQ.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra(EXTRA_VIEW_TYPE, VIEW_TYPE_SHARE);
						intent.putExtra(EXTRA_PARAM_1, shareType);
						intent.putExtra(EXTRA_PARAM_2, resList);
						intent.putExtra(EXTRA_PARAM_3, OPTION_5);
						intent.putExtra(EXTRA_PARAM_4, finalTopic);//RETURN TOPIC
						intent.putExtra(EXTRA_PARAM_7, kcase);
						intent.putExtra(EXTRA_PARAM_9, krecipel);
						intent.putExtra(EXTRA_PARAM_10, krecipelBook);
						intent.putExtra(EXTRA_PARAM_11, krecipelRecord);
						intent.putExtra("KUserId.id", userId);
						intent.putExtra("KUserInfo", userInfo);
						intent.putExtra("relUrl",relUrl);
						intent.putExtra("text",topicText);
						intent.putExtra("KProfileColumn",kprofileColumn);
						intent.putExtra("KSubcrible", kSubscribe);
						intent.putExtra("KTerm",mKTerm);
						intent.putExtra("KTeamDetail",mKTeamDetail);
						intent.putExtra("KTopicSumary",mKTopicSumary);
						intent.putExtra("ShareData",shareData);
						intent.putExtra("EShareType",eShareType);
						intent.putExtra("KOfferJob",mKOfferJob);
						intent.putExtra("KAction",mKAction);
						intent.putExtra("KCollageInfo",mKCollageInfo);
						getBaseActivity().setResult(RESULT_OK, intent);
						getBaseActivity().finish();
					}
				});
				LinearLayout shareWB = (LinearLayout) SkinManager.findView(view, R.id.full_share_wb);
				NTTextView tvWb = (NTTextView) SkinManager.findView(view, R.id.full_share_wb_tips);
				tvWb.setText("微博");
				if ((shareFlags & SHARE_FLAG_WEIBO) > 0) {
					shareWB.setVisibility(View.VISIBLE);
				} else {
					shareWB.setVisibility(View.GONE);
				}
				shareWB.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The payload matches the QQ button's result except that KTopicSumary is
						// not included.
						Intent intent = new Intent();
						intent.putExtra(EXTRA_VIEW_TYPE, VIEW_TYPE_SHARE);
						intent.putExtra(EXTRA_PARAM_1, shareType);
						intent.putExtra(EXTRA_PARAM_2, resList);
						intent.putExtra(EXTRA_PARAM_3, OPTION_6);
						intent.putExtra(EXTRA_PARAM_4, finalTopic);//RETURN TOPIC
						intent.putExtra(EXTRA_PARAM_7, kcase);
						intent.putExtra(EXTRA_PARAM_9, krecipel);
						intent.putExtra(EXTRA_PARAM_10, krecipelBook);
						intent.putExtra(EXTRA_PARAM_11, krecipelRecord);
						intent.putExtra("KUserId.id", userId);
						intent.putExtra("KUserInfo", userInfo);
						intent.putExtra("relUrl",relUrl);
						intent.putExtra("text",topicText);
						intent.putExtra("KProfileColumn",kprofileColumn);
						intent.putExtra("KSubcrible", kSubscribe);
						intent.putExtra("KTerm",mKTerm);
						intent.putExtra("KTeamDetail",mKTeamDetail);
						intent.putExtra("ShareData",shareData);
						intent.putExtra("EShareType",eShareType);
						intent.putExtra("KOfferJob",mKOfferJob);
						intent.putExtra("KAction",mKAction);
						intent.putExtra("KCollageInfo",mKCollageInfo);
						getBaseActivity().setResult(RESULT_OK, intent);
						getBaseActivity().finish();
					}
				});
				LinearLayout shareWP = (LinearLayout) SkinManager.findView(view, R.id.full_share_wp);
				if ((shareFlags & SHARE_FLAG_WP) > 0) {
					shareWP.setVisibility(View.VISIBLE);
				} else {
					shareWP.setVisibility(View.GONE);
				}
				shareWP.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The SHARE_FLAG_WP button returns VIEW_TYPE_SHARE_IMAGE (7) as its option
						// code, with only the share type, topic summary, inquiry template and
						// recipe record.
						Intent intent = new Intent();
						intent.putExtra(EXTRA_VIEW_TYPE, VIEW_TYPE_SHARE);
						intent.putExtra(EXTRA_PARAM_1, shareType);
						intent.putExtra(EXTRA_PARAM_3, VIEW_TYPE_SHARE_IMAGE);
						intent.putExtra("KTopicSumary", mKTopicSumary);
						intent.putExtra("KInquiryTemplate", mKInquiryTemplate);
						intent.putExtra(EXTRA_PARAM_11,krecipelRecord );
						getBaseActivity().setResult(RESULT_OK, intent);
						getBaseActivity().finish();
					}
				});
				LinearLayout shareyqk = (LinearLayout) SkinManager.findView(view, R.id.full_share_yqk);
				if ((shareFlags & SHARE_FLAG_YQK) > 0) {
					shareyqk.setVisibility(View.VISIBLE);
				} else {
					shareyqk.setVisibility(View.GONE);
				}

				shareyqk.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
							// Instead of returning a result, this builds a URL from finalTopic's
							// id and opens it in a browser with the page still open, so this
							// button requires a topic extra.
							String url = IpPlot.getInviteCardByTopicUrl(finalTopic.getId());
							ActivityUtil.openBrowser(context, false, "邀请卡", NetworkEngine.getDoUrl2(url), 228);
					}
				});

				// The slide-up animation is attached to the panel, then initMoreMenu adds the
				// optional tool row according to the boolean extras.
				shareLayout.setAnimation(slideAnimation);
				initMoreMenu(extras);
				break;
			}
			case VIEW_TYPE_RESOURCE_LIST: {
				// All image variants draw on a black background and rely on the root listener plus
				// each image's tap listener to close.
				view.setBackgroundColor(ViewInflater.getColor(context, R.color.black));
				initResourceImageList(extras);
				break;
			}
			case VIEW_TYPE_RESOURCE_REVIEW: {
				view.setBackgroundColor(ViewInflater.getColor(context, R.color.black));
				initResourceReview(extras);
				break;
			}
			case VIEW_TYPE_IMAGE_REVIEW: {
				view.setBackgroundColor(ViewInflater.getColor(context, R.color.black));
				initImageReviewByUrl(extras);
				break;
			}
			case VIEW_TYPE_IMAGE_LIST: {
				view.setBackgroundColor(ViewInflater.getColor(context, R.color.black));
				initImageList(extras);
				break;
			}
			case VIEW_TYPE_FILE_URL_LIST: {
				view.setBackgroundColor(ViewInflater.getColor(context, R.color.black));
				initFileUrlList(extras);
				break;
			}
			case VIEW_TYPE_SHARE_IMAGE: {
				// Shares one image URL taken from EXTRA_PARAM_1. Each button returns
				// VIEW_TYPE_SHARE_IMAGE with its own option code, and every button except the
				// dynamic one also returns the same URL.
				int shareFlags = extras.getExtras().getInt(EXTRA_PARAM_5);
				final String imageUrl = extras.getExtras().getString(EXTRA_PARAM_1);
				LinearLayout shareDynamic = (LinearLayout) SkinManager.findView(view, R.id.full_share_dynamic);
				NTTextView shareDynamicTV = (NTTextView) SkinManager.findView(view, R.id.full_share_dynamic_tips);
				shareDynamicTV.setText("我的动态");
				if ((shareFlags & SHARE_FLAG_DYNAMIC) > 0) {
					shareDynamic.setVisibility(View.VISIBLE);
				} else {
					shareDynamic.setVisibility(View.GONE);
				}
				shareDynamic.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra(EXTRA_VIEW_TYPE, VIEW_TYPE_SHARE_IMAGE);
						intent.putExtra(EXTRA_PARAM_3, OPTION_4);
						getBaseActivity().setResult(RESULT_OK, intent);
						getBaseActivity().finish();
					}
				});
				LinearLayout shareWX = (LinearLayout) SkinManager.findView(view, R.id.full_share_wx);
				NTTextView wxTips = (NTTextView) SkinManager.findView(view, R.id.full_share_wx_tips);
				wxTips.setText("微信");
				if ((shareFlags & 1) > 0) {
					shareWX.setVisibility(View.VISIBLE);
				} else {
					shareWX.setVisibility(View.GONE);
				}
				shareWX.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra(EXTRA_VIEW_TYPE, VIEW_TYPE_SHARE_IMAGE);
						intent.putExtra(EXTRA_PARAM_3, OPTION_1);
						intent.putExtra(EXTRA_PARAM_1, imageUrl);
						getBaseActivity().setResult(RESULT_OK, intent);
						getBaseActivity().finish();
					}
				});
				LinearLayout sharePYQ = (LinearLayout) SkinManager.findView(view, R.id.full_share_pyq);
				NTTextView tvPyq = (NTTextView) SkinManager.findView(view, R.id.full_share_pyq_tips);
				tvPyq.setText("朋友圈");
				if ((shareFlags & SHARE_FLAG_PYQ) > 0) {
					sharePYQ.setVisibility(View.VISIBLE);
				} else {
					sharePYQ.setVisibility(View.GONE);
				}
				sharePYQ.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra(EXTRA_VIEW_TYPE, VIEW_TYPE_SHARE_IMAGE);
						intent.putExtra(EXTRA_PARAM_3, SHARE_FLAG_PYQ);
						intent.putExtra(EXTRA_PARAM_1, imageUrl);
						getBaseActivity().setResult(RESULT_OK, intent);
						getBaseActivity().finish();
					}
				});
				LinearLayout shareQQ = (LinearLayout) SkinManager.findView(view, R.id.full_share_qq);
				NTTextView tvQQ = (NTTextView) SkinManager.findView(view, R.id.full_share_qq_tips);
				tvQQ.setText("QQ");
				if ((shareFlags & SHARE_FLAG_QQ) > 0) {
					shareQQ.setVisibility(View.VISIBLE);
				} else {
					shareQQ.setVisibility(View.GONE);
				}
				shareQQ.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra(EXTRA_VIEW_TYPE, VIEW_TYPE_SHARE_IMAGE);
						intent.putExtra(EXTRA_PARAM_3, OPTION_5);
						intent.putExtra(EXTRA_PARAM_1, imageUrl);
						getBaseActivity().setResult(RESULT_OK, intent);
						getBaseActivity().finish();
					}
				});
				LinearLayout shareWB = (LinearLayout) SkinManager.findView(view, R.id.full_share_wb);
				NTTextView tvWb = (NTTextView) SkinManager.findView(view, R.id.full_share_wb_tips);
				tvWb.setText("微博");
				if ((shareFlags & SHARE_FLAG_WEIBO) > 0) {
					shareWB.setVisibility(View.VISIBLE);
				} else {
					shareWB.setVisibility(View.GONE);
				}
				shareWB.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra(EXTRA_VIEW_TYPE, VIEW_TYPE_SHARE_IMAGE);
						intent.putExtra(EXTRA_PARAM_3, OPTION_6);
						intent.putExtra(EXTRA_PARAM_1, imageUrl);
						getBaseActivity().setResult(RESULT_OK, intent);
						getBaseActivity().finish();
					}
				});
				LinearLayout shareLayout = (LinearLayout) SkinManager.findView(view, R.id.full_share);
				shareLayout.setVisibility(View.VISIBLE);
				shareLayout.setAnimation(slideAnimation);
				break;
			}
			// Has no VIEW_TYPE constant; it previews a drawable resource id.
			case 8:{
				view.setBackgroundColor(ViewInflater.getColor(context, R.color.black));
				initDrawableReview(extras);
				break;
			}
		}
	}

	/**
	 * Fills the tool row items ll_6 to ll_12 and their icons and labels for whichever more-menu
	 * flags are set. Topic and job items return an ACTION_ code under EXTRA_PARAM_3 and finish.
	 * Subscription items open other pages and leave this one open.
	 */
	private void initMoreMenu(Intent intent){
		HorizontalScrollView hsv_other = (HorizontalScrollView) SkinManager.findView(view, R.id.hsv_other);
		View v_line = SkinManager.findView(view, R.id.v_line);
		LinearLayout ll_6 = (LinearLayout) SkinManager.findView(view, R.id.ll_6);
		LinearLayout ll_7 = (LinearLayout) SkinManager.findView(view, R.id.ll_7);
		LinearLayout ll_8 = (LinearLayout) SkinManager.findView(view, R.id.ll_8);
		LinearLayout ll_9 = (LinearLayout) SkinManager.findView(view, R.id.ll_9);
		LinearLayout ll_10 = (LinearLayout) SkinManager.findView(view, R.id.ll_10);
		LinearLayout ll_11 = (LinearLayout) SkinManager.findView(view, R.id.ll_11);
		LinearLayout ll_12 = (LinearLayout) SkinManager.findView(view, R.id.ll_12);
		NtBorderImageView iv_6 = (NtBorderImageView) SkinManager.findView(view, R.id.iv_6);
		iv_6.setCoverTyoe(2);
		iv_6.setBorderColor(SkinManager.getInstance().getColor(R.color.circle_color));
		ImageView iv_7 = (ImageView) SkinManager.findView(view, R.id.iv_7);
		ImageView iv_8 = (ImageView) SkinManager.findView(view, R.id.iv_8);
		ImageView iv_9 = (ImageView) SkinManager.findView(view, R.id.iv_9);
		ImageView iv_10 = (ImageView) SkinManager.findView(view, R.id.iv_10);
		NTTextView tv_7 = (NTTextView) SkinManager.findView(view, R.id.tv_7);
		NTTextView tv_8 = (NTTextView) SkinManager.findView(view, R.id.tv_8);
		NTTextView tv_9 = (NTTextView) SkinManager.findView(view, R.id.tv_9);
		NTTextView tv_10 = (NTTextView) SkinManager.findView(view, R.id.tv_10);
		// The row becomes visible before the null check, so if KTerm or KTermList is missing the
		// row still shows, but with the layout's default icons and no subscription listeners.
		if (intent.getBooleanExtra(EXTRA_IS_SUBSCRIPTION_MORE, false)) {
			hsv_other.setVisibility(View.VISIBLE);
			v_line.setVisibility(View.VISIBLE);
			final KModelSubscribe.KTerm mKTerm = (KModelSubscribe.KTerm) intent.getExtras().get("KTerm");
			final ArrayList mKTerms = (ArrayList) intent.getExtras().get("KTermList");
			if (mKTerm != null && mKTerms != null) {
				hsv_other.setVisibility(View.VISIBLE);
				v_line.setVisibility(View.VISIBLE);
				iv_7.setImageResource(R.drawable.icon_btools_sszl);
				// The ll_7 label is set only for lessons and open classes. A column keeps the
				// layout's default text, although its click still opens the column order page.
				if (mKTerm.getSubscribeType() == KModelSubscribe.ESubscribeType.ESST_Lesson) {
					tv_7.setText("所属课程");
				} else if(mKTerm.getSubscribeType() == KModelSubscribe.ESubscribeType.ESST_OpenClass) {
					tv_7.setText("所属公开课");
				}
				iv_8.setImageResource(R.drawable.icon_btools_glyp);
				iv_9.setImageResource(R.drawable.icon_btools_sx);
				// INVISIBLE rather than GONE keeps the blanked items' space, so the other items
				// stay where they are.
				ll_9.setVisibility(View.INVISIBLE);
				ll_10.setVisibility(View.INVISIBLE);
				// The author item and cover image appear only when getIsRefAuthor() is true;
				// otherwise ll_6 is removed and ll_11 is blanked.
				if(mKTerm.getIsRefAuthor()){
					ll_6.setVisibility(View.VISIBLE);
					loadAvatar(mKTerm.getSubscribeCoverMin().getRelativeUrl(), iv_6);
				}else{
					ll_6.setVisibility(View.GONE);
					ll_11.setVisibility(View.INVISIBLE);
				}
				ll_6.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ActivityUtil.openAuthorPage(context, mKTerm.getAuthorUserName(), mKTerm.getSubscribeAuthor());
					}
				});
				ll_7.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if ( mKTerm.getSubscribeType() == KModelSubscribe.ESubscribeType.ESST_Lesson) {
							ActivityUtil.openSubscribeDetail(context, mKTerm.getSubscribeId(), 5);
						} else if (mKTerm.getSubscribeType() == KModelSubscribe.ESubscribeType.ESST_Column) {
							ActivityUtil2.openColumnOrder(context, mKTerm.getSubscribeId());
						} else if(mKTerm.getSubscribeType() == KModelSubscribe.ESubscribeType.ESST_OpenClass){
							ActivityUtil.openSubscribeDetail(context,mKTerm.getSubscribeId(),6);
						}
					}
				});
				ll_8.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Passes the whole term list on to ManageAudioActivity.
						Intent manageAudioIntent = new Intent(context,ManageAudioActivity.class);
						manageAudioIntent.putExtra("KTermList",mKTerms );
						ActivityUtil2.startActivity2(context,manageAudioIntent);
					}
				});
			}
		}
		// Needs the topic under EXTRA_PARAM_4 with a publisher and avatar. The fourth item reads
		// delete when the publisher's user name equals the one from NetworkEngine.getUserId2(),
		// and report otherwise.
		if(intent.getBooleanExtra(EXTRA_IS_TOPIC_MORE, false)){
			hsv_other.setVisibility(View.VISIBLE);
			v_line.setVisibility(View.VISIBLE);
			final KModelCell.KTopic topic = (KModelCell.KTopic) intent.getExtras().get(EXTRA_PARAM_4);
			ll_10.setVisibility(View.VISIBLE);
			loadAvatar(topic.getPublisherId().getAvatar().getRelativeUrl(), iv_6);
			if (topic.getFavorite()) {
				iv_7.setImageResource(R.drawable.icon_btools_sc_a);
				tv_7.setText("取消收藏");
			} else {
				iv_7.setImageResource(R.drawable.icon_btools_sc);
				tv_7.setText("收藏");
			}
			iv_8.setImageResource(R.drawable.icon_btools_xsms);
			tv_8.setText("显示模式");
			iv_9.setImageResource(R.drawable.icon_btools_sx);
			tv_9.setText("刷新");
			if (topic.getPublisherId().getUserName().equals(NetworkEngine.getInstance().getUserId2().getUserName())) {
				iv_10.setImageResource(R.drawable.icon_btools_delete);
				tv_10.setText("删除");
			} else {
				iv_10.setImageResource(R.drawable.icon_btools_jubao);
				tv_10.setText("举报");
			}
			// Each topic item returns a fixed code regardless of its label: ll_6
			// ACTION_EDIT_TOPIC, ll_7 ACTION_DELETE_TOPIC, ll_8 ACTION_REFRESH_TOPIC, ll_9
			// ACTION_DISPLAY_MODE_TOPIC and ll_10 ACTION_REPORT_TOPIC.
			ll_6.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra(EXTRA_VIEW_TYPE, VIEW_TYPE_SHARE);
					intent.putExtra(EXTRA_PARAM_3, ACTION_EDIT_TOPIC);
					getBaseActivity().setResult(RESULT_OK, intent);
					getBaseActivity().finish();
				}
			});
			ll_7.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra(EXTRA_VIEW_TYPE, VIEW_TYPE_SHARE);
					intent.putExtra(EXTRA_PARAM_3, ACTION_DELETE_TOPIC);
					getBaseActivity().setResult(RESULT_OK, intent);
					getBaseActivity().finish();
				}
			});
			ll_8.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra(EXTRA_VIEW_TYPE, VIEW_TYPE_SHARE);
					intent.putExtra(EXTRA_PARAM_3, ACTION_REFRESH_TOPIC);
					getBaseActivity().setResult(RESULT_OK, intent);
					getBaseActivity().finish();
				}
			});
			ll_9.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra(EXTRA_VIEW_TYPE, VIEW_TYPE_SHARE);
					intent.putExtra(EXTRA_PARAM_3, ACTION_DISPLAY_MODE_TOPIC);
					getBaseActivity().setResult(RESULT_OK, intent);
					getBaseActivity().finish();
				}
			});
			ll_10.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra(EXTRA_VIEW_TYPE, VIEW_TYPE_SHARE);
					intent.putExtra(EXTRA_PARAM_3, ACTION_REPORT_TOPIC);
					getBaseActivity().setResult(RESULT_OK, intent);
					getBaseActivity().finish();
				}
			});
		}
		// Needs the KOfferJob extra. ll_6 and ll_8 are removed and ll_11 and ll_12 are blanked.
		// ll_10 is blanked when getLeader() is true. The items return the same codes as in the
		// topic block.
		if (intent.getBooleanExtra(EXTRA_IS_JOB_MORE,false)) {
			hsv_other.setVisibility(View.VISIBLE);
			v_line.setVisibility(View.VISIBLE);
			final KModelRecruit.KOfferJob offerJob = (KModelRecruit.KOfferJob) intent.getExtras().get("KOfferJob");
			ll_6.setVisibility(View.GONE);
			ll_8.setVisibility(View.GONE);
			if (offerJob.getLeader()) {
				ll_10.setVisibility(View.INVISIBLE);
			} else {
				ll_10.setVisibility(View.VISIBLE);
			}
			ll_11.setVisibility(View.INVISIBLE);
			ll_12.setVisibility(View.INVISIBLE);
			if (offerJob.getFavourite()) {
				iv_7.setImageResource(R.drawable.icon_btools_sc_a);
				tv_7.setText("取消收藏");
			} else {
				iv_7.setImageResource(R.drawable.icon_btools_sc);
				tv_7.setText("收藏");
			}
			iv_8.setImageResource(R.drawable.icon_btools_xsms);
			tv_8.setText("显示模式");
			iv_9.setImageResource(R.drawable.icon_btools_sx);
			tv_9.setText("刷新");
			iv_10.setImageResource(R.drawable.icon_btools_jubao);
			tv_10.setText("举报");
			ll_6.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra(EXTRA_VIEW_TYPE, VIEW_TYPE_SHARE);
					intent.putExtra(EXTRA_PARAM_3, ACTION_EDIT_TOPIC);
					getBaseActivity().setResult(RESULT_OK, intent);
					getBaseActivity().finish();
				}
			});
			ll_7.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra(EXTRA_VIEW_TYPE, VIEW_TYPE_SHARE);
					intent.putExtra(EXTRA_PARAM_3, ACTION_DELETE_TOPIC);
					getBaseActivity().setResult(RESULT_OK, intent);
					getBaseActivity().finish();
				}
			});
			ll_8.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra(EXTRA_VIEW_TYPE, VIEW_TYPE_SHARE);
					intent.putExtra(EXTRA_PARAM_3, ACTION_REFRESH_TOPIC);
					getBaseActivity().setResult(RESULT_OK, intent);
					getBaseActivity().finish();
				}
			});
			ll_9.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra(EXTRA_VIEW_TYPE, VIEW_TYPE_SHARE);
					intent.putExtra(EXTRA_PARAM_3, ACTION_DISPLAY_MODE_TOPIC);
					getBaseActivity().setResult(RESULT_OK, intent);
					getBaseActivity().finish();
				}
			});
			ll_10.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra(EXTRA_VIEW_TYPE, VIEW_TYPE_SHARE);
					intent.putExtra(EXTRA_PARAM_3, ACTION_REPORT_TOPIC);
					getBaseActivity().setResult(RESULT_OK, intent);
					getBaseActivity().finish();
				}
			});
		}
	}
	private void loadAvatar(String avatar, NtBorderImageView iv) {
		GlideImageLoader.getInstance().loadRelativeImage(context, iv, avatar, 3);
	}
	/**
	 * Shows a one-item menu, and choosing the save item writes the bitmap with
	 * BitmapCacheManager.saveToLocal2. Every long-press handler on this page calls this.
	 */
	private void showSaveImageDialog(final Bitmap bitmap) {
		AlertDialogs.showRadioMenu(getBaseActivity(), "", new String[] { "保存到本地" },
				new AlertDialogs.SelectionListener() {

					@Override
					public void confirm(String item) {
						if ("保存到本地".equals(item)) {
							BitmapCacheManager.saveToLocal2(context, bitmap);
						}
					}
				}, null);
	}
	/**
	 * Both delete prompts reuse one lazily created CommonDialog and rebind its buttons each time.
	 * Confirming returns the resource under "KResource" with boolean true under "v2", then
	 * finishes. Cancel only dismisses the dialog.
	 */
	private void showDeleteResourceDialog(final KModelCell.KResource resource) {
		Logger.debug(LOG_TAG, "showDeleteHintDialog()", resource);
		if (deleteDialog == null) {
			deleteDialog = new CommonDialog(context);
		}
		deleteDialog.setMessage("删除此图片？");
		deleteDialog.setButtonTwo("删除", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDeleteDialog();
				Intent intent = new Intent();
				intent.putExtra("KResource", resource);
				intent.putExtra("v2", true);
				getBaseActivity().setResult(RESULT_OK, intent);
				getBaseActivity().finish();
			}
		});
		deleteDialog.setButtonOne("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDeleteDialog();
			}
		});
		deleteDialog.show();
	}
	/**
	 * Returns quietly when the dialog was never created or is not showing, so both dialog buttons
	 * can call this unconditionally.
	 */
	private void dismissDeleteDialog() {
		if (null == deleteDialog) {
			return;
		}
		if (!deleteDialog.isShowing()) {
			return;
		}
		deleteDialog.dismiss();
	}
	/**
	 * Previews one KResource. The "v1" boolean decides whether the return and remove buttons
	 * appear, and remove opens the resource delete prompt. The image's relative URL comes from
	 * PriceFormatter.getFileUrl, and its absolute-path form is used as the local path.
	 */
	private void initResourceReview(final Intent extras) {
		final KModelCell.KResource resource =
				(KModelCell.KResource) extras.getExtras().get("KResource");
		FrameLayout resourceLayout =
				(FrameLayout) SkinManager.findView(view, R.id.layout_resource_image_review);
		resourceLayout.setVisibility(View.VISIBLE);
		boolean showEditTools = extras.getExtras().getBoolean("v1");
		reviewToolsLayout = (LinearLayout)
				SkinManager.findView(view, R.id.layout_resource_image_review_tools);
		if (showEditTools) {
			reviewToolsLayout.setVisibility(View.VISIBLE);
			returnButton = (ImageView) SkinManager.findView(view, R.id.btn_return);
			removeButton = (ImageView) SkinManager.findView(view, R.id.btn_remove);
			returnButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					getBaseActivity().finish();
				}
			});
			removeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showDeleteResourceDialog(resource);
				}
			});
		} else {
			reviewToolsLayout.setVisibility(View.GONE);
		}
		KCore.KFileUrl fileUrlMark = PriceFormatter.getFileUrl(resource);
		Logger.info(LOG_TAG, "initReviewImage()", "show", fileUrlMark);
		reviewDefaultImage = (ImageView) SkinManager.findView(view, R.id.resource_image_review_default);
		reviewImageView = (PhotoView) SkinManager.findView(view, R.id.resource_image_review);
		reviewImageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

			@Override
			public void onViewTap(View arg0, float arg1, float arg2) {
				Logger.debug(LOG_TAG, "onViewTap()");
				getBaseActivity().finish();
			}
		});
		reviewImageView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Logger.debug(LOG_TAG, "onLongClick()");
				Bitmap bm = reviewImageView.getImageBitmap();
				if (null == bm) {
					Logger.debug(LOG_TAG, "initReviewResourceImage() 图片未加载");
					return false;
				}
				showSaveImageDialog(bm);
				// Returning false reports the long press as not consumed, even after the save menu
				// has opened; the other long-press handlers follow the same rule.
				return false;
			}
		});
		String remote = fileUrlMark.getRelativeUrl();
		String local = BitmapCacheManager.toAbsolutePath(fileUrlMark.getRelativeUrl());
		// A non-null return is displayed at once. On null, the placeholder is shown and IGotBitmap
		// replaces it if a bitmap later arrives through the listener.
		Bitmap bm = BitmapCacheManager.getInstance().getBitmap2(0, local,
				true, remote, 0, Integer.MAX_VALUE, true, gotBitmapCallback);
		if (null != bm) {
			Logger.debug(LOG_TAG, "onGotBitmap() null != bm");
			reviewDefaultImage.setVisibility(View.GONE);
			reviewImageView.setVisibility(View.VISIBLE);
			reviewImageView.setImageBitmap(bm);
		} else {
			reviewDefaultImage.setVisibility(View.VISIBLE);
			reviewImageView.setVisibility(View.GONE);
		}
	}
	/**
	 * Expects a local path under "obj1" and a relative path under "obj2". If either is empty, the
	 * method returns before the layout is shown, leaving only the black root that finishes on tap.
	 * Only the relative path is used for loading.
	 */
	private void initImageReviewByUrl(final Intent extras) {
		final String localPath = extras.getExtras().getString("obj1");
		final String relPath = extras.getExtras().getString("obj2");
		Logger.info(LOG_TAG, "initReviewImage()", localPath, relPath);
		if (StringUtils.isEmpty(localPath) || StringUtils.isEmpty(relPath)) {
			return;
		}
		imageReviewLayout = (FrameLayout) SkinManager.findView(view, R.id.layout_image_review);
		imageReviewLayout.setVisibility(View.VISIBLE);
		reviewDefaultImage = (ImageView) SkinManager.findView(view, R.id.image_review_default);
		reviewImageView = (PhotoView) SkinManager.findView(view, R.id.image_review);
		reviewImageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

			@Override
			public void onViewTap(View arg0, float arg1, float arg2) {
				Logger.debug(LOG_TAG, "onViewTap()");
				getBaseActivity().finish();
			}
		});
		reviewImageView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Logger.debug(LOG_TAG, "onLongClick()");
				Bitmap bm = reviewImageView.getImageBitmap();
				if (null == bm) {
					Logger.debug(LOG_TAG, "initReviewResourceImage() 图片未加载");
					return false;
				}
				showSaveImageDialog(bm);
				return false;
			}
		});
		// addUrlType2 produces the string handed to Glide. onLoadStarted shows the placeholder,
		// and onResourceReady swaps in the bitmap.
		String cachePath = BitmapCacheManager.getInstance().addUrlType2(relPath, 0);
		Glide.with(context).load(cachePath).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap bm, GlideAnimation<? super Bitmap> transition) {
				if (null != bm) {
					Logger.debug(LOG_TAG, "onGotBitmap() null != bm");
					reviewDefaultImage.setVisibility(View.GONE);
					reviewImageView.setVisibility(View.VISIBLE);
					reviewImageView.setImageBitmap(bm);

				} else {
					reviewDefaultImage.setVisibility(View.VISIBLE);
					reviewImageView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onLoadStarted(Drawable placeholderDrawable) {
				super.onLoadStarted(placeholderDrawable);
				reviewDefaultImage.setVisibility(View.VISIBLE);
				reviewImageView.setVisibility(View.GONE);
			}
		});
		boolean showEditTools = extras.getExtras().getBoolean("v1");
		reviewToolsLayout = (LinearLayout)
				SkinManager.findView(view, R.id.layout_image_review_tools);
		// The buttons are looked up inside layout_image_review_tools rather than the whole page.
		// Remove reads the int under "v2" at click time, defaulting to -1, and offers to delete
		// that order.
		if (showEditTools) {
			reviewToolsLayout.setVisibility(View.VISIBLE);
			returnButton = (ImageView) reviewToolsLayout.findViewById(R.id.btn_return);
			removeButton = (ImageView) reviewToolsLayout.findViewById(R.id.btn_remove);
			returnButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					getBaseActivity().finish();
				}
			});
			removeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int order = extras.getExtras().getInt("v2", -1);
					showDeleteImageDialog(order);
				}
			});
		} else {
			reviewToolsLayout.setVisibility(View.GONE);
		}

	}
	/**
	 * Shows the drawable id from the int under "obj1", which is 0 when absent, with no
	 * placeholder, cache lookup or edit tools.
	 */
	private void initDrawableReview(Intent extras) {
		int drawable = extras.getExtras().getInt("obj1");
		Logger.info(LOG_TAG, "initReviewDrawableImage()", drawable);
		imageReviewLayout = (FrameLayout) SkinManager.findView(view, R.id.layout_image_review);
		imageReviewLayout.setVisibility(View.VISIBLE);
		reviewImageView = (PhotoView) SkinManager.findView(view, R.id.image_review);
		reviewImageView.setVisibility(View.VISIBLE);
		reviewImageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

			@Override
			public void onViewTap(View arg0, float arg1, float arg2) {
				Logger.debug(LOG_TAG, "onViewTap()");
				getBaseActivity().finish();
			}
		});
		reviewImageView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Logger.debug(LOG_TAG, "onLongClick()");
				Bitmap bm = reviewImageView.getImageBitmap();
				if (null == bm) {
					Logger.debug(LOG_TAG, "initReviewResourceImage() 图片未加载");
					return false;
				}
				showSaveImageDialog(bm);
				return false;
			}
		});
		reviewImageView.setImageResource(drawable);
	}
	/**
	 * Confirming returns the int order under "v2" and finishes. The same key holds a boolean in
	 * the resource prompt's result.
	 */
	private void showDeleteImageDialog(final int order) {
		Logger.debug(LOG_TAG, "showDeleteHintDialog()");
		if (deleteDialog == null) {
			deleteDialog = new CommonDialog(context);
		}
		deleteDialog.setMessage("删除此图片？");
		deleteDialog.setButtonTwo("删除", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDeleteDialog();
				Intent intent = new Intent();
				intent.putExtra("v2", order);
				getBaseActivity().setResult(RESULT_OK, intent);
				getBaseActivity().finish();
			}
		});
		deleteDialog.setButtonOne("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDeleteDialog();
			}
		});
		deleteDialog.show();
	}
	/**
	 * Builds a pager from "KResourceList", keeping only non-null image-type entries, and opens it
	 * at the entry matching the "KResource" extra. For each entry the file URL mark is preferred,
	 * falling back to getFileUrl when the mark is absent or has an empty relative URL.
	 */
	private void initResourceImageList(final Intent extras) {
		Logger.info(LOG_TAG, "initReviewResourceImageList()");
		viewPagerLayout =
				(FrameLayout) SkinManager.findView(view, R.id.layout_view_pager_layout);
		viewPagerLayout.setVisibility(View.VISIBLE);
		adLayout = (LinearLayout) SkinManager.findView(view, R.id.item_ad_layout);
		dotLayout = (LinearLayout) SkinManager.findView(view, R.id.layout_dot);
		dotNumText = (NTTextView) SkinManager.findView(view, R.id.layout_dot_num);
		viewPager = (ViewPagerFixed) SkinManager.findView(view, R.id.layout_view_pager);
		final ArrayList<View> listViews = new ArrayList<View>();
		final ArrayList<KModelCell.KResource> resourceList = (ArrayList<KModelCell.KResource>)
				extras.getExtras().get("KResourceList");
		final KModelCell.KResource resource = (KModelCell.KResource)
				extras.getExtras().get("KResource");
		imageType = extras.getExtras().getInt("imagetype", 0);
		int curIndex = -1;
		int pageIndex = 0;
		final ArrayList<KModelCell.KResource> resourceFilterImageList = new ArrayList<KModelCell.KResource>();
		for (KModelCell.KResource re : resourceList) {
			if (null == re) {
				continue;
			}
			if (KModelCell.EAttachType.EAT_Image != re.getType()) {
				continue;
			}
			KCore.KFileUrl fileUrlMark = re.getFileUrlMark();
			if (null == fileUrlMark || StringUtils.isEmpty(fileUrlMark.getRelativeUrl())) {
				fileUrlMark = re.getFileUrl();
			}
			String remote = fileUrlMark.getRelativeUrl();
			// When a relative URL exists, the local path is derived from it. Otherwise the file
			// URL's absolute URL is used as the local path, and the match below compares absolute
			// URLs instead.
			String local = (!StringUtils.isEmpty(remote)) ? BitmapCacheManager.toAbsolutePath(remote) : re.getFileUrl().getAbsoluteUrl();
			addPhotoView(listViews, local, re.getFileUrl().getRelativeUrl());
			// curIndex starts at -1, so the first kept image gets index 0, and pageIndex stays 0
			// if nothing matches. Example: [document, image A, null, image B] with KResource B
			// keeps A and B, and B's match sets pageIndex to 1.
			curIndex++;
			Logger.debug(LOG_TAG, "initReviewResourceImageList()", resource.getId(), re.getId(),
					resource.getFileUrl().getRelativeUrl(), re.getFileUrl().getRelativeUrl());
			// The target resource is resolved with the same mark-then-fallback rule on every pass,
			// so both sides of the comparison use the same kind of URL.
			KCore.KFileUrl objFileUrlMark = resource.getFileUrlMark();
			if (null == objFileUrlMark || StringUtils.isEmpty(objFileUrlMark.getRelativeUrl())) {
				objFileUrlMark = resource.getFileUrl();
			}
			if (StringUtils.isEmpty(remote)) {
				if (objFileUrlMark.getAbsoluteUrl().equals(fileUrlMark.getAbsoluteUrl())) {
					pageIndex = curIndex;
				}
			} else {
				if (objFileUrlMark.getRelativeUrl().equals(fileUrlMark.getRelativeUrl())) {
					pageIndex = curIndex;
				}
			}
			// Kept resources are collected in the order they were visited, and the remove button
			// indexes this list with currentPage.
			resourceFilterImageList.add(re);
		}
		pageAdapter = new MyPageAdapter(listViews);
		viewPager.setAdapter(pageAdapter);
		pageCount = listViews.size();
		currentPage = pageIndex;
		Logger.debug(LOG_TAG, "initReviewResourceImageList()", pageCount, resourceFilterImageList.size(), pageIndex);
		// Skipped for an empty list, which leaves the indicator untouched and avoids selecting a
		// page that does not exist.
		if (pageCount > 0) {
			viewPager.setCurrentItem(pageIndex);
			updateDotIndicator(pageCount, currentPage);
		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int pos) { }

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				Logger.info(LOG_TAG, "initReviewResourceImageList() onItemSelected()", arg0);
				pageCount = listViews.size();
				if (pageCount == 0) {
					return;
				}
				// The modulo keeps currentPage between 0 and pageCount - 1. listViews.size() is
				// reread on each selection.
				currentPage = arg0 % pageCount;
				updateDotIndicator(pageCount, currentPage);
			}
		});
		boolean showEditTools = extras.getExtras().getBoolean("v1");
		reviewToolsLayout =
				(LinearLayout) SkinManager.findView(view, R.id.layout_resource_image_review_tools);
		if (showEditTools) {
			reviewToolsLayout.setVisibility(View.VISIBLE);
			returnButton = (ImageView) SkinManager.findView(view, R.id.btn_return);
			removeButton = (ImageView) SkinManager.findView(view, R.id.btn_remove);
			returnButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					getBaseActivity().finish();
				}
			});
			removeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The resource under the current page goes to the resource delete prompt,
					// whose confirm returns it under "KResource".
					showDeleteResourceDialog(resourceFilterImageList.get(currentPage));
				}
			});
		} else {
			reviewToolsLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Builds pages from the relative URL list under "obj1" and starts at the Integer under "obj2",
	 * which must be present because it is unboxed. Each local path is derived from its relative
	 * path.
	 */
	private void initImageList(final Intent extras) {
		Logger.info(LOG_TAG, "initReviewImageList()");
		viewPagerLayout =
				(FrameLayout) SkinManager.findView(view, R.id.layout_view_pager_layout);
		viewPagerLayout.setVisibility(View.VISIBLE);
		adLayout = (LinearLayout) SkinManager.findView(view, R.id.item_ad_layout);
		dotLayout = (LinearLayout) SkinManager.findView(view, R.id.layout_dot);
		dotNumText = (NTTextView) SkinManager.findView(view, R.id.layout_dot_num);
		viewPager = (ViewPagerFixed) SkinManager.findView(view, R.id.layout_view_pager);
		final ArrayList<View> listViews = new ArrayList<View>();
		final ArrayList<String> relUrlList = (ArrayList<String>)
				extras.getExtras().get("obj1");
		int index = (Integer) extras.getExtras().get("obj2");
		imageType = extras.getExtras().getInt("imagetype", 0);
		for (int i = 0; i < relUrlList.size(); ++i) {
			String relPath = relUrlList.get(i);
			String loacalPath = BitmapCacheManager.toAbsolutePath(relPath);
			addPhotoView(listViews, loacalPath, relPath);
		}
		pageAdapter = new MyPageAdapter(listViews);
		viewPager.setAdapter(pageAdapter);
		pageCount = listViews.size();
		currentPage = index;
		Logger.debug(LOG_TAG, "initReviewFileUrlList()",  pageCount, relUrlList.size(), index);
		if (pageCount > 0) {
			viewPager.setCurrentItem(index);
			updateDotIndicator(pageCount, currentPage);
		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int pos) { }

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				Logger.info(LOG_TAG, "initReviewFileUrlList() onItemSelected()", arg0);
				pageCount = listViews.size();
				if (pageCount == 0) {
					return;
				}
				currentPage = arg0 % pageCount;
				updateDotIndicator(pageCount, currentPage);
			}
		});
		boolean showEditTools = extras.getExtras().getBoolean("v1");
		reviewToolsLayout =
				(LinearLayout) SkinManager.findView(view, R.id.layout_resource_image_review_tools);
		if (showEditTools) {
			reviewToolsLayout.setVisibility(View.VISIBLE);
			returnButton = (ImageView) SkinManager.findView(view, R.id.btn_return);
			removeButton = (ImageView) SkinManager.findView(view, R.id.btn_remove);
			returnButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					getBaseActivity().finish();
				}
			});
			removeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Returns the currently shown page index as the order to delete.
					showDeleteImageDialog(currentPage);
				}
			});
		} else {
			reviewToolsLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Follows the same steps as initImageList, except that "obj1" holds KFileUrl objects whose
	 * relative URLs feed both the local path and the cache lookup.
	 */
	private void initFileUrlList(final Intent extras) {
		Logger.info(LOG_TAG, "initReviewFileUrlList()");
		viewPagerLayout =
				(FrameLayout) SkinManager.findView(view, R.id.layout_view_pager_layout);
		viewPagerLayout.setVisibility(View.VISIBLE);
		adLayout = (LinearLayout) SkinManager.findView(view, R.id.item_ad_layout);
		dotLayout = (LinearLayout) SkinManager.findView(view, R.id.layout_dot);
		dotNumText = (NTTextView) SkinManager.findView(view, R.id.layout_dot_num);
		viewPager = (ViewPagerFixed) SkinManager.findView(view, R.id.layout_view_pager);
		final ArrayList<View> listViews = new ArrayList<View>();
		final ArrayList<KCore.KFileUrl> fileUrlList = (ArrayList<KCore.KFileUrl>)
				extras.getExtras().get("obj1");
		int index = (Integer) extras.getExtras().get("obj2");
		imageType = extras.getExtras().getInt("imagetype", 0);
		for (int i = 0; i < fileUrlList.size(); ++i) {
			String loacalPath = BitmapCacheManager.toAbsolutePath(fileUrlList.get(i)
					.getRelativeUrl());
			addPhotoView(listViews, loacalPath, fileUrlList.get(i).getRelativeUrl());
		}
		pageAdapter = new MyPageAdapter(listViews);
		viewPager.setAdapter(pageAdapter);
		pageCount = listViews.size();
		currentPage = index;
		Logger.debug(LOG_TAG, "initReviewFileUrlList()",  pageCount, fileUrlList.size(), index);
		if (pageCount > 0) {
			viewPager.setCurrentItem(index);
			updateDotIndicator(pageCount, currentPage);
		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int pos) { }

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				Logger.info(LOG_TAG, "initReviewFileUrlList() onItemSelected()", arg0);
				pageCount = listViews.size();
				if (pageCount == 0) {
					return;
				}
				currentPage = arg0 % pageCount;
				updateDotIndicator(pageCount, currentPage);
			}
		});
		boolean showEditTools = extras.getExtras().getBoolean("v1");
		reviewToolsLayout =
				(LinearLayout) SkinManager.findView(view, R.id.layout_resource_image_review_tools);
		if (showEditTools) {
			reviewToolsLayout.setVisibility(View.VISIBLE);
			returnButton = (ImageView) SkinManager.findView(view, R.id.btn_return);
			removeButton = (ImageView) SkinManager.findView(view, R.id.btn_remove);
			returnButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					getBaseActivity().finish();
				}
			});
			removeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showDeleteImageDialog(currentPage);
				}
			});
		} else {
			reviewToolsLayout.setVisibility(View.GONE);
		}
	}
	// Up to 10 pages are shown as dots, more as "index/size" text
	private void updateDotIndicator(int size, int index) {
		if (size <= 10) {
			dotLayout.setVisibility(View.VISIBLE);
			dotNumText.setVisibility(View.GONE);
			// createDotLayout keeps one dot per page and focuses the dot at index; for example, 5
			// pages at index 2 show five dots with the third one focused.
			createDotLayout(index);
		} else {
			dotLayout.setVisibility(View.GONE);
			dotNumText.setVisibility(View.VISIBLE);
			// The counter is 1-based; index 11 of 12 pages shows "12/12".
			String txt = "" + (index + 1) + "/" + size;
			dotNumText.setText(txt);
		}
	}
	/**
	 * PagerAdapter over prebuilt PhotoViews with positions taken modulo size. getItemPosition
	 * returns POSITION_NONE, so notifyDataSetChanged rebuilds every page. size is cached in the
	 * constructor and in setListViews, so list changes made in between are not counted.
	 */
	class MyPageAdapter extends PagerAdapter {
		private ArrayList<View> listViews;
		private int size;

		public MyPageAdapter(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPagerFixed) arg0).removeView(listViews.get(arg1 % size));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			// Views are added at index 0. Any exception, such as the view already having a parent,
			// is swallowed, and the same view is still returned as the page key.
			try {
				((ViewPagerFixed) arg0).addView(listViews.get(arg1 % size), 0);

			} catch (Exception e) {
			}
			return listViews.get(arg1 % size);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are keyed by the views themselves, so identity comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
	/**
	 * Brings dotLayout to exactly pageCount dots, then gives the dot at index the focused drawable
	 * and every other dot the normal one. Example: 3 existing dots and pageCount 5 add 2 dots. 6
	 * existing dots and pageCount 4 clear all and add 4. It also makes adLayout visible if it is
	 * not shown.
	 */
	private void createDotLayout(int index) {
		Logger.debug(LOG_TAG, "createDotLayout()", index);
		if (null == dotLayout) {
			return;
		}
		Logger.debug(LOG_TAG, "createDotLayout()", adLayout.isShown());
		if (!adLayout.isShown()) {
			adLayout.setVisibility(View.VISIBLE);
		}
		// Each dot is 5 dp square with 5 dp left, right and bottom margins and half of that on
		// top, using integer division: at 15 px, the top margin is 7 px. One LayoutParams object
		// is shared by every dot added in this call.
		LinearLayout.LayoutParams wrap2 = new LinearLayout.LayoutParams(ImageUtils2.dpToPx(context, 5), ImageUtils2.dpToPx(context, 5));
		int margin = ImageUtils2.dpToPx(context, 5);
		wrap2.bottomMargin = margin;
		wrap2.topMargin = margin / 2;
		wrap2.leftMargin = margin;
		wrap2.rightMargin = margin;
		int dCount = pageCount - dotLayout.getChildCount();
		Logger.debug(LOG_TAG, "createDotLayout()", dCount, pageCount, dotLayout.getChildCount());
		if (dCount < 0) {
			dotLayout.removeAllViews();
			dCount = pageCount;
		}
		for (int i = 0; i < dCount; i++) {
			ImageView iv = new ImageView(context);
			dotLayout.addView(iv, wrap2);
		}
		for (int i = 0; i < dotLayout.getChildCount(); i++) {
			ImageView iv = (ImageView) dotLayout.getChildAt(i);
			iv.setVisibility(View.VISIBLE);
			if (i == index) {
				iv.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.dot_focused));
			} else {
				iv.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.dot_normal));
			}
		}
	}
	/**
	 * Creates one zoomable page that finishes on tap and offers saving on long press, and appends
	 * it to listViews. An empty first path adds no page. The first path fills the same getBitmap2
	 * slot as initResourceReview's local path, relUrl fills the remote slot, and imageType comes
	 * from the current field value.
	 */
	private void addPhotoView(ArrayList<View> listViews, String remotePath, String relUrl) {
		if (StringUtils.isEmpty(remotePath)) {
			return;
		}
		final PhotoView mPhotoView = new PhotoView(context);
		Gallery.LayoutParams mLayoutParams = new Gallery.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPhotoView.setLayoutParams(mLayoutParams);
		mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

			@Override
			public void onViewTap(View arg0, float arg1, float arg2) {
				Logger.debug(LOG_TAG, "onViewTap()");
				getBaseActivity().finish();
			}
		});
		mPhotoView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Logger.debug(LOG_TAG, "onLongClick()");
				Bitmap bm = mPhotoView.getImageBitmap();
				if (null == bm) {
					Logger.debug(LOG_TAG, "initReviewResourceImage() 图片未加载");
					return false;
				}
				showSaveImageDialog(bm);
				return false;
			}
		});
		Bitmap bm = BitmapCacheManager.getInstance().getBitmap2(0, remotePath, true,
				relUrl, imageType, Integer.MAX_VALUE, true, new BitmapCacheManager.GotBitmapListener() {

					@Override
					public void onGotBitmapOnThread(long hashKey, boolean isLocal, int imageType,
					                                String localPath, String remotePath, Bitmap bitmap) {
						if (null != bitmap) {
							mPhotoView.setImageBitmap(bitmap);
						} else {
							Logger.error(LOG_TAG, "onGotBitmap() null == bitmap");
						}
					}
				});
		// A cached bitmap is shown immediately. Otherwise the image_defalut drawable stays until
		// the listener sets the loaded bitmap.
		if (null != bm) {
			mPhotoView.setImageBitmap(bm);
		} else {
			mPhotoView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.image_defalut));
		}
		listViews.add(mPhotoView);
	}

	/**
	 * Registers for event 10077 so that event finishes the activity. onDestroy removes the same
	 * observer, and the two calls must stay paired.
	 */
	@Override
	public void onCreate(Bundle extras) {
		super.onCreate(extras);
		EventCenter.getInstance().addListener(10077, closeObserver);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance().remove(closeObserver);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug(LOG_TAG, "onActivityResult()");
	}
}
