/*
 * Shows the confirmation screen after signing up for an activity. init reads the action, topic,
 * proof text, QR code, linked item, collage info and review status from the launching intent;
 * bindViews then finds the views and fillViews fills them. Clicks open the sign-up editor, the
 * topic, a share chooser, a save-locally menu or web pages. The share chooser returns through
 * onActivityResult to handleShare, which fetches per-channel links from ShareEngine. Weixin shares
 * go through shareToWx and, when an image URL exists, shareWithImage, which loads the picture
 * before sharing.
 */
package com.belnora.zyj.ui.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.common.ThreadPool;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.RegistrationActivity;

import java.util.List;

import cyviro.model.KModelBase;
import cyviro.model.KModelBase.KCollageInfo;
import cyviro.model.KModelCell;
import cyviro.model.KModelCell.KNtItem;
import cyviro.model.KModelCell.KResource;
import cyviro.model.KModelCell.KTopic;
import cyviro.model.KModelTopic.EPriceCheckStatus;
import cyviro.model.KModelTopic.KAction;
import cyviro.model.KModelTopic.KJoinSetting;

import uilib.components.NTButton;
import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;
import uilib.frame.BaseActivity;

import unnamed.ActivityUtil;
import unnamed.ActivityUtil2;
import unnamed.AlertDialogs;
import unnamed.BasePage;
import unnamed.NoteEngine;
import unnamed.BaseTitleBar;
import unnamed.BitmapCacheManager;
import unnamed.BitmapCacheManager;
import unnamed.DateUtil;
import unnamed.GlideImageLoader;
import unnamed.ImageUtils2;
import unnamed.IpPlot;
import unnamed.Logger;
import unnamed.NetworkEngine;
import unnamed.PageUtil;
import unnamed.PbUtil;
import unnamed.PhoneDialer;
import unnamed.PriceFormatter;
import unnamed.ShareEngine;
import unnamed.ShareUtil;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.TitleBar;
import unnamed.ToastUtil;
import unnamed.WeixinEngine;

public class RegistrationSuccessPage extends BasePage implements OnClickListener {
	private static final String TAG = "RegistrationSuccessPage";

	/**
	 * Model fields set only by init from intent extras (keys KAction, KTopic and v1 to v6);
	 * fillViews, the click handlers and the share path all read them, so init must run first.
	 */
	private KAction action;
	private KTopic topic;
	private String proof;
	private String signUpName;
	private KNtItem item;
	private KCollageInfo collageInfo;
	private String qrCode;
	private EPriceCheckStatus checkStatus;

	/**
	 * Views looked up by id in bindViews rather than through ButterKnife.
	 */
	private NTTextView title;
	private NTTextView proofText;
	private ImageView codeImage;
	private NTTextView timeText;
	private NTTextView addressText;
	private NTTextView feeText;
	private LinearLayout telephoneLayout;
	private NTTextView telephoneText;
	private NTTextView feeExplainText;
	private View explainLayout;
	private LinearLayout proofLayout;
	private NTTextView nameText;

	/**
	 * Filled by ButterKnife.bind in bindViews via RegistrationSuccessPage$$ViewBinder;
	 * package-visible so that binder can assign them.
	 */
	@BindView(R.id.rl_clock)
	RelativeLayout mRelativeLayoutClock;
	@BindView(R.id.iv_clock_image)
	NtBorderImageView mImageViewClockImage;
	@BindView(R.id.tv_clock_name)
	NTTextView mNTTextViewClockName;
	@BindView(R.id.tv_clock_join_num)
	NTTextView mNTTextViewClockJoinNum;
	@BindView(R.id.rl_collage)
	RelativeLayout mRelativeLayoutCollage;
	@BindView(R.id.iv_collage_image)
	NtBorderImageView mImageViewCollageImage;
	@BindView(R.id.tv_collage_name)
	NTTextView mNTTextViewCollageName;
	@BindView(R.id.tv_collage_time)
	NTTextView mNTTextViewCollageTime;

	@BindView(R.id.ll_check)
	LinearLayout mLinearLayoutCheck;
	@BindView(R.id.tv_check_status)
	NTTextView mNTTextViewStatus;
	@BindView(R.id.tv_check_hint)
	NTTextView mNTTextViewHint;

	/**
	 * Each dialog is built on its first click and then reused, so its menu and listener are fixed
	 * at that point.
	 */
	private Dialog mapDialog;
	private Dialog callDialog;

	public RegistrationSuccessPage(Context context) {
		super(context, R.layout.layout_registration_success);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		String titleText = "报名成功";
		// Relies on checkStatus having been read in init. Any status other than the two below
		// keeps the default title.
		switch (checkStatus) {
		case MPS_NO_DEAL:
			titleText = "审核中";
			break;
		case MPS_FAIL_TO_PASS:
			titleText = "审核中不通过";
			break;
		}
		TitleBar titleBar = new TitleBar(context, titleText, "", null, null, null, null, null, null, null);
		titleBar.i();
		return titleBar;
	}

	@Override
	public void init(Intent intent) {
		// Two sources in order: first the page-specific intent from getShowIdItent, then, only if
		// action is still null, the activity's own intent, whose values replace every field read
		// so far.
		if (getBaseActivity().getShowIdItent() != null) {
			Logger.d(TAG, "内部activity页面跳转");
			Bundle extras = getBaseActivity().getShowIdItent().getExtras();
			action = (KAction) extras.get("KAction");
			topic = (KTopic) extras.get("KTopic");
			proof = (String) extras.get("v1");
			signUpName = (String) extras.get("v2");
			qrCode = (String) extras.get("v3");
			item = (KNtItem) extras.get("v4");
			collageInfo = (KCollageInfo) extras.get("v5");
			checkStatus = (EPriceCheckStatus) extras.get("v6");
		}
		if (action == null) {// 外部activity页面跳转
			Logger.d(TAG, "外部activity页面跳转");
			// getExtras() must be non-null here, or the next line fails.
			Bundle extras = getBaseActivity().getIntent().getExtras();
			action = (KAction) extras.get("KAction");
			topic = (KTopic) extras.get("KTopic");
			proof = (String) extras.get("v1");
			signUpName = (String) extras.get("v2");
			qrCode = (String) extras.get("v3");
			item = (KNtItem) extras.get("v4");
			collageInfo = (KCollageInfo) extras.get("v5");
			checkStatus = (EPriceCheckStatus) extras.get("v6");
		}
		// The fields are set before super.init and bindViews because fillViews reads them as soon
		// as the views are found.
		super.init(intent);
		bindViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void bindViews() {
		// Must run before fillViews, which writes to the ButterKnife-bound check, clock and
		// collage views.
		ButterKnife.bind(this, view);

		title = (NTTextView) view.findViewById(R.id.tv_title);
		proofText = (NTTextView) view.findViewById(R.id.tv_proof);
		codeImage = (ImageView) view.findViewById(R.id.iv_code);
		timeText = (NTTextView) view.findViewById(R.id.tv_time);
		addressText = (NTTextView) view.findViewById(R.id.tv_address);
		feeText = (NTTextView) view.findViewById(R.id.tv_fee);

		telephoneLayout = (LinearLayout) view.findViewById(R.id.ll_consulting_telephone);
		telephoneText = (NTTextView) view.findViewById(R.id.tv_consulting_telephone);
		NTButton btn = (NTButton) view.findViewById(R.id.btn_share);

		feeExplainText = (NTTextView) view.findViewById(R.id.tv_fee_explain);
		explainLayout = view.findViewById(R.id.explain_ly);
		proofLayout = (LinearLayout) view.findViewById(R.id.ll_sign_up_proof);

		RelativeLayout actionLayout = (RelativeLayout) view.findViewById(R.id.rl_action);
		RelativeLayout nameLayout = (RelativeLayout) view.findViewById(R.id.rl_name);
		nameText = (NTTextView) view.findViewById(R.id.tv_name);

		LinearLayout saveTicketLayout = (LinearLayout) view.findViewById(R.id.ll_save_ticket);
		LinearLayout releaseLayout = (LinearLayout) view.findViewById(R.id.ll_release);

		// These five views share onClick(View), which dispatches on the view id.
		nameLayout.setOnClickListener(this);
		actionLayout.setOnClickListener(this);
		btn.setOnClickListener(this);
		saveTicketLayout.setOnClickListener(this);
		releaseLayout.setOnClickListener(this);

		fillViews();
	}

	private void fillViews() {

		// Without an action, the header, fee, contact and proof views keep their layout defaults;
		// the review banner, clock and collage sections below still run.
		if (action != null) {
			title.setText(action.getTitle());
			timeText.setText(
					"活动时间：" + DateUtil.formatTime(action.getStartTime(), "yyyy-MM-dd HH:mm") + "至" + DateUtil.formatTime(action.getEndTime(), "yyyy-MM-dd HH:mm"));
			addressText.setText("活动地址：" + action.getAddress());
			// The address listener offers two map options for navigating to this address.
			addressText.setOnClickListener(new MapNavListener(action.getAddress()));
			// Shows the discount fee of the first price entry, or 0 when the action lists no price.
			feeText.setText(PriceFormatter.format(false, action.getPricesCount() > 0 ? action.getPrices(0).getDiscountFee() : 0) + "元");

			KJoinSetting join = action.getJoin();
			// Assumes getJoin() returns a value; the text reads as name followed by the phone in
			// parentheses.
			nameText.setText("报名人：" + join.getName() + " (" + join.getPhone() + ")");

			Logger.d(TAG, "mKAction", action, action.getOtherRemark());
			// A blank remark hides the whole explanation block rather than showing an empty text.
			if (StringUtils.isBlank(action.getOtherRemark())) {
				explainLayout.setVisibility(View.GONE);
			} else {
				feeExplainText.setText(action.getOtherRemark());
			}

			if (StringUtils.isBlank(action.getHotline())) {
				telephoneLayout.setVisibility(View.GONE);
			} else {
				telephoneText.setText("咨询电话：" + action.getHotline());
				telephoneText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Builds the one-item menu on first use; choosing it dials the hotline
						// read from action at that moment.
						if (callDialog == null) {
							String[] items = new String[] { "拨打咨询电话" };
							callDialog = AlertDialogs.showRadioMenu(context, "", items, new AlertDialogs.SelectionListener() {

								@Override
								public void confirm(String selectStr) {
									PhoneDialer.dial(context, action.getHotline(), true);
								}
							}, null);
						}
						callDialog.show();
					}
				});
			}

			// Proof and QR code are each shown only when non-empty; the QR code is fetched as a
			// relative URL through loadImage.
			if (StringUtils.isEmpty(proof)) {
				proofText.setVisibility(View.GONE);
			} else {
				proofText.setText("报名凭证：" + proof);
				proofText.setVisibility(View.VISIBLE);
			}
			if (StringUtils.isEmpty(qrCode)) {
				codeImage.setVisibility(View.GONE);
			} else {
				loadImage(qrCode, codeImage);
				codeImage.setVisibility(View.VISIBLE);
			}
		}
		// checkStatus must be non-null, since switching on a null enum throws. Only the two review
		// states show the banner; any other status leaves mLinearLayoutCheck as the layout defines
		// it.
		switch (checkStatus) {
		case MPS_NO_DEAL:
			mLinearLayoutCheck.setVisibility(View.VISIBLE);
			mLinearLayoutCheck.setBackgroundResource(R.color.orange);
			// mutate() gives this view its own drawable state, so the alpha of 30 out of 255 fades
			// only this banner and not other users of the same color resource.
			mLinearLayoutCheck.getBackground().mutate().setAlpha(30);
			mNTTextViewStatus.setText("报名凭证审核中");
			mNTTextViewHint.setText("报名凭证正在审核中，审核结果将通过消息及短信通知给您，若有疑问请联系客服400-000-0000。");
			break;
		case MPS_FAIL_TO_PASS:
			mLinearLayoutCheck.setVisibility(View.VISIBLE);
			mLinearLayoutCheck.setBackgroundResource(R.color.red_low_value);
			mLinearLayoutCheck.getBackground().mutate().setAlpha(30);
			mNTTextViewStatus.setText("报名凭证审核不通过");
			mNTTextViewHint.setText("您提交的报名凭证不符合要求，报名费用将在24小时内原路退回，若有疑问请联系客服400-000-0000。");
			break;
		}
		// item must be non-null. Any type other than EIT_NONE shows the clock card; its title,
		// summary and image come from the protobuf in getUiData(), and its target id comes from
		// getOpData().
		if (item.getItemType() != KModelCell.EItemType.EIT_NONE) {
			mRelativeLayoutClock.setVisibility(View.VISIBLE);
			mImageViewClockImage.setCoverTyoe(2);
			KModelCell.KUiInfo uiInfo = null;
			// Parse errors are only printed; no fallback values are set.
			try {
				uiInfo = KModelCell.KUiInfo.parseFrom(item.getUiData());
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			KModelCell.KOpSubject subject = null;
			try {
				subject = KModelCell.KOpSubject.parseFrom(item.getOpData());
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			// Copied to a final local so the click listener can capture it.
			final String subjectId = subject.getSubjectId();
			mNTTextViewClockName.setText(uiInfo.getTitle());
			mNTTextViewClockJoinNum.setText(uiInfo.getSummary());
			loadImage(uiInfo.getImageUrl().getRelativeUrl(), mImageViewClockImage);
			mRelativeLayoutClock.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtil.c(context, subjectId);
				}
			});
		}
		// collageInfo must be non-null; only the ECIS_COMPLETE status shows the collage card with
		// the user's nickname, start time and avatar.
		if (collageInfo.getCollageInfoStatus() == KModelBase.ECollageInfoStatus.ECIS_COMPLETE) {
			mRelativeLayoutCollage.setVisibility(View.VISIBLE);
			mImageViewCollageImage.setCoverTyoe(2);
			mNTTextViewCollageName.setText(collageInfo.getUserId().getNickName());
			mNTTextViewCollageTime.setText(DateUtil.formatTime(collageInfo.getStartTime(), "yyyy-MM-dd HH:mm"));
			loadImage(collageInfo.getUserId().getAvatar().getRelativeUrl(), mImageViewCollageImage);
			mRelativeLayoutCollage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens REGISTRATION_PAGE_6 for a result under request 132; a RESULT_OK reply
					// makes onActivityResult finish the host activity.
					Intent intent = new Intent(context, RegistrationActivity.class);
					intent.putExtra("show.id", RegistrationActivity.REGISTRATION_PAGE_6);
					intent.putExtra("KAction", action);
					intent.putExtra("KTopic", topic);
					intent.putExtra("v1", collageInfo);
					ActivityUtil.startActivityResult((BaseActivity) context, intent, 132);
				}
			});
		}
	}

	private void loadImage(String url, ImageView imageView) {
		// Shared by the QR code, clock and collage images; the last argument is passed to
		// GlideImageLoader unchanged.
		GlideImageLoader.getInstance().loadRelativeImage(context, imageView, url, 2);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Dispatches on the view id; rl_name reopens the sign-up form as REGISTRATION_PAGE_2 with
		// the current action, topic and name.
		switch (v.getId()) {
		case R.id.rl_name:
			intent = new Intent(context, RegistrationActivity.class);
			intent.putExtra("show.id", RegistrationActivity.REGISTRATION_PAGE_2);
			intent.putExtra("KAction", action);
			intent.putExtra("v1", signUpName);// name
			intent.putExtra("KTopic", topic);
			intent.putExtra("type.page", 1);
			ActivityUtil.a(context, intent);
			break;
		case R.id.rl_action:
			ActivityUtil2.openTopic(context, topic);
			break;
		case R.id.btn_share:
			intent = new Intent(context, FullScreenActivity.class);
			intent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_SHARE);
			intent.putExtra("fs.v4", topic);
			intent.putExtra("fs.v5", 355);
			intent.putExtra("fs.v8", "帖子");
			// The result comes back to onActivityResult3 under request 108 and goes to
			// handleShare.
			ActivityUtil.startActivityResult(getBaseActivity(), intent, 108);
			break;
		case R.id.ll_save_ticket:
			// Saving captures proofLayout as it appears on screen into a bitmap and stores that
			// locally.
			AlertDialogs.showRadioMenu(getBaseActivity(), "", new String[] { "保存到本地" }, new AlertDialogs.SelectionListener() {
				@Override
				public void confirm(String selectStr) {
					if ("保存到本地".equals(selectStr)) {
						Bitmap bitmap = BitmapCacheManager.captureView(proofLayout);
						BitmapCacheManager.saveToLocal2(context, bitmap);
					}
				}
			}, null);
			break;
		case R.id.ll_release:
			ActivityUtil2.openWebView(context, false, "发布活动", NetworkEngine.getDoUrl2(IpPlot.getApplyUrl()));
			break;
		case R.id.tv_apply_about:
			ActivityUtil2.openWebView(context, false, "申请举办活动", NetworkEngine.getDoUrl2(IpPlot.getManPageUrl("action")));
			break;
		default:
			break;
		}
	}

	/**
	 * Click listener for the address line; it is an inner class so it can reuse the page's
	 * mapDialog and context.
	 */
	public class MapNavListener implements OnClickListener {

		private String address;

		public MapNavListener(String address) {
			this.address = address;
		}

		@Override
		public void onClick(View v) {
			Logger.d(TAG, "onClick()");
			String[] items = new String[] { "使用高德地图导航", "使用百度地图导航" };
			// The dialog is cached in the page field, so the address it navigates to is fixed by
			// the first click.
			if (mapDialog == null) {
				mapDialog = AlertDialogs.showRadioMenu(context, "", items, new AlertDialogs.SelectionListener() {

					@Override
					public void confirm(String selectStr) {
						if ("使用高德地图导航".equals(selectStr)) {
							// The first option passes code 220 and the second passes 219 to
							// openMapNavigation; any other selection does nothing.
							PageUtil.openMapNavigation(context, 220, address);
						} else if ("使用百度地图导航".equals(selectStr)) {
							PageUtil.openMapNavigation(context, 219, address);
						}
					}
				}, null);
			}
			mapDialog.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Logger.d(TAG, "onActivityResult()");
		// 108 is the share chooser started from btn_share; 132 is the collage detail started from
		// the collage card.
		switch (requestCode) {
		case 108:// 分享
			handleShare(resultCode, intent);
			break;
		case 132:
			if (Activity.RESULT_OK == resultCode) {
				getBaseActivity().finish();
			}
			break;
		default:
			break;
		}
	}

	private void handleShare(int resultCode, Intent intent) {
		Logger.d(TAG, "handleShare()");
		// Ignores cancelled results and missing data; the chooser must put the chosen channel in
		// fs.v3 and the topic in fs.v4.
		if (Activity.RESULT_OK == resultCode && intent != null) {
			// A missing fs.v3 defaults to 7, which matches no case below, so nothing is shared.
			int type = intent.getExtras().getInt("fs.v3", 7);
			final KTopic sharedTopic = (KTopic) intent.getExtras().get("fs.v4");
			Logger.d(TAG, "handleShare()", type, sharedTopic.getId());
			// Each channel maps to a ShareEngine code (6 to 64, 1 to 1, 2 to 2, 5 to 32) and shows
			// a loading toast. It then uses the matching link from the callback: wbLink for
			// shareTopicToWB2, wxLink with scene 0 and pyqLink with scene 1 for shareToWx, and
			// qqLink for shareTopicToQQ2.
			switch (type) {
			case 6:
				ToastUtil.showLoading(context, "正在准备分享...");
				ShareEngine.getInstance().shareTopic(sharedTopic, 64, new NoteEngine.ShareCallback() {
					@Override
					public void onShare(String wxLink, String pyqLink, String qqLink, String wbLink, String otherLink) {
						Logger.d(TAG, "handleShare() SHARE_TO_WB", qqLink, wbLink);
						ShareUtil.shareTopicToWB2(sharedTopic, wbLink);
					}
				});
				break;
			case 1:
				ToastUtil.showLoading(context, "正在准备分享...");
				ShareEngine.getInstance().shareTopic(sharedTopic, 1, new NoteEngine.ShareCallback() {
					@Override
					public void onShare(String wxLink, String pyqLink, String qqLink, String wbLink, String otherLink) {
						Logger.d(TAG, "handleShare() SHARE_TO_WX_TLZ", wxLink, pyqLink);
						shareToWx(sharedTopic, 0, wxLink);
					}

				});
				break;
			case 2:
				ToastUtil.showLoading(context, "正在准备分享...");
				ShareEngine.getInstance().shareTopic(sharedTopic, 2, new NoteEngine.ShareCallback() {
					@Override
					public void onShare(String wxLink, String pyqLink, String qqLink, String wbLink, String otherLink) {
						Logger.d(TAG, "handleShare() SHARE_TO_WX_PYQ", wxLink, pyqLink);
						shareToWx(sharedTopic, 1, pyqLink);
					}
				});
				break;
			case 5:
				ToastUtil.showLoading(context, "正在准备分享...");
				ShareEngine.getInstance().shareTopic(sharedTopic, 32, new NoteEngine.ShareCallback() {
					@Override
					public void onShare(String wxLink, String pyqLink, String qqLink, String wbLink, String otherLink) {
						Logger.d(TAG, "handleShare() SHARE_TO_QQ", qqLink, wbLink);
						ShareUtil.shareTopicToQQ2(sharedTopic, qqLink);
					}
				});
				break;
			}

		}
	}

	/**
	 * type is the WeixinEngine scene chosen in handleShare, 0 or 1. Only the app-icon path shares
	 * directly from here; both URL paths go through shareWithImage, which loads the picture first.
	 */
	private void shareToWx(final KTopic sharedTopic, final int type, final String shareLink) {
		String relativeUrl = sharedTopic.getCover().getRelativeUrl();
		Logger.d(TAG, "shareToWx()", relativeUrl);
		if (StringUtils.isBlank(relativeUrl)) {
			// No cover: use the first image attachment, or the app icon if there is none
			KResource tres = findImageResource(PbUtil.parseTopicBody(sharedTopic.getData()).getResourceListList());
			if (tres == null) {
				Logger.d(TAG, "shareToWx() tres null");
				// The icon drawable comes from SkinManager, so the current skin decides the
				// thumbnail.
				Bitmap bitmap = ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
				String content = getJoinerName()
						+ "已报名参加了这次活动，你也来看看吧!";
				Logger.d(TAG, "shareToWx()", content);
				WeixinEngine.getInstance2().share(1, sharedTopic.getTitle(), shareLink, content, bitmap, null, null, type,
						new WeixinEngine.Callback() {
							@Override
							public void onResult(boolean flag) {
								Logger.d(TAG, "shareToWx() 分享成功", sharedTopic.getId(), shareLink);
							}

							@Override
							public void onFailure() {
							}

						});
			} else {
				relativeUrl = tres.getFileUrl().getRelativeUrl();
				Logger.d(TAG, "shareToWx()", relativeUrl);
				shareWithImage(sharedTopic, relativeUrl, type, shareLink);
			}
		} else {
			shareWithImage(sharedTopic, relativeUrl, type, shareLink);
		}
	}

	/**
	 * Requires action to be non-null; the share text starts with the joiner's name.
	 */
	private String getJoinerName() {
		return action.getJoin().getName();
	}

	/**
	 * Builds the same text as the icon path, then posts a RegistrationSuccessPage$2 to the UI
	 * thread. That runnable loads imageUrl with Glide, and the share happens only in its target's
	 * onResourceReady.
	 */
	private void shareWithImage(final KTopic sharedTopic, String imageUrl, final int type, final String shareLink) {
		final String topicTitle = sharedTopic.getTitle();
		final String content = getJoinerName()
				+ "已报名参加了这次活动，你也来看看吧!";
		Logger.d(TAG, "shareToWx()", content);
		ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(
				new RegistrationSuccessPage$2(this, imageUrl, topicTitle, shareLink, content, type, sharedTopic)));
	}

	/**
	 * Returns the first non-null entry of type EAT_Image, or null for a null list or when none
	 * matches; for example, [null, non-image, image A, image B] yields image A.
	 */
	private KResource findImageResource(List<KResource> list) {
		if (list == null) {
			return null;
		}
		for (KResource res : list) {
			if (res == null) {
				continue;
			}
			if (KModelCell.EAttachType.EAT_Image == res.getType()) {
				return res;
			}
		}
		return null;
	}

}
