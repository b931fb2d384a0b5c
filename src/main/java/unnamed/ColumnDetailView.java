/*
 * Shows one subscription column's detail page and lets the user try it, subscribe to it or share
 * it. init reads the column and user name from the hosting activity's extras and then builds the
 * title bar, header, term list, the try-listen and order buttons, and the share-sell badge.
 * onCreate registers an event observer and binds AudioPlayService. Each service connect or
 * disconnect rebuilds the term list and rebinds the play animation with the current service
 * reference, which may be null. Share choices returned through onActivityResult load a cover
 * bitmap and pass it to the share helpers.
 */
package unnamed;

import com.bumptech.glide.request.target.SimpleTarget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.base.media.music.service.AudioPlayService;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.ColumPreviewActivity;
import com.belnora.zyj.ui.activity.PayActivity;
import com.bumptech.glide.request.animation.GlideAnimation;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelSubscribe;

import uilib.components.NTOrderColumnHeaderView;
import uilib.components.NTTextView;
import uilib.components.list.NTRefreshListView;
import uilib.frame.BaseActivity;

/**
 * Column detail page: title bar, header and list of latest terms, with subscribe, preview and share actions.
 */
public class ColumnDetailView extends BasePage implements View.OnClickListener {

	private NTOrderColumnHeaderView headerView;
	private RelativeLayout titleBar;
	private NTTextView tryListenView;
	private NTTextView orderView;
	private ImageView listenIcon;
	/**
	 * Assigned in init from the extra "KSubcrible". Every setup method dereferences it, so it must
	 * be set before initViews runs.
	 */
	private KModelSubscribe.KSubscribeDetail subscribeDetail;
	private LoadingDialog loadingDialog;
	/**
	 * Passed to the subscribe request and to the pay page as "KUserId.username".
	 */
	private String userName;

	/**
	 * Null until onServiceConnected runs and null again after a disconnect. Both refreshTerms and
	 * updateListenState accept that null.
	 */
	private AudioPlayService audioPlayService;

	/**
	 * Shared with the adapter. refreshTerms clears and refills this same list in place, so the
	 * adapter sees the change after notifyDataSetChanged.
	 */
	private List<BaseItemModel> items = new ArrayList<BaseItemModel>();
	/**
	 * setupListView replaces this with a new adapter over the same items list, and that new
	 * adapter is the one set on the list view.
	 */
	private ItemListAdapter adapter = new ItemListAdapter(context, items, null);

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// The cast to LocalBinder only holds for an in-process binding to AudioPlayService.
			ColumnDetailView.this.audioPlayService = ((AudioPlayService.LocalBinder) binder).getService();

			// Both views are updated on the UI thread through ThreadPool, so these callbacks do
			// not touch views from whatever thread delivers them.
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
				@Override
				public void run() {
					refreshTerms();
					updateListenState();
				}
			}));
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			ColumnDetailView.this.audioPlayService = null;

			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
				@Override
				public void run() {
					refreshTerms();
					updateListenState();
				}
			}));
		}
	};

	View.OnClickListener returnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getBaseActivity().finish();
		}
	};

	View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActivityUtil2.openFullScreenForResult(getBaseActivity(), subscribeDetail);
		}
	};

	View.OnClickListener listenClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	public ColumnDetailView(Context context) {
		super(context, R.layout.layout_order_column);
	}

	/**
	 * Creates the dialog on first use and reuses the same instance afterwards.
	 */
	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
			loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
		}
		loadingDialog.show();
	}

	private void dismissLoading() {
		// Does nothing if the dialog was never created or is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public BaseTitleBar createTitleBar() {
		return new TitleBar(context);
	}

	@Override
	protected void init(Intent intent) {
		// Prefers the intent from getShowIdItent over the activity's launch intent. Either path
		// requires the chosen intent to carry extras.
		if (getBaseActivity().getShowIdItent() != null) {
			subscribeDetail = (KModelSubscribe.KSubscribeDetail) getBaseActivity().getShowIdItent().getExtras().get("KSubcrible");
			userName = getBaseActivity().getShowIdItent().getExtras().getString("KUserId.username");
		} else {
			subscribeDetail = (KModelSubscribe.KSubscribeDetail) getBaseActivity().getIntent().getExtras().get("KSubcrible");
			userName = getBaseActivity().getIntent().getExtras().getString("KUserId.username");
		}

		super.init(intent);
		// Runs after the extras are read because each setup step reads subscribeDetail.
		initViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// One observer is registered for six event ids. onNotify only acts on 10081 and 10072 to
		// 10075.
		EventCenter.getInstance().addListener(10053, observer);
		EventCenter.getInstance().addListener(10072, observer);
		EventCenter.getInstance().addListener(10073, observer);
		EventCenter.getInstance().addListener(10074, observer);
		EventCenter.getInstance().addListener(10075, observer);
		EventCenter.getInstance().addListener(10081, observer);

		Intent serviceIntent = new Intent(context, AudioPlayService.class);
		// BIND_AUTO_CREATE starts the service if it is not running. The connection callbacks then
		// refresh the list and the play icons.
		context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the observer and unbinding pair with the addListener and bindService calls in
		// onCreate.
		EventCenter.getInstance().remove(observer);
		// headerView is null if initViews never ran. The collage view's timer is cancelled so it
		// stops after the page is gone.
		if (headerView != null)
			headerView.getNTCollageView().cancelTimer();
		context.unbindService(serviceConnection);
	}

	private void initViews() {
		// setupHeader must run before setupListView, because the list adds headerView as its
		// header.
		setupTitleBar();
		setupHeader();
		setupListView();
		setupTryListenAndOrder();
		bindShareSell();
	}

	private void bindShareSell() {

		RelativeLayout textContainer = (RelativeLayout) view.findViewById(R.id.rl_share_sell);
		ImageView shareButton = (ImageView) view.findViewById(R.id.iv_share_sell);
		NTTextView shareMoney = (NTTextView) view.findViewById(R.id.tv_share_sell);

		textContainer.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		// The badge text is "赚", then the formatted earn amount, then "元". The slide-in animation
		// only plays when share-sell is enabled.
		if (subscribeDetail.getShareSell()) {
			shareMoney.setText("赚" + PriceFormatter.format(false, subscribeDetail.getEarnMoney()) + "元");
			ViewAnimations.slideInAndRevealImage(textContainer, shareButton, shareMoney);
		}
	}

	private void setupHeader() {
		headerView = new NTOrderColumnHeaderView(context);
		headerView.setData(subscribeDetail);
		headerView.setViewType(2);
		headerView.getReturnView().setOnClickListener(returnClickListener);
		headerView.getShareView().setOnClickListener(shareClickListener);
		headerView.getListenView().setOnClickListener(listenClickListener);

	}

	private void setupTitleBar() {
		titleBar = (RelativeLayout) view.findViewById(R.id.rl_title_view);
		ImageView returnView = (ImageView) view.findViewById(R.id.iv_return);
		ImageView shareView = (ImageView) view.findViewById(R.id.iv_share);
		listenIcon = (ImageView) view.findViewById(R.id.iv_listen);
		NTTextView titleView = (NTTextView) view.findViewById(R.id.title_text);

		returnView.setOnClickListener(returnClickListener);
		shareView.setOnClickListener(shareClickListener);
		listenIcon.setOnClickListener(listenClickListener);
		titleView.setText(subscribeDetail.getTitle());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void updateListenState() {
		// Needs both listenIcon and headerView, so it is only valid after initViews. It runs from
		// the service callbacks and from the observer.
		PageUtil.bindPlayAnimation(listenIcon, audioPlayService, false);
		PageUtil.bindPlayAnimation((ImageView) headerView.getListenView(), audioPlayService, false);
	}

	private void setupTryListenAndOrder() {
		tryListenView = (NTTextView) view.findViewById(R.id.tv_try_listen);
		orderView = (NTTextView) view.findViewById(R.id.tv_order);
		tryListenView.setOnClickListener(this);
		orderView.setOnClickListener(this);
		updateOrderText();
	}

	private void updateOrderText() {
		// Paid columns show "订阅：" plus the formatted fee. Free columns hide the try-listen button
		// and show "免费订阅" instead.
		if (!subscribeDetail.getFree()) {
			orderView.setText("订阅：" + PriceFormatter.format(true, subscribeDetail.getFee()));
		} else {
			tryListenView.setVisibility(View.GONE);
			orderView.setText("免费订阅");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_try_listen) {
			// Passes the whole column to the preview activity under the same "KSubcrible" key used
			// in init.
			Intent intentPreview = new Intent(context, ColumPreviewActivity.class);
			intentPreview.putExtra("KSubcrible", subscribeDetail);
			ActivityUtil.startActivity(context, intentPreview);
		} else if (id == R.id.tv_order) {
			// 免费专栏点击订阅后，直接加入订阅列表
			if (subscribeDetail.getFree() && subscribeDetail.getFee() <= 0) {
				submitSubscribe();
			} else {
				// This branch also runs when getFree is true but the fee is above zero. For
				// example, a free flag with fee 100 still leads to payment.
				openPayPage();
			}

		} else if (id == R.id.iv_share_sell || id == R.id.rl_share_sell) {
			// Opens a web view at the invite card URL built for this column's subscribe id.
			ActivityUtil.openWebView(context, false, "邀请卡", NetworkEngine.getDoUrl2(IpPlot.getInviteCardBySubscribeUrl(subscribeDetail.getSubscribeId())),
					228);

		}
	}

	private void openPayPage() {

		// A non-empty collage id means the user already joined a group order. In that case a
		// reminder dialog replaces the pay page.
		if (!StringUtils.isEmpty(subscribeDetail.getMyCollage().getId())) {
			showCollageDialog();
			return;
		}

		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra("type.page", 1);
		intent.putExtra("type.title.txt", "订阅专栏");
		intent.putExtra("KSubscribeDetail", subscribeDetail);
		intent.putExtra("KUserId.username", userName);
		ActivityUtil.startActivity(context, intent);

	}

	private void showCollageDialog() {
		// Confirm opens the full-screen share for this column and cancel does nothing. The cast
		// requires the context to be a BaseActivity.
		AlertDialogs.showGravityAlert(context, 0, "提醒", "您已加入拼团，快去邀请好友一起订阅吧", Gravity.CENTER, "取消", new String[] { "邀请好友" },
				new AlertDialogs.ConfirmListener() {
					@Override
					public void confirm(String text) {
						ActivityUtil2.openFullScreen((BaseActivity) context, subscribeDetail);
					}

					@Override
					public void cancel() {
					}
				}, true, 0);
	}

	/**
	 * 提交专栏订阅信息
	 */
	private void submitSubscribe() {

		showLoading();
		// Pay type 1 with zero account fee and zero third-party fee describes the free path that
		// onClick chooses.
		KModelSubscribe.CSSubscribe request = KModelSubscribe.CSSubscribe.newBuilder().setSubscribeId(subscribeDetail.getSubscribeId())
				.setPayType(1).setAcctFee(0).setThirdFee(0).setUserName(userName).build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSSubscribe, request, false, new NetworkCallback() {
			@Override
			public void onFinish(int requestId, KCore.ECmd reqCmd, int errorCode, int subCode, String requestKey, final GeneratedMessage msg) {
				// Dismissal is posted to the UI thread whatever the outcome.
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						dismissLoading();
					}
				}));

				boolean msgOk = false;
				// Success needs all three of the following: errorCode 0, subCode 0 and a non-null
				// reply. Any other combination goes to showNetworkError.
				if (errorCode == 0 && subCode == 0 && msg != null) {
					msgOk = true;
				}

				if (msgOk) {
					ToastUtil.show(context, "订阅成功");
					// Opens the subscribe result page for this column and then closes the detail
					// activity. Event 10081 in the observer does the same.
					ActivityUtil.openSubscribeResult(context, subscribeDetail.getSubscribeId());
					getBaseActivity().finish();
				} else {
					PageUtil.showNetworkError(errorCode, subCode, requestKey, true);
				}

			}
		});
	}

	private Observer observer = new Observer() {
		@Override
		public void onNotify(Object caller, int eventId, Object... args) {
			// Each action is posted to the UI thread because notifications may arrive on other
			// threads. Event ids not listed here fall to default and are ignored.
			switch (eventId) {
			case 10081:
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						ActivityUtil.openSubscribeResult(context, ColumnDetailView.this.subscribeDetail.getSubscribeId());
						getBaseActivity().finish();
					}
				}));
				break;
			case 10072:
			case 10073:
			case 10074:
			case 10075:
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						updateListenState();
					}
				}));
				break;
			default:
				break;
			}
		}

	};

	private ItemClickListener itemClickCallback = new ItemClickListener() {
		@Override
		public void onClick(BaseItemModel model, int position) {
			// Items are built with KTerm tags. A missing tag ends the callback early.
			KModelSubscribe.KTerm itemData = (KModelSubscribe.KTerm) model.getTag();
			if (null == itemData)
				return;
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		}
	};

	/**
	 * Rebuilds the list from the column's latest terms each time. It passes the current service
	 * reference, which may be null, to buildTermItems.
	 */
	private void refreshTerms() {
		if (subscribeDetail == null)
			return;

		items.clear();

		ZYJData.TermList termList = new ZYJData.TermList();
		termList.addAllToTail(subscribeDetail.getLatestTermsList());
		List<? extends BaseItemModel> termItems = DataListLoader.buildTermItems(termList, 1, itemClickCallback, null, audioPlayService);
		items.addAll(termItems);
		adapter.notifyDataSetChanged();
	}

	private void setupListView() {
		NTRefreshListView listView = (NTRefreshListView) view.findViewById(R.id.list_view);
		// Pull-to-refresh and load-more are both off, because the list only shows the terms
		// carried in subscribeDetail.
		listView.setFreshEnable(false);
		listView.setLoadEnable(false);
		listView.setSelector(R.color.transparent);
		adapter = new ItemListAdapter(context, items, null);

		// The header is added before setAdapter, since older ListView versions reject
		// addHeaderView after an adapter is set.
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Reads the header title's position in the window. A y value above 0 means the
				// title is still on screen, so the floating title bar is hidden. For example, a y
				// value of -40 means the title has scrolled past the top, so the bar is shown.
				int[] location = new int[2];
				headerView.getTitleView().getLocationInWindow(location);
				if (location[1] > 0) {
					titleBar.setVisibility(View.GONE);
				} else {
					titleBar.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are only handled when they are RESULT_OK and carry data. Request code 133 shares
		// with the small cover and 108 with the large cover.
		if (Activity.RESULT_OK == resultCode) {
			if (data != null) {
				switch (requestCode) {
				case 133:
					shareCoverMin(data);
					break;
				case 108:
					shareCoverMax(data);
					break;
				default:
					break;
				}
			}
		}
	}

	private void shareCoverMin(Intent data) {
		// The share type defaults to 1. The column and collage info come from the result extras,
		// and this local variable shadows the field.
		final int shareType = data.getExtras().getInt("fs.v3", 1);

		final KModelSubscribe.KSubscribeDetail subscribeDetail = (KModelSubscribe.KSubscribeDetail) data.getExtras().get("KSubcrible");

		final KModelBase.KCollageInfo collageInfo = (KModelBase.KCollageInfo) data.getExtras().get("KCollageInfo");

		ToastUtil.showLong(context, "正在获取分享链接...");
		final String url = subscribeDetail.getCoverMin().getRelativeUrl();
		// Whether or not the bitmap loads, the share goes ahead. A failed load shares with a null
		// bitmap and a null url.
		GlideImageLoader.getInstance().loadRelativeBitmap(context, url, 4, new SimpleTarget() {
			@Override
			public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
				// The loader delivers an Object, which is cast to Bitmap before sharing.
				onBitmapReady((Bitmap) resource, glideAnimation);
			}

			public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
				ShareUtil.shareCollageSubscribe(shareType, subscribeDetail, collageInfo, bitmap, url, null);
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				super.onLoadFailed(e, errorDrawable);
				ShareUtil.shareCollageSubscribe(shareType, subscribeDetail, collageInfo, null, null, null);
			}
		});
	}

	private void shareCoverMax(Intent data) {
		// The share type defaults to 7 here, unlike 1 in shareCoverMin.
		final int shareType = data.getExtras().getInt("fs.v3", 7);
		final KModelSubscribe.KSubscribeDetail subscribeDetail = (KModelSubscribe.KSubscribeDetail) data.getExtras().get("KSubcrible");

		ToastUtil.showLong(context, "正在准备分享...");
		final String url = subscribeDetail.getCoverMax().getRelativeUrl();

		// An empty cover url skips image loading and shares straight away without a bitmap.
		if (StringUtils.isEmpty(url)) {
			shareDetail(shareType, subscribeDetail, null, null);
			return;
		}

		GlideImageLoader.getInstance().loadRelativeBitmap(context, url, 4, new SimpleTarget() {
			@Override
			public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
				onBitmapReady((Bitmap) resource, glideAnimation);
			}

			public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
				shareDetail(shareType, subscribeDetail, bitmap, url);
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				// Falls back to sharing with no bitmap and no url, so the share is not lost when
				// the cover fails to load.
				super.onLoadFailed(e, errorDrawable);
				shareDetail(shareType, subscribeDetail, null, null);
			}
		});

	}

	/**
	 * Once ShareUtil reports the share path through its callback, the topic editor opens with the
	 * column and that path.
	 */
	private void shareDetail(final int shareType, final KModelSubscribe.KSubscribeDetail subscribeDetail, Bitmap bitmap, final String url) {
		ShareUtil.shareSubscription(shareType, subscribeDetail, bitmap, url, new ShareUtil.ShareCallback() {
			@Override
			public void onCallback(String sharePath) {
				ShareTextBuilder.startEditTopic(context, "专栏", subscribeDetail, false, sharePath);
			}
		});
	}
}
