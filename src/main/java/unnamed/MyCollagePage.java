/*
 * Shows a paged list of the users in one collage, loaded by the collage id through DataListLoader
 * on refresh and on each further page. init reads its inputs from the show-id intent or the
 * activity intent before super.init. A non-null subscribe detail then switches the header, the
 * detail-page navigation and the share path to their column variants. While the page lives it
 * listens for event 10046 to finish the activity and for 10081 to open the column's collage
 * detail. Share results come back with request 133, and leaving by back or by the left title
 * button cancels the activity result.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.belnora.zyj.Bean.PageViewConfigBean;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.OrderColumnCollageActivity;
import com.belnora.zyj.ui.page.BaseListPage;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.List;

import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelSubscribe;
import cyviro.model.KModelTopic;

import uilib.components.model.OrderColumnCollageHeadView;
import uilib.components.model.SignUpCollageHeadView;
import uilib.frame.BaseActivity;

/**
 * Lists the members of one collage. The header shows the topic, action and collage info taken from
 * the intent; a column's collage (opened from OrderColumnCollageActivity) comes with a subscribe
 * detail instead and gets the column's header.
 */
public class MyCollagePage extends BaseListPage{
	/**
	 * Only one of headView and orderHeadView is built, chosen by createHeaderView; onDestroy stops
	 * the countdown of whichever exists.
	 */
	private SignUpCollageHeadView headView;
	private KModelTopic.KAction action;
	private KModelCell.KTopic topic;
	private KModelBase.KCollageInfo collageInfo;
	/**
	 * From "v2"; picks the title and is passed to the sign-up header.
	 */
	private boolean isMine;
	private boolean isNotified;
	/**
	 * Non-null only for a column's collage; it picks the header, enables the 10081 navigation and
	 * routes share results to shareCollage.
	 */
	private KModelSubscribe.KSubscribeDetail subscribeDetail;
	private boolean isPreview;
	private boolean isSubscribed;
	private OrderColumnCollageHeadView orderHeadView;
	/**
	 * Registered for message 10081 in onCreate and removed either after the first such message or
	 * in onDestroy.
	 */
	private Observer collageObserver = new Observer() {

		@Override
		public void onNotify(Object sender, int msgId, Object... args) {
			switch (msgId) {
                case 10081:
                    // Only a column's collage has a detail page to open
                    if (subscribeDetail == null) break;
                    Intent detailIntent = new Intent(context, OrderColumnCollageActivity.class);
                    detailIntent.putExtra( "show.id",BaseActivity.SHOW_LOADING);
                    detailIntent.putExtra( IntentKeys.idKey, subscribeDetail.getSubscribeId());
                    // The detail page opens in its SHOW_LOADING state and is given only the
                    // subscribe id.
                    navigator.gotoBasePage(detailIntent,BaseActivity.SHOW_LOADING);
                    // Removal happens only on this path; without a subscribe detail the observer
                    // stays registered until onDestroy.
                    EventCenter.getInstance().remove(collageObserver);
                    break;
			}
		}

	};
	public MyCollagePage(Context context) {
		super(context, R.layout.layout_my_collage);
	}
	@Override
	public BaseTitleBar createTitleBar() {
		// isMine is set in init, so the title reflects it only if init has already run.
		String title = isMine ? "我的拼团" : "拼团";
		TitleBar titleBar = new TitleBar(context, title, null,
				null, null, null, null, null, null, null);
		titleBar.setRightIcon(R.drawable.icon_menu_more);
		titleBar.build();

		// The left title button ends the activity with RESULT_CANCELED, as onBackPressed does.
		titleBar.setListener(new TitleBar.TitleBarListener() {
			@Override
			public boolean onLeftClick() {
				((BaseActivity) context).setResult(Activity.RESULT_CANCELED);
				((BaseActivity) context).finish();
				return true;
			}
		});

		return titleBar;
	}
	@Override
	public boolean onBackPressed() {
		// The base handler runs first, then the activity finishes with RESULT_CANCELED regardless
		// of what that handler returned.
		super.onBackPressed();
		((BaseActivity) context).setResult(Activity.RESULT_CANCELED);
		((BaseActivity) context).finish();
		return true;
	}
	@Override
	public void init(Intent intent) {
		// All eight values come from one intent: the show-id intent when present, else the
		// activity intent, with no per-key fallback; the booleans default to false.
		if (getBaseActivity().getShowIdItent() != null) {
			action = (KModelTopic.KAction) getBaseActivity().getShowIdItent().getExtras().get("KAction");
			topic = (KModelCell.KTopic) getBaseActivity().getShowIdItent().getExtras().get("KTopic");
			collageInfo = (KModelBase.KCollageInfo) getBaseActivity().getShowIdItent().getExtras().get("v1");
			isMine = getBaseActivity().getShowIdItent().getExtras().getBoolean("v2",false);
			isNotified = getBaseActivity().getShowIdItent().getExtras().getBoolean("v3", false);
			subscribeDetail = (KModelSubscribe.KSubscribeDetail)(getBaseActivity().getShowIdItent().getExtras().get(IntentKeys.subscribeDetailKey));
			isPreview = getBaseActivity().getShowIdItent().getExtras().getBoolean(IntentKeys.extraV2, false);
			isSubscribed = getBaseActivity().getShowIdItent().getExtras().getBoolean(IntentKeys.extraV3, false);
		} else {
			action = (KModelTopic.KAction) getBaseActivity().getIntent().getExtras().get("KAction");
			topic = (KModelCell.KTopic) getBaseActivity().getIntent().getExtras().get("KTopic");
			collageInfo = (KModelBase.KCollageInfo) getBaseActivity().getIntent().getExtras().get("v1");
			isMine = getBaseActivity().getIntent().getExtras().getBoolean("v2",false);
			isNotified = getBaseActivity().getIntent().getExtras().getBoolean("v3", false);
			subscribeDetail = (KModelSubscribe.KSubscribeDetail)(getBaseActivity().getIntent().getExtras().get(IntentKeys.subscribeDetailKey));
			isPreview = getBaseActivity().getIntent().getExtras().getBoolean(IntentKeys.extraV2, false);
			isSubscribed = getBaseActivity().getIntent().getExtras().getBoolean(IntentKeys.extraV3, false);
		}
		// Fields are filled before super.init, so the steps it triggers can read them.
		super.init(intent);
	}
	@Override
	public PageViewConfigBean createViewConfig() {
		// Divider and header/footer colors match the background that initListView sets.
		PageViewConfigBean config =  new PageViewConfigBean(0.5f);
		config.setDividerColorResId(R.color.main_f8_color);
		config.setHeaderAndFooterColorResId(R.color.main_f8_color);
		config.setHeaderDividersEnabled(true);

		return config;
	}
	@Override
	public void initListView() {
		// The background is set before the base list setup runs.
		view.setBackgroundResource(R.color.main_f8_color);

		super.initListView();
	}
	@Override
	public View createHeaderView() {
		if (subscribeDetail != null) {
			orderHeadView = new OrderColumnCollageHeadView(context);
			orderHeadView.setData(subscribeDetail, collageInfo, isPreview, isSubscribed);
			return orderHeadView;
		}
		headView  = new SignUpCollageHeadView(context);
		headView.setData(topic, action, collageInfo, isMine, isNotified);
		return headView;
	}
	@Override
	public void loadRefreshData() {
		// Both loads key on collageInfo's id, so collageInfo must be present on either header
		// path; loadMoreData also passes the current pageIndex.
		DataListLoader.refreshCollages(collageInfo.getId(), dataList, refreshCallback, clickListener, 76, 0);
	}

	@Override
	public void loadMoreData() {
		DataListLoader.loadCollages(collageInfo.getId(), dataList, refreshCallback, pageIndex, clickListener, 76, 0);
	}

	@Override
	public void showItems(List<UniversalElementView> items4) {
		// Every call replaces the whole list; a null or empty result clears it and still notifies,
		// so stale rows disappear.
		if (items4 != null && items4.size() > 0) {
			items.clear();
			items.addAll(items4);
			listAdapter.notifyDataSetChanged();
		} else {
			items.clear();
			listAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void initListeners() {
		super.initListeners();
	}
	@Override
	public void onItemClick4(BaseItemModel item) {
		UniversalElementView ua = (UniversalElementView) item;
		final KModelBase.KCollageUser user = (KModelBase.KCollageUser) ua.getTag();
		if (user == null) return;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both observers are added here and removed in onDestroy.
		EventCenter.getInstance().addListener(10046, finishObserver);
		EventCenter.getInstance().addListener(10081, collageObserver);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (headView != null) headView.stopCountdown();
		if (orderHeadView != null) orderHeadView.stopCountdown();
		EventCenter.getInstance().remove(collageObserver);
		EventCenter.getInstance().remove(finishObserver);
	}
	private Observer finishObserver = new Observer() {

		@Override
		public void onNotify(Object sender, int id, Object... arg) {
			if (id == 10046) {
				// Finishing is posted to the UI thread.
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

					@Override
					public void run() {
						getBaseActivity().finish();
					}
				}));
			}
		}
	};

	@Override
	public void onActivityResult(int reqCode, int retCode, Intent intent) {
		super.onActivityResult(reqCode, retCode, intent);
		if (Activity.RESULT_OK == retCode) {
			if (intent == null)
				return;
			switch (reqCode) {
				// Request 133 carries the share result; subscribeDetail decides which share method
				// reads it.
				case 133:
					if (subscribeDetail != null) {
						shareCollage(intent);
					} else {
						shareCollageResult(intent);
					}
					break;
			}
		}
	}
	private void shareCollageResult(Intent data) {
		// Share type defaults to 1. Action and collage come from the result intent, while the
		// image is the page's topic cover, or its thumb when the cover URL is blank.
		int shareType = data.getExtras().getInt("fs.v3", 1);
		final KModelTopic.KAction action = (KModelTopic.KAction)data.getExtras().get("KAction");
		final KModelBase.KCollageInfo collage = (KModelBase.KCollageInfo)data.getExtras().get("KCollageInfo");
		ToastUtil.showLoading(context, "正在获取分享链接...");
		String pic = topic.getCover().getRelativeUrl();
		if (StringUtils.isBlank(pic)) pic = topic.getThumb().getRelativeUrl();
		// The chosen relative URL is shared with the bitmap; a failed load shares with neither.
		final String url = pic;
		GlideImageLoader.getInstance().loadRelativeBitmap(context,pic, 4, new SimpleTarget() {

			@Override
			public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
				onBitmapReady((Bitmap) resource, glideAnimation);
			}

			public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> arg1) {
				ShareUtil.shareCollage2(shareType, action, collage, bitmap, url, null);
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				super.onLoadFailed(e, errorDrawable);
				ShareUtil.shareCollage2(shareType, action, collage, null, null, null);
			}
		});

	}
	//分享拼团
	private void shareCollage(Intent data){
		final int shareType = data.getExtras().getInt("fs.v3", 1);
		 // The column and the collage come from the result intent under their own keys, and the
		 // share image is the column's small cover.
		 final KModelSubscribe.KSubscribeDetail subcrible = (KModelSubscribe.KSubscribeDetail) data.getExtras().get(IntentKeys.subcribleKey);
		 final KModelBase.KCollageInfo collageInfo = (KModelBase.KCollageInfo) data.getExtras().get(IntentKeys.collageInfoKey);
		ToastUtil.showToast(context, "正在获取分享链接...");
		 final String coverImgUrl = subcrible.getCoverMin().getRelativeUrl();
	        // Typed to Bitmap, so no cast is needed; a failed load shares without a bitmap or
	        // image URL.
	        GlideImageLoader.getInstance().loadRelativeBitmap(context, coverImgUrl, 4, new SimpleTarget<Bitmap>() {
	            @Override
	            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
	                ShareUtil.shareCollageSubscribe(shareType, subcrible, collageInfo, bitmap, coverImgUrl, null);
	            }
	            @Override
	            public void onLoadFailed(Exception e, Drawable errorDrawable) {
	                super.onLoadFailed(e, errorDrawable);
	                ShareUtil.shareCollageSubscribe(shareType, subcrible, collageInfo, null, null, null);
	            }
	        });
	}
}
