/*
 * Shows one subscribable course: a header, a two-tab pager with intro and catalog fragments, a
 * bottom buy bar and a share-sell badge, all driven by the KSubscribeDetail that init reads from
 * the activity's intent. Clicks route through onClick to a preview activity, a free subscribe
 * request, the pay screen or an invite dialog, or an invite-card web page. Share screens report
 * back through onActivityResult, where a cover bitmap is loaded before handing off to ShareUtil.
 * An EventCenter observer, registered in onCreate and removed in onDestroy, reacts to two event
 * ids by rerunning the subscribe click or finishing into the column order screen.
 */
package com.belnora.zyj.ui.page;

import unnamed.GlideImageLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.base.common.ThreadPool.TPRunnable;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.ColumPreviewActivity;
import com.belnora.zyj.ui.activity.PayActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore.ECmd;
import cyviro.model.KModelBase.KCollageInfo;
import cyviro.model.KModelSubscribe.CSSubscribe;
import cyviro.model.KModelSubscribe.KSubscribeDetail;

import uilib.components.NTCourseHeaderView;
import uilib.components.NTTextView;
import uilib.pages.scrollablelayoutlib.RecipelTabViewGroup;
import uilib.pages.scrollablelayoutlib.ScrollableLayout;
import uilib.pages.scrollablelayoutlib.TTHomeViewPager;

import unnamed.EventCenter;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.SubscribeColumnFragment;
import unnamed.CourseIntroFragment;
import unnamed.SkinManager;
import unnamed.PriceFormatter;
import unnamed.ShareTextBuilder;
import unnamed.ViewAnimations;
import unnamed.PageUtil;
import unnamed.ActivityUtil;
import unnamed.AlertDialogs;
import unnamed.LoadingDialog;
import unnamed.ToastUtil;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.BaseFragment;
import unnamed.RecipelPagerAdapter;
import unnamed.TitleBar;
import unnamed.IpPlot;
import unnamed.ActivityUtil;
import unnamed.StringUtils;
import unnamed.ShareUtil;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Acts as its own click listener so all bound click targets share the one switch in onClick.
 */
public class CoursePage extends BasePage implements android.view.View.OnClickListener {
	/**
	 * The bound fields are filled when ButterKnife.bind runs in initViews and are null before
	 * that.
	 */
	@BindView(R.id.sweep_view_pager)
	TTHomeViewPager mViewPager;
	@BindView(R.id.scrollableLayout)
	ScrollableLayout mScrollLayout;
	@BindView(R.id.top_tab_view)
	RecipelTabViewGroup mTabView;
	@BindView(R.id.course_header_view)
	NTCourseHeaderView mNTCourseHeaderView;
	@BindView(R.id.ll_bottom)
	LinearLayout mLinearLayoutBottom;
	@BindView(R.id.tv_try_listen)
	NTTextView mNTTextViewPreview;
	@BindView(R.id.tv_order)
	NTTextView mNTTextViewOrder;

	private CourseIntroFragment introFragment;
	private SubscribeColumnFragment catalogFragment;
	/**
	 * Index matches both the tab and the pager position; onPageSelected uses it to pick the scroll
	 * container.
	 */
	List<BaseFragment> pages;
	private FragmentManager fragmentManager;
	/**
	 * Every view method dereferences this without a null check, so the intent extras read in init
	 * must carry it.
	 */
	private KSubscribeDetail subscribeDetail;
	private String userName;

	/**
	 * Created on the first showLoading and reused afterwards.
	 */
	private LoadingDialog loadingDialog;

	private void showLoading() {
		if (null == loadingDialog) {
			loadingDialog = new LoadingDialog(context);
			loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
		}

		loadingDialog.show();
	}

	private void hideLoading() {
		// The isShowing check makes a hide without a prior show, or a repeated hide, do nothing.
		if (null != loadingDialog && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public CoursePage(Context context, FragmentManager fragmentManager) {
		super(context, R.layout.layout_course);
		// Kept for the pager adapter created in initTabsAndPager.
		this.fragmentManager = fragmentManager;
	}

	@Override
	public BaseTitleBar createTitleBar() {
		return new TitleBar(context);
	}

	@Override
	public void init(Intent intent) {
		// The intent from getShowIdItent takes priority over the activity's own intent; whichever
		// is used must carry extras, since getExtras() is dereferenced directly.
		if (getBaseActivity().getShowIdItent() != null) {
			subscribeDetail = (KSubscribeDetail) getBaseActivity().getShowIdItent().getExtras().get("KSubcrible");
			userName = getBaseActivity().getShowIdItent().getExtras().getString("KUserId.username");
		} else {
			subscribeDetail = (KSubscribeDetail) getBaseActivity().getIntent().getExtras().get("KSubcrible");
			userName = getBaseActivity().getIntent().getExtras().getString("KUserId.username");
		}
		// The detail and user name are set before super.init and initViews so every later step can
		// read them.
		super.init(intent);
		initViews();
	}

	private void initViews() {
		// Binding must come first; every following step uses the bound fields.
		ButterKnife.bind(this, view);
		initHeader();
		initTabsAndPager();
		updateBottomBar();
		updateShareSell();
	}

	private void initTabsAndPager() {
		// With only two pages, a limit of 2 keeps both fragments alive while switching tabs.
		mViewPager.setOffscreenPageLimit(2);
		// Tab taps move the pager and pager changes call selectTab back, so tab and pager stay in
		// step whichever one the user drives.
		mTabView.setChoosePageListener(new RecipelTabViewGroup.PageChooseListener() {
			@Override
			public void onPageChoose(int position) {
				mViewPager.setCurrentItem(position, true);
			}
		});
		ArrayList<String> tabNames = new ArrayList<String>();
		tabNames.add("课程介绍");
		tabNames.add("课程目录");
		mTabView.setTabTitles(tabNames);
		pages = new ArrayList<BaseFragment>();
		introFragment = CourseIntroFragment.newInstance(subscribeDetail);
		pages.add(introFragment);
		catalogFragment = SubscribeColumnFragment.newInstance(subscribeDetail);
		pages.add(catalogFragment);
		// Page 0 is shown first, so its fragment starts as the scroll container; onPageSelected
		// swaps it on every page change.
		mScrollLayout.getHelper().setScrollableContainer(pages.get(0));
		RecipelPagerAdapter sweepPagerAdapter = new RecipelPagerAdapter(fragmentManager, pages);
		mViewPager.setAdapter(sweepPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				mScrollLayout.getHelper().setScrollableContainer(pages.get(position));
				mTabView.selectTab(position);
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
	}

	private void updateBottomBar() {
		// Subscribers get no bottom bar; for others a free course shows the label alone and a paid
		// one appends the fee formatted with formatPrice(true, ...).
		if (subscribeDetail.getSubscriber()) {
			mLinearLayoutBottom.setVisibility(View.GONE);
			return;
		} else {
			mLinearLayoutBottom.setVisibility(View.VISIBLE);
			if (subscribeDetail.getFree()) {
				mNTTextViewOrder.setText("加入学习");
			} else {
				mNTTextViewOrder.setText("加入学习" + PriceFormatter.formatPrice(true, (double) subscribeDetail.getFee()));
			}
		}
	}

	private void updateShareSell() {
		// These views are looked up directly rather than bound; when share-sell is off they stay
		// as the layout defines them.
		RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_share_sell);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_share_sell);
		NTTextView textView = (NTTextView) view.findViewById(R.id.tv_share_sell);
		if (subscribeDetail.getShareSell()) {
			// The earned amount is formatted with the first argument false, unlike the fee in
			// updateBottomBar.
			textView.setText("赚" + PriceFormatter.formatPrice(false, (double) subscribeDetail.getEarnMoney()) + "元");
			ViewAnimations.slideInAndRevealImage(relativeLayout, imageView, textView);
		}

	}

	@OnClick({ R.id.tv_try_listen, R.id.tv_order, R.id.iv_share_sell, R.id.rl_share_sell })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share_sell:
		case R.id.rl_share_sell:
			// The invite-card page is opened for a result with request code 108 + 120, which is
			// 228.
			ActivityUtil.openWebViewForResult(context, false, "邀请卡", NetworkEngine.getDoUrl2(IpPlot.getInviteCardBySubscribeUrl(subscribeDetail.getSubscribeId())), 108 + 120);
			break;
		case R.id.tv_try_listen:
			Intent previewItent = new Intent(context, ColumPreviewActivity.class);
			// Passed under the same key init reads, so the preview screen gets the same detail
			// object.
			previewItent.putExtra("KSubcrible", subscribeDetail);
			ActivityUtil.startActivity2(context, previewItent);
			break;
		case R.id.tv_order:
			onSubscribeClick();
			break;
		}
	}

	private void onSubscribeClick() {
		// Both conditions are needed: a course flagged free with a fee of 100 still goes to
		// goToPayOrInvite, and only a free flag with fee 0 or less subscribes directly.
		boolean isFree = subscribeDetail.getFree() && subscribeDetail.getFee() <= 0;
		if (isFree) {
			subscribeFree();
		} else {
			goToPayOrInvite();
		}

	}

	/**
	 * 订阅免费内容
	 */
	private void subscribeFree() {
		showLoading();
		// The free request uses pay type 1 with both fee fields set to 0 and the user name read in
		// init.
		CSSubscribe cs = CSSubscribe.newBuilder().setSubscribeId(subscribeDetail.getSubscribeId()).setPayType(1).setAcctFee(0).setThirdFee(0).setUserName(userName).build();
		NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSSubscribe, cs, false, new NetworkCallback() {

			@Override
			public void onFinish(int seq, ECmd cmdRegisterResponse, int errorCode, int subErrorCode, String errorMessage, GeneratedMessage response) {
				// Dismissal is posted to the UI thread through the thread pool, whatever thread
				// onFinish runs on.
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
					@Override
					public void run() {
						hideLoading();
					}
				}));

				// Success needs both error codes at 0 and a non-null response; otherwise the
				// mapped error message is shown and the page stays open.
				if (0 == errorCode && 0 == subErrorCode && null != response) {
					ToastUtil.show(context, "订阅成功");
					onSubscribeSuccess();
				} else {
					ToastUtil.show(context, PageUtil.getNetworkErrorMessage(errorCode, subErrorCode, errorMessage));
					return;
				}

			}
		});
	}

	private void initHeader() {
		// Return closes the hosting activity; share opens the full-screen share screen for a
		// result with the current detail.
		mNTCourseHeaderView.getmImageViewReturn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getBaseActivity().finish();
			}
		});
		mNTCourseHeaderView.getmImageViewShare().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityUtil.openFullScreenForResult(getBaseActivity(), subscribeDetail);
			}
		});
		mNTCourseHeaderView.bindDetail(subscribeDetail);
	}

	private void goToPayOrInvite() {
		// A non-blank id on getMyCollage leads to the invite dialog; otherwise PayActivity
		// receives page type 1, the title, the detail and the user name.
		if (!StringUtils.isBlank(subscribeDetail.getMyCollage().getId())) {
			// 是拼团
			showInviteDialog();
		} else {
			Intent intent = new Intent(context, PayActivity.class);
			intent.putExtra("type.page", 1);
			intent.putExtra("type.title.txt", "订阅课程");
			intent.putExtra("KSubscribeDetail", subscribeDetail);
			intent.putExtra("KUserId.username", userName);
			ActivityUtil.startActivity2(context, intent);

		}
	}

	private void showInviteDialog() {
		// Only the confirm button acts, opening the full-screen share; cancel does nothing.
		AlertDialogs.showGravityAlert(context, 0, "提醒", "您已加入拼团，快去邀请好友一起订阅吧", Gravity.CENTER, "取消", new String[] { "邀请好友" }, new AlertDialogs.ConfirmListener() {
			@Override
			public void confirm(String via) {
				ActivityUtil.openFullScreen(getBaseActivity(), subscribeDetail);
			}

			@Override
			public void cancel() {
			}
		}, true, 0);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data are dropped before any request code is
		// checked.
		if (Activity.RESULT_OK != resultCode || null == data) {
			return;
		}

		switch (requestCode) {
		// 108 leads to the lesson share, 108 + 25, which is 133, to the group-buy share.
		case 108: {
			handleShareResult(data);
			break;
		}
		case 108 + 25: {
			handleShareCoverResult(data);
			break;
		}
		}

	}

	private void handleShareCoverResult(final Intent data) {
		// A missing "fs.v3" defaults to 1 here but to 7 in handleShareResult.
		final int shareType = data.getExtras().getInt("fs.v3", 1);
		// This local shadows the field, so the share uses the detail returned in the result rather
		// than the page's own.
		final KSubscribeDetail subscribeDetail = (KSubscribeDetail) data.getExtras().get("KSubcrible");
		final KCollageInfo info = (KCollageInfo) data.getExtras().get("KCollageInfo");
		ToastUtil.showTip(context, "正在获取分享链接...");

		// Uses the small cover, while handleShareResult uses the large one.
		final String coverUrl = subscribeDetail.getCoverMin().getRelativeUrl();//分享链接时的封面图
		GlideImageLoader.getInstance().loadRelativeBitmap(context, coverUrl, 4, new SimpleTarget() {

			@Override
			public void onResourceReady(Object resource, final GlideAnimation transition) {
				// SimpleTarget is used raw, so the resource arrives as Object and is cast to
				// Bitmap here.
				onBitmapReady((Bitmap) resource, transition);
			}

			public void onBitmapReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
				ShareUtil.shareCollageSubscribe(shareType, subscribeDetail, info, resource, coverUrl, null);
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				super.onLoadFailed(e, errorDrawable);
				// A failed image load still shares, only without bitmap and cover URL.
				ShareUtil.shareCollageSubscribe(shareType, subscribeDetail, info, null, null, null);
			}
		});

	}

	private void handleShareResult(final Intent data) {
		final int shareType = data.getExtras().getInt("fs.v3", 7);
		final KSubscribeDetail subscribeDetail = (KSubscribeDetail) data.getExtras().get("KSubcrible");
		ToastUtil.showTip(context, "正在准备分享...");

		final String coverUrl = subscribeDetail.getCoverMax().getRelativeUrl();//分享链接时的封面图
		// A blank cover URL skips loading and shares without an image straight away.
		if (StringUtils.isBlank(coverUrl)) {
			shareWithCover(shareType, subscribeDetail, null, null);
		} else {
			GlideImageLoader.getInstance().loadRelativeBitmap(context, coverUrl, 4, new SimpleTarget() {

				@Override
				public void onResourceReady(Object resource, final GlideAnimation transition) {
					onBitmapReady((Bitmap) resource, transition);
				}

				public void onBitmapReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
					shareWithCover(shareType, subscribeDetail, resource, coverUrl);
				}

				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					super.onLoadFailed(e, errorDrawable);
					shareWithCover(shareType, subscribeDetail, null, null);
				}
			});
		}
	}

	private void shareWithCover(final int shareType, final KSubscribeDetail subscribeDetail, Bitmap coverBitmap, String coverUrl) {
		// ShareUtil hands the resulting link to this callback, which opens the topic editor with
		// it.
		ShareUtil.shareLesson(shareType, subscribeDetail, coverBitmap, coverUrl, new ShareUtil.ShareCallback() {

			@Override
			public void onCallback(final String link) {
				ShareTextBuilder.startEditTopic(context, "课程", subscribeDetail, false, link);
			}
		});
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Both listeners are removed in onDestroy; the observer must stay registered only while
		// the page exists.
		EventCenter.getInstance().addListener(10139, notifyObserver);
		EventCenter.getInstance().addListener(10081, notifyObserver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// remove takes only the observer, so both registrations made in onCreate are dropped
		// together.
		EventCenter.getInstance().remove(notifyObserver);
	}

	/**
	 * Event 10081 goes to onSubscribeSuccess, which posts to the UI thread itself; 10139 posts
	 * onSubscribeClick to the UI thread because that path shows dialogs and starts activities.
	 */
	private Observer notifyObserver = new Observer() {

		@Override
		public void onNotify(Object sender, int id, Object... args) {
			switch (id) {
			case 10081: {
				onSubscribeSuccess();
				break;
			}

			case 10139: {
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
					@Override
					public void run() {
						onSubscribeClick();
					}
				}));
				break;
			}
			}
		}
	};

	private void onSubscribeSuccess() {
		// Called from the free-subscribe callback and event 10081; both steps are posted to the UI
		// thread, opening the column order screen with 5 and then finishing this activity.
		ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
			@Override
			public void run() {
				ActivityUtil.openColumnOrder(context, subscribeDetail.getSubscribeId(), 5);
				getBaseActivity().finish();
			}
		}));
	}
}
