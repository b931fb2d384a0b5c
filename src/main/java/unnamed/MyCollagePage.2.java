package unnamed;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.base.common.Observer;
import com.belnora.zyj.Bean.PageViewConfigBean;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.OrderColumnCollageActivity;
import com.belnora.zyj.ui.page.BaseListPage;

import java.util.List;

import cyviro.model.KModelBase;
import cyviro.model.KModelSubscribe;

import uilib.components.model.OrderColumnCollageHeadView;

/**
 * Lists the members of one collage, chosen by collageInfo's id, under a header built from the
 * subscribe detail, collage info and the preview and subscribed flags.
 */
public class MyCollagePage extends BaseListPage {

	private KModelSubscribe.KSubscribeDetail subscribeDetail;
	private KModelBase.KCollageInfo collageInfo;
	private boolean isPreview;
	private boolean isSubscribed;
	private OrderColumnCollageHeadView headView;
	/**
	 * Registered for message 10081 in onCreate2 and removed either after the first such message or
	 * in onDestroy2.
	 */
	private Observer collageObserver = new Observer() {

		@Override
		public void onNotify(Object sender, int msgId, Object... args) {
			switch (msgId) {
                case 10081:
                    Intent detailIntent = new Intent(context, OrderColumnCollageActivity.class);
                    detailIntent.putExtra( "show.id",0);
                    // The detail page is opened by subscribe id, so subscribeDetail must already
                    // be set from the intent when 10081 arrives.
                    detailIntent.putExtra( IntentKeys.idKey, subscribeDetail.getSubscribeId());
                    navigator.gotoBasePage(detailIntent,0);
                    // Unregistering here means a repeated 10081 cannot open the detail page a
                    // second time from this page.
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

		TitleBar titleBar = null;
        titleBar = new TitleBar(context, "我的拼团", null ,null, null, null, null, null, null,null);
        titleBar.setRightIcon(R.drawable.icon_menu_more);
        titleBar.showBackButton();
		return titleBar;
	}

	@Override
	public void init3(Intent intent) {
            // The show-id intent, when present, takes precedence over the launch intent, and all
            // four values are read from the same one. The chosen intent must carry extras.
            if (getBaseActivity().getShowIdItent() != null) {
                subscribeDetail = (KModelSubscribe.KSubscribeDetail)(getBaseActivity().getShowIdItent().getExtras().get(IntentKeys.subscribeDetailKey));
                collageInfo = (KModelBase.KCollageInfo)(getBaseActivity().getShowIdItent().getExtras().get(IntentKeys.extraV1));
                isPreview = getBaseActivity().getShowIdItent().getExtras().getBoolean(IntentKeys.extraV2, false);
                isSubscribed = getBaseActivity().getShowIdItent().getExtras().getBoolean(IntentKeys.extraV3, false);
    
            } else {
                subscribeDetail = (KModelSubscribe.KSubscribeDetail)(getBaseActivity().getIntent().getExtras().get(IntentKeys.subscribeDetailKey));
                collageInfo = (KModelBase.KCollageInfo)(getBaseActivity().getIntent().getExtras().get(IntentKeys.extraV1));
                isPreview = getBaseActivity().getIntent().getExtras().getBoolean(IntentKeys.extraV2, false);
                isSubscribed = getBaseActivity().getIntent().getExtras().getBoolean(IntentKeys.extraV3, false);
    
            }
            // The fields are assigned before super.init3 runs, so they are already set for
            // anything it triggers.
            super.init3(intent);
		}
	@Override
	public PageViewConfigBean createViewConfig() {
		final PageViewConfigBean config = new PageViewConfigBean(0.5f);
		config.setDividerColorResId(R.color.main_f8_color);
		config.setHeaderAndFooterColorResId(R.color.main_f8_color);
		config.setHeaderDividersEnabled(true);
		return config;
	}

	@Override
	public void initListView() {
		this.view.setBackgroundResource(R.color.main_f8_color);
		super.initListView();
	}

	@Override
	public View createHeaderView() {
		headView = new OrderColumnCollageHeadView(context);
		// headView is assigned only here. onDestroy2 relies on it to stop the countdown.
		headView.setData(subscribeDetail, collageInfo, isPreview, isSubscribed);
		return headView;
	}
	
	
	@Override
	public void loadRefreshData() {
		// Refresh and load-more both key on collageInfo's id, so collageInfo must come with the
		// intent.
		DataListLoader.refreshCollages(collageInfo.getId(), dataList, refreshCallback, clickListener, 76, 0);

	}

	@Override
	public void loadMoreData() {
		DataListLoader.loadCollages(collageInfo.getId(), dataList, refreshCallback, pageIndex, clickListener, 76, 0);

	}
	
	@Override
	public void showItems(List<UniversalElementView> items) {
		  // A null or empty result still clears the list, so rows from an earlier load do not
		  // remain.
		  if (items != null && items.size() > 0) {
			  
	            this.items.clear();
	            this.items.addAll(items);
	            listAdapter.notifyDataSetChanged();
	        } else {
	            this.items.clear();
	            listAdapter.notifyDataSetChanged();
	        }
	}

	
	@Override
	public void initListeners() {
		super.initListeners();
	}

	@Override
	public void onItemClick4(ListItem item) {
		KModelBase.KCollageUser user = (KModelBase.KCollageUser) ((UniversalElementView)item).getCollageUser();
		if(user == null){
			return;
		}
	}
	
	@Override
	public void onCreate2(Bundle savedInstanceState) {
		super.onCreate2(savedInstanceState);
		EventCenter.getInstance().addListener(10081, collageObserver);
	}
	
	@Override
	public void onDestroy2() {
		super.onDestroy2();
		headView.stopCountdown();
		EventCenter.getInstance().remove(collageObserver);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // A share is started only for RESULT_OK with non-null data and requestCode133.
        if (Activity.RESULT_OK == resultCode && (data != null)) {
        	switch (requestCode) {
			case IntentKeys.requestCode133:
                shareCollage(data);
				break;
        
			default:
				break;
			}
        }
	}
	//分享拼团
	private void shareCollage(Intent data){
		// The share type falls back to 1 when the result does not carry it.
		final int shareType = data.getExtras().getInt("fs.v3", 1);
		 // These values come from the result intent under their own keys. The local collageInfo
		 // hides the field of the same name.
		 final KModelSubscribe.KSubscribeDetail subcrible = (KModelSubscribe.KSubscribeDetail) data.getExtras().get(IntentKeys.subcribleKey);
		 final KModelBase.KCollageInfo collageInfo = (KModelBase.KCollageInfo) data.getExtras().get(IntentKeys.collageInfoKey);
		ToastUtil.showToast(context, "正在获取分享链接...");
		 final String coverImgUrl = subcrible.getCoverMin().getRelativeUrl();
	        // The share goes ahead whether or not the cover loads. On failure it is sent without
	        // the bitmap and without the cover URL.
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
