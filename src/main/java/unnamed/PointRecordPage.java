/*
 * Shows the user's point records as a paged, pull-to-refresh list. init builds the list view and
 * binds refresh and load-more listeners, and each listener runs loadFirstPage or loadNextPage on a
 * ThreadPool worker. Both loaders send CSGetPoints for 15 records, parse the page's list bytes
 * into KListPoint and collect the records in the shared pointData. buildItemList turns all of
 * pointData into PointItem rows, and listCallback posts them to the UI thread, where they replace
 * items and set the list's result type. currentPage tracks the last page loaded, so load-more
 * requests the page after it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelPoint;

import uilib.components.list.NTRefreshListView;

public class PointRecordPage extends BasePage {

	private NTRefreshListView listView;
	/**
	 * The adapter is built over this same list, so it is refilled in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<BaseItemModel> items = new ArrayList<BaseItemModel>();
	private ItemListAdapter adapter;
	private int totalCount = 0;
	/**
	 * Index of the last page parsed: loadFirstPage resets it to 0 and loadNextPage sets it to the
	 * page it fetched.
	 */
	private int currentPage = 0;
	/**
	 * Records collected across pages; a refresh clears it and load-more appends to it.
	 */
	private ZYJData.PointList pointData = new ZYJData.PointList();

	public PointRecordPage(Context context) {
		super(context, R.layout.layout_wallet_item_list);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar titleBar = new TitleBar(context, "积分记录", "积分说明", null, null, null, 
				null, null, null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the points help page in a web view, using the URL from
						// IpPlot.getManPageUrl("point").
						ActivityUtil2.openWebView(context, false, "积分说明", IpPlot.getManPageUrl("point"));
					}
				});
		titleBar.setRightTextColor(R.color.blue_text);
		titleBar.apply();
		return titleBar;
	}

	@Override
	protected void init(Intent intent) {
		super.init(intent);
		// Views are set up and loading is bound once super.init has run.
		initViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The list view must exist before startLoading binds listeners to it.
	 */
	private void initViews() {
		initListView();
		startLoading();
	}

	private void initListView() {
		listView = (NTRefreshListView) SkinManager.findView(view, R.id.wallet_item_list_view);
		adapter = new ItemListAdapter(context, items, null);

		listView.setVerticalScrollBarEnabled(false);
		listView.setEnableElasticityScroll(false);
		listView.setFocusable(false);
		// 分割线
		Drawable drawable = new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_line_color));
		// One-pixel divider in item_line_color.
		listView.setDivider(drawable);
		listView.setDividerHeight(1);
		listView.setIsEnablePerformanceModel(true);
		listView.setAdapter(adapter);
	}

	/**
	 * A null list leaves the shown rows unchanged. With resetList, initListView runs again, finds
	 * the view and sets a new adapter over the same items before they are replaced.
	 */
	private void updateItems(List<PointItem> newItems, boolean resetList) {
		if (newItems == null) {
			return;
		}

		if (resetList) {
			initListView();
		}

		items.clear();
		items.addAll(newItems);
		adapter.notifyDataSetChanged();
	}

	private PointListCallback listCallback = new PointListCallback() {
		@Override
		public void onRefreshComplete(int reserve, final boolean hasData, ZYJData.PointList dataList, final ArrayList<PointItem> objs) {
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

				@Override
				public void run() {
					updateItems(objs, true);
					listView.updateLastUpdateTime();
					// Result type 0 means no rows, 1 means a full page came back and 2 means a
					// short page. For example, 15 records give 1 and 7 records give 2.
					if (items.size() == 0) {
						listView.setResultType(0);
					} else {
						listView.setResultType(hasData ? 1 : 2);
					}
				}
			}));
		}

		@Override
		public void onLoadComplete(int reserve, ZYJData.PointList dataList, final ArrayList<PointItem> objs, final boolean hasData) {
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

				@Override
				public void run() {
					// objs holds every record loaded so far, so it is applied only when it is
					// longer than what is shown; failures pass null and leave the rows as they
					// were, but finishLoad still runs.
					if (objs != null && objs.size() > items.size()) {
						updateItems(objs, false);
					}
					listView.finishLoad();
					if (items.size() == 0) {
						listView.setResultType(0);
					} else {
						listView.setResultType(hasData ? 1 : 2);
					}
				}
			}));
		}
	};

	private void startLoading() {
		bindRefreshAndLoad(listView, pointData, listCallback, itemClickListener);
	}

	private ItemClickListener itemClickListener = new ItemClickListener() {
		@Override
		public void onClick(BaseItemModel item, int pos) {

		}
	};

	/**
	 * hasMore and hasData carry the same flag: true when the last page came back with a full 15
	 * records.
	 */
	public interface PointListCallback {
		public void onRefreshComplete(int reserve, boolean hasMore, ZYJData.PointList dataList, ArrayList<PointItem> objs);

		public void onLoadComplete(int reserve, ZYJData.PointList dataList, ArrayList<PointItem> objs, boolean hasData);
	}

	public void bindRefreshAndLoad(final NTRefreshListView listView,
	        final ZYJData.PointList pointItemList, final PointListCallback callback,
	        final ItemClickListener clickListener) {
		// Both listeners move the network request off the UI thread through ThreadPool.run;
		// results come back through callback.
		listView
		        .setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
			        @Override
			        public void onRefresh() {
				        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
					        public void run() {
						        loadFirstPage(listView, callback, clickListener);
					        }
				        }, "onRefresh mPointItemList"));

			        }
		        });
		listView.setLoadListener(new NTRefreshListView.OnLoadListener() {

			@Override
			public void onLoad() {
				ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
					public void run() {
						loadNextPage(listView, callback, clickListener);
					}
				}, "onLoad mPointItemList"));
			}
		}, false);

	}

	/**
	 * 加载第一页
	 */
	public void loadFirstPage(final NTRefreshListView listView, final PointListCallback callback,
			final ItemClickListener clickListener) {
		// A refresh always asks for page 0 with 15 records per page.
		KModelBase.KPageRequest pageReq = KModelBase.KPageRequest.newBuilder()
				.setPageIndex(0).setPageSize(15)
				.build();
		KModelPoint.CSGetPoints caReq = KModelPoint.CSGetPoints.newBuilder().setPageRequest(pageReq).build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetPoints, caReq, false,
				new NetworkCallback() {
					@Override
					public void onFinish(int requestId, KCore.ECmd cmdType, final int reserve, final int errorNo,
										 final String errorInfo, final GeneratedMessage resMsg) {
						if (reserve == 0 && errorNo == 0 && resMsg != null) {
							final KModelPoint.SCGetPoints doctorList = (KModelPoint.SCGetPoints) resMsg;
							KModelBase.KPage page = doctorList.getPointPage();
							// A missing page, a parse failure, a null points list or a failed
							// reply each report refresh complete with no data.
							if (page == null) {
								callback.onRefreshComplete(reserve, false, null, null);
								return;
							}
							ByteString data = page.getList();

							KModelPoint.KListPoint listUnHospital = null;
							try {
								listUnHospital = KModelPoint.KListPoint.parseFrom(data);
							} catch (InvalidProtocolBufferException e) {
								e.printStackTrace();
								callback.onRefreshComplete(reserve, false, null, null);
								return;
							}
							// The counters change only after the list bytes parse.
							totalCount = page.getTotalCount();
							currentPage = 0;// 重置当前页为0

							// For example, 0 or 7 records mean no more pages and 15 means more may
							// follow, so hasMore is passed as !noMore.
							if (listUnHospital.getPointsList() == null) {
								callback.onRefreshComplete(reserve, false, null, null);
								return;
							} else {
								// 不足一页时没有更多数据
								boolean noMore = listUnHospital.getPointsList().size() == 0
										|| (listUnHospital.getPointsList().size() != 0 && listUnHospital.getPointsList().size() < 15);
								page.getTotalCount();

								// Clearing before adding keeps a repeated pull-to-refresh from
								// duplicating records.
								pointData.clear();
								pointData.addAllToTail(listUnHospital.getPointsList());
								ArrayList<PointItem> items = buildItemList(pointData, clickListener);
								callback.onRefreshComplete(reserve, !noMore, pointData, items);
							}
						} else {
							callback.onRefreshComplete(reserve, false, null, null);
						}
					}
				});
	}

	/**
	 * 加载下一页
	 */
	public void loadNextPage(final NTRefreshListView listView,
	        final PointListCallback callback,
	        final ItemClickListener clickListener) {
		// currentPage advances only after a reply parses, so a failed load-more asks for the same
		// page next time.
		final int nextPage = currentPage + 1;
		KModelBase.KPageRequest pageReq = KModelBase.KPageRequest
				.newBuilder().setPageIndex(nextPage)
				.setPageSize(15).build();
		KModelPoint.CSGetPoints caReq = KModelPoint.CSGetPoints.newBuilder().setPageRequest(pageReq).build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetPoints, caReq, false,
				new NetworkCallback() {
					@Override
					public void onFinish(int requestId, KCore.ECmd cmdType, final int reserve, final int errorNo,
										 String errorInfo, final GeneratedMessage resMsg) {
						if (reserve == 0 && errorNo == 0 && resMsg != null) {
							final KModelPoint.SCGetPoints doctorList = (KModelPoint.SCGetPoints) resMsg;
							KModelBase.KPage page = doctorList.getPointPage();
							if (page == null) {
								callback.onLoadComplete(reserve, null, null, false);
								return;
							}
							ByteString data = page.getList();

							KModelPoint.KListPoint listUnHospital = null;
							try {
								listUnHospital = KModelPoint.KListPoint.parseFrom(data);
							} catch (InvalidProtocolBufferException e) {
								e.printStackTrace();
								callback.onLoadComplete(reserve, null, null, false);
								return;
							}
							totalCount = page.getTotalCount();
							currentPage = nextPage;

							if (listUnHospital.getPointsList() == null) {
								callback.onLoadComplete(reserve, null, null, false);
								return;
							} else {
								// 不足一页时没有更多数据
								boolean noMore = listUnHospital.getPointsList().size() == 0
										|| (listUnHospital.getPointsList().size() != 0 && listUnHospital.getPointsList().size() < 15);
								page.getTotalCount();

								// Appends to the refresh data; after pages 0 and 1 with 15 records
								// each, the callback gets all 30 rows, which is more than the 15
								// shown, so the list updates.
								pointData.addAllToTail(listUnHospital.getPointsList());
								ArrayList<PointItem> items = buildItemList(pointData, clickListener);
								callback.onLoadComplete(reserve, pointData, items, !noMore);
							}
						} else {
							callback.onLoadComplete(reserve, null, null, false);
						}
					}
				});
	}

	private ArrayList<PointItem> buildItemList(ZYJData.PointList list, ItemClickListener clickListener) {
		ArrayList<PointItem> resultList = new ArrayList<PointItem>();
		// Null entries are skipped, and every row gets the same click listener, which does nothing
		// on this page.
		ArrayList<KModelPoint.KPoint> hospitals = list.getList14();
		final int length = hospitals.size();
		for (int i = 0; i < length; i++) {
			KModelPoint.KPoint item = hospitals.get(i);
			if (item != null) {
				PointItem pointItem = new PointItem(item);
				pointItem.setRenderer(clickListener);
				resultList.add(pointItem);
			}
		}
		return resultList;
	}
}
