/*
 * Shows a subscribed column: a header with sort, play-all, download, share and intro actions sits
 * above a paged, pull-to-refresh list of terms. setupRefresh wires refresh and load-more listeners
 * that pass the shared termsData, sortType and page to DataListLoader. Results come back through
 * loadCallback, which posts showItems to the UI thread and advances page. Binding the play
 * service, changing the sort and event 10066 all rewire the listeners; 10053 swaps one term and
 * rebuilds the rows. Sharing opens a screen for result 108, loads the cover bitmap, then shares
 * and opens a text editor.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.base.media.music.service.AudioPlayService;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.BatchDownloadActivity;
import com.belnora.zyj.ui.activity.ColumPreviewActivity;
import com.belnora.zyj.ui.activity.ColumnOrderActivity;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelSubscribe;

import uilib.components.NTOrderColumnHeaderView;
import uilib.components.NTTextView;
import uilib.components.item.NTColumnContentItemView;
import uilib.components.list.NTRefreshListView;

/** 订阅后的专栏 */
public class SubscribeColumnPage extends BasePage implements View.OnClickListener {
	/**
	 * Rows owned by the adapter; showItems and onTermUpdated both clear and refill this same
	 * object.
	 */
	private List<ListItem> items = new ArrayList<ListItem>();
	private NTOrderColumnHeaderView headerView;
	private NTRefreshListView listView;
	private ItemListAdapter adapter;
	/**
	 * Page index for the next loadTerms call. It moves to the loader's nextPage after each
	 * refresh and each load.
	 */
	private int page = 0;
	private KModelSubscribe.KSubscribeDetail subscribeDetail;
	private ImageView listenView;
	private RelativeLayout titleLayout;
	/**
	 * Filled by DataListLoader on refresh and load. Play-all, download and item taps read
	 * getList25 from it as the playback or download queue.
	 */
	private ZYJData.TermList termsData = new ZYJData.TermList();
	/**
	 * Starts descending; sortClickListener flips it on each tap.
	 */
	private KModelSubscribe.ESortType sortType = KModelSubscribe.ESortType.ESTE_DESC;
	private AudioPlayService playService;

	public SubscribeColumnPage(Context context) {
		super(context, R.layout.layout_has_order_column);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		return new TitleBar(context);
	}

	@Override
	protected void init(Intent intent) {
		// The show-id intent takes precedence over the activity's own intent; both hold the detail
		// under "KSubcrible".
		if (getBaseActivity().getShowIdItent() != null) {
			subscribeDetail = (KModelSubscribe.KSubscribeDetail) getBaseActivity()
					.getShowIdItent().getExtras().get("KSubcrible");
		} else {
			subscribeDetail = (KModelSubscribe.KSubscribeDetail) getBaseActivity().getIntent()
					.getExtras().get("KSubcrible");
		}
		// Assigned before initViews because the title bar, header and share banner all read
		// subscribeDetail.
		super.init(intent);

		initViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every listener is dropped together in onDestroy through remove(observer).
		EventCenter.getInstance().addListener(10053, observer);
		EventCenter.getInstance().addListener(10072, observer);
		EventCenter.getInstance().addListener(10073, observer);
		EventCenter.getInstance().addListener(10074, observer);
		EventCenter.getInstance().addListener(10075, observer);
		EventCenter.getInstance().addListener(10066, observer);
		EventCenter.getInstance().addListener(10073, observer);
		EventCenter.getInstance().addListener(10074, observer);
		EventCenter.getInstance().addListener(10075, observer);

		Intent intent = new Intent(context, AudioPlayService.class);
		context.bindService(intent, serviceConnection,
				Activity.BIND_AUTO_CREATE);
	}

	/**
	 * 重新设置列表加载并刷新播放状态
	 */
	private void refreshPlayState() {
		// setupRefresh captures playService into final locals, so listeners built earlier keep the
		// old value. Rewiring here after each connect or disconnect hands the loader the current
		// service.
		setupRefresh(listView, loadCallback, draftClickListener, itemListener,
				playService);
		updateListenState();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance().remove(observer);
		// Pairs with bindService in onCreate.
		context.unbindService(serviceConnection);
	}

	private void initViews() {
		// The title bar runs first so that titleLayout is set before initListView installs the
		// scroll listener that toggles it.
		initTitleBar();

		initHeader();

		initListView();

		initShareSell();
	}

	private void initShareSell() {

		RelativeLayout ll_share = (RelativeLayout) view
				.findViewById(R.id.rl_share_sell);

		ImageView iv_share_sell = (ImageView) view
				.findViewById(R.id.iv_share_sell);

		NTTextView tv_share_sell = (NTTextView) view
				.findViewById(R.id.tv_share_sell);

		ll_share.setOnClickListener(this);
		iv_share_sell.setOnClickListener(this);

		// The share banner is filled and animated in only when getShareSell is true. Its text is
		// "赚", then the formatted earnings, then "元".
		if (subscribeDetail.getShareSell() == true) {
			tv_share_sell.setText("赚"
					+ PriceFormatter.formatPrice(false,
							subscribeDetail.getEarnMoney()) + "元");

			ViewAnimations.slideInAndRevealImage(ll_share, iv_share_sell,
					tv_share_sell);
		}
	}

	private void initHeader() {
		headerView = new NTOrderColumnHeaderView(context);

		headerView.setData(subscribeDetail);
		headerView.setViewType(1);

		headerView.getReturnView().setOnClickListener(returnClickListener);
		headerView.getShareView().setOnClickListener(shareClickListener);
		headerView.getListenView().setOnClickListener(listenClickListener);
		headerView.getIntroView().setOnClickListener(introClickListener);
		headerView.getLinearLayoutSort().setOnClickListener(sortClickListener);
		headerView.getLinearLayoutPlayAll().setOnClickListener(
				playAllClickListener);
		headerView.getLinearLayoutDownload().setOnClickListener(
				downloadClickListener);
	}

	/**
	 * 标题栏
	 */
	private void initTitleBar() {
		titleLayout = (RelativeLayout) view.findViewById(R.id.rl_title_view);
		ImageView ivReturn = (ImageView) view.findViewById(R.id.iv_return);
		ImageView ivShare = (ImageView) view.findViewById(R.id.iv_share);
		listenView = (ImageView) view.findViewById(R.id.iv_listen);
		NTTextView tvTitle = (NTTextView) view.findViewById(R.id.title_text);

		// The floating title bar reuses the header's return, share and listen listeners, so both
		// copies behave the same.
		ivReturn.setOnClickListener(returnClickListener);
		ivShare.setOnClickListener(shareClickListener);
		listenView.setOnClickListener(listenClickListener);

		tvTitle.setText(subscribeDetail.getTitle());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void updateListenState() {
		PageUtil.bindPlayAnimation(listenView, playService, false);
		PageUtil.bindPlayAnimation((ImageView) headerView.getListenView(),
				playService, false);
	}

	/******************************************************************************
	 * 事件处理
	 ******************************************************************************/

	View.OnClickListener returnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((Activity) context).finish();
		}
	};

	/** 分享按钮 */
	View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActivityUtil.openFullScreenForResult(getBaseActivity(),
					subscribeDetail);
		}
	};

	View.OnClickListener listenClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/** 简介 */
	View.OnClickListener introClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent intent = new Intent(context, ColumnOrderActivity.class);
			intent.putExtra("show.id", 3);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("KSubcrible", subscribeDetail);
			ActivityUtil.startActivity2(context, intent);
		}
	};

	View.OnClickListener sortClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each tap flips sortType and reloads. For example, from the initial ESTE_DESC the
			// first tap shows the down icon and "倒序" and reloads ascending; the next tap shows
			// "正序" and reloads descending.
			if (sortType == KModelSubscribe.ESortType.ESTE_ASC) {
				headerView.getImageViewSort().setImageResource(
						R.drawable.icon_dy_px_up);
				headerView.getTextViewSort().setText("正序");

				sortBy(KModelSubscribe.ESortType.ESTE_DESC);
			} else if (sortType == KModelSubscribe.ESortType.ESTE_DESC) {
				// 设置UI
				headerView.getImageViewSort().setImageResource(
						R.drawable.icon_dy_px_down);
				headerView.getTextViewSort().setText("倒序");

				sortBy(KModelSubscribe.ESortType.ESTE_ASC);
			}
		}
	};

	/** 播放全部 */
	View.OnClickListener playAllClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Guards the empty list: playback starts at the first term and the whole list becomes
			// the queue.
			if (termsData.getList25().size() > 0) {
				ActivityUtil.openAudioPlay(context,
						termsData.getList25().get(0),
						termsData.getList25());
			}
		}
	};

	/** 下载全部 */
	View.OnClickListener downloadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, BatchDownloadActivity.class);
			// Hands the current term list to the batch download screen under "v0".
			intent.putExtra("v0", termsData.getList25());
			ActivityUtil.startActivity2(context, intent);
		}
	};

	private void sortBy(KModelSubscribe.ESortType type) {
		// The listeners read sortType, page and termsData from the fields when they fire, so
		// storing the new order here is enough for the next request to use it.
		sortType = type;
		// 重新装载
		listView.resetLoadState();
		setupRefresh(listView, loadCallback, draftClickListener, itemListener,
				playService);
	}

	private DataListLoader.TermListCallback loadCallback = new DataListLoader.TermListCallback() {
		@Override
		public void onRefresh(int reult, ZYJData.TermList termsData,
				ArrayList<TermItemModel> termData, int nextPage, int termCount,
				int totalCount) {
			// The rows are posted to the UI thread, but page is updated on the calling thread
			// right away, so it can change before the rows appear.
			final ArrayList<TermItemModel> data = termData;
			final int recvCount = termCount;
			ThreadPool.getInstance().runInUiThread(
					new ThreadPool.TPRunnable(new Runnable() {
						public void run() {
							showItems(data, recvCount, totalCount);
							listView.updateLastUpdateTime();
						}
					}));
			// The next onLoad requests this page.
			page = nextPage;
		}

		@Override
		public void onLoad13(int reult, ZYJData.TermList termsData,
				ArrayList<TermItemModel> termData, int nextPage, int termCount,
				int totalCount) {
			final ArrayList<TermItemModel> data = termData;
			final int recvCount = termCount;
			ThreadPool.getInstance().runInUiThread(
					new ThreadPool.TPRunnable(new Runnable() {
						public void run() {
							showItems(data, recvCount, totalCount);
							// Load-more ends the loading footer, while refresh instead updates the
							// last-refresh time.
							listView.finishLoad();
						}
					}));

			page = nextPage;
		}
	};

	private ItemClickListener itemListener = new ItemClickListener() {
		@Override
		public void onClick(BaseItemModel item, int position) {
			KModelSubscribe.KTerm term = (KModelSubscribe.KTerm) (item.getTag());
			if (null == term) {
				return;
			}
			// Playback starts at the tapped term and uses the full term list as the queue.
			ActivityUtil.openAudioPlay(context, term, termsData.getList25());
		}
	};

	private NTColumnContentItemView.TermClickListener draftClickListener = new NTColumnContentItemView.TermClickListener() {
		@Override
		public void onClick(KModelSubscribe.KTerm term) {
			if (null == term) {
				return;
			}
			// Opens the term's draft path in a web view titled "文稿", with code 218.
			ActivityUtil.openWebView(context, true, "文稿",
					term.getDraftPath(), 218);
		}
	};

	public void setupRefresh(NTRefreshListView listView,
			DataListLoader.TermListCallback callBack,
			NTColumnContentItemView.TermClickListener draftListener,
			ItemClickListener listener, AudioPlayService mAudioService) {
		// These values are frozen when setupRefresh runs, unlike sortType, page, termsData and
		// subscribeDetail, which are read from the fields at call time.
		final NTRefreshListView lv = listView;
		final DataListLoader.TermListCallback lC = callBack;
		final ItemClickListener iL = listener;
		final NTColumnContentItemView.TermClickListener dC = draftListener;
		final AudioPlayService audio = mAudioService;

		lv.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh sends no page index, while load-more sends the current page. Both use
				// mode 2 and the same captured callbacks.
				DataListLoader.refreshTerms(termsData, sortType,
						2, subscribeDetail
								.getSubscribeId(), false, lC, iL, dC, audio);
			}
		});

		lv.setLoadListener(new NTRefreshListView.OnLoadListener() {
			@Override
			public void onLoad() {
				DataListLoader.loadTerms(termsData, sortType, page,
						2, subscribeDetail
								.getSubscribeId(), false, lC, iL, dC, audio);
			}
		}, false);
	}

	private void showItems(List<TermItemModel> data, int recvCount,
			int totalCount) {
		final List<TermItemModel> p = data;
		final int rC = recvCount;
		final int tC = totalCount;

		// Null or empty data leaves both the rows and the result type unchanged.
		if (null != p && p.size() > 0) {
			items.clear();
			items.addAll(p);
			adapter.notifyDataSetChanged();

			// For example, 20 received of 45 total gives type 2, and 45 of 45 gives type 1. Zero
			// received always gives 2, even when the total is 0.
			if (rC == 0 || rC < tC) {
				listView.setResultType(2);
			} else {
				listView.setResultType(1);
			}
		}
	}

	private void onTermUpdated(KModelSubscribe.KTerm term) {
		if (term == null) {
			return;
		}

		// Swaps just this term inside termsData, then rebuilds every row in mode 2 with the draft
		// listener, matching how the loader builds them.
		termsData.replace(term);
		ArrayList<TermItemModel> itemTests = DataListLoader.buildTermItems(
				termsData, 2, itemListener,
				draftClickListener, playService);
		items.clear();
		items.addAll(itemTests);
		adapter.notifyDataSetChanged();
	}

	private void initListView() {
		listView = (NTRefreshListView) view.findViewById(R.id.list_view);
		adapter = new ItemListAdapter(context, items, null);
		listView.setDivider(new ColorDrawable(SkinManager.getInstance()
				.getResources().getColor(R.color.item_line_color)));
		listView.setDividerHeight(1);
		listView.addHeaderView(headerView);
		listView.setFooterVisibility(View.GONE);

		listView.setFooterDividersEnabled(false);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 头部标题滚出屏幕后显示顶部标题栏
				int titleBarLocation[] = new int[2];
				headerView.getTitleView().getLocationInWindow(titleBarLocation);
				if (titleBarLocation[1] > 0) {
					titleLayout.setVisibility(View.GONE);
				} else {
					titleLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private Observer observer = new Observer() {
		@Override
		public void onNotify(Object sender, int msgId, Object... data) {
			switch (msgId) {
			case 10053:
				// Expects a term as the first payload; a null term is dropped inside
				// onTermUpdated.
				KModelSubscribe.KTerm term = (KModelSubscribe.KTerm) data[0];
				onTermUpdated(term);
				break;
			case 10072:
			case 10073:
			case 10074:
			case 10075:
				ThreadPool.getInstance().runInUiThread(
						new ThreadPool.TPRunnable(new Runnable() {
							@Override
							public void run() {
								updateListenState();
								// Rows are redrawn along with the icons so each item can reflect
								// the new play state.
								adapter.notifyDataSetChanged();
							}
						}));
				break;
			case 10066:
				// Same reset and rewire as sortBy, but the sort order stays unchanged.
				listView.resetLoadState();
				setupRefresh(listView, loadCallback, draftClickListener,
						itemListener, playService);
				break;
			default:
				break;
			}
		}
	};

	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			playService = ((AudioPlayService.LocalBinder) service).getService();
			ThreadPool.getInstance().runInUiThread(
					new ThreadPool.TPRunnable(new Runnable() {
						public void run() {
							// Unlike the intro page, no items are built directly; refreshPlayState
							// rewires the loader with the new service instead.
							refreshPlayState();
						}
					}));
		}

		public void onServiceDisconnected(ComponentName arg0) {
			playService = null;
			ThreadPool.getInstance().runInUiThread(
					new ThreadPool.TPRunnable(new Runnable() {
						public void run() {
							refreshPlayState();
						}
					}));
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 108 is handled; its result carries the chosen share type and the
		// detail.
		if (requestCode == 108) {
			handleShareResult(resultCode, data);
		}
	}

	private void handleShareResult(int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode && null != data) {
			// The share type defaults to 7 when absent. The detail is taken from the result
			// extras, not from the field.
			int shareType = data.getExtras().getInt("fs.v3", 7);
			final KModelSubscribe.KSubscribeDetail detail = (KModelSubscribe.KSubscribeDetail) data
					.getExtras().get("KSubcrible");
			ToastUtil.show(context, "正在准备分享...");
			String coverPath = detail.getCoverMax().getRelativeUrl();
			// An empty cover path shares without an image. Otherwise the cover is loaded first,
			// and sharing proceeds on either outcome: with the bitmap and URL on success, or with
			// nulls on failure.
			if (StringUtils.isEmpty(coverPath)) {
				shareColumn(shareType, detail, null, null);
			} else {
				final String coverUrl = coverPath;
				GlideImageLoader.getInstance().loadRelativeBitmap(context,
						coverUrl, 4, new SimpleTarget() {

							@Override
							public void onResourceReady(Object resource,
									GlideAnimation transition) {
								shareColumn(shareType, detail, (Bitmap) resource,
										coverUrl);
							}

							@Override
							public void onLoadFailed(Exception e,
									Drawable errorDrawable) {
								super.onLoadFailed(e, errorDrawable);
								shareColumn(shareType, detail, null, null);
							}

						});
			}
		}
	}

	private void shareColumn(final int shareType,
			final KModelSubscribe.KSubscribeDetail subscribeDetail,
			final Bitmap image, final String url) {
		// The parameter named subscribeDetail shadows the field, so the detail passed in is the
		// one shared. The share URL returned by the callback seeds the topic editor labelled "专栏".
		ShareUtil.shareSubscription(shareType, subscribeDetail, image,
				url, new ShareUtil.ShareCallback() {
					@Override
					public void onCallback(String shareUrl) {
						ShareTextBuilder.startEditTopic(context, "专栏",
								subscribeDetail, false, shareUrl);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// The try-listen view opens the preview screen. The share-sell icon and its banner both
		// open the invite card.
		switch (v.getId()) {
		case R.id.tv_try_listen:
			Intent intent = new Intent(context, ColumPreviewActivity.class);
			ActivityUtil.startActivity2(context, intent);
			break;
		case R.id.iv_share_sell:
		case R.id.rl_share_sell:
			// The invite-card address is built from the subscribe id and opened with code 228.
			ActivityUtil.openWebView(context, false, "邀请卡",
					NetworkEngine.getDoUrl2(IpPlot
							.getInviteCardBySubscribeUrl(subscribeDetail
									.getSubscribeId())),
					228);
			break;
		default:
			break;
		}
	}

}
