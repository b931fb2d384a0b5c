/*
 * Lists follow-up visits in a paged list with pull-to-refresh, under a header that opens an
 * example form or starts a send flow. init may first trigger a doctor certificate check, then
 * initViews builds the list, adds the header and binds the refresh and load listeners.
 * loadFirstPage runs from the refresh listener and loadNextPage from the load listener; both
 * request 15 visits and update pageIndex and visitList. Both rebuild every item from visitList and
 * post showVisits and the footer state to the UI thread. The header's send button starts
 * FullScreenActivity with request code 108, and onActivityResult passes an OK result on to
 * handleSendResult.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.Bean.BaseDataList;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AllPatientsActivity;
import com.belnora.zyj.ui.activity.FollowUpVisitDetailActivity;
import com.belnora.zyj.ui.activity.FollowUpVisitExampleActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelBase;
import cyviro.model.KModelInquiry;

import uilib.components.NTFollowVisitTypeHeadView;
import uilib.components.item.BaseItemView;
import uilib.components.list.NTRefreshListView;
import uilib.frame.BaseActivity;

public class FollowUpVisitListPage extends BasePage implements
		View.OnClickListener {

	private NTFollowVisitTypeHeadView headView;
	private NTRefreshListView listView;
	private ItemListAdapter adapter;
	/**
	 * Backing list shared with the adapter; showVisits replaces its contents in place.
	 */
	private List<BaseItemModel> visits = new ArrayList<BaseItemModel>();
	private LinearLayout emptyHintView;

	private int totalCount = 0;
	/**
	 * Zero-based index of the last page that loaded successfully; loadNextPage asks for pageIndex
	 * + 1.
	 */
	private int pageIndex = 0;
	/**
	 * Holds the visits from every page loaded since the last first-page load; items are always
	 * rebuilt from the whole of it.
	 */
	private BaseDataList visitList = new BaseDataList();

	private boolean loaded = false;

	public FollowUpVisitListPage(Context context) {
		super(context, R.layout.layout_follow_up_visit);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar titleBar = new TitleBar(context, "随访复诊", null, null, null,
				null, null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								SearchActivity.class);
						// The search screen opens on the page selected by SEARCH_PAGE_1019.
						intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1019);
						ActivityUtil.startActivity(context, intent);
					}
				}, null, null);

		titleBar.setRightIcon(R.drawable.icon_nav_search);
		titleBar.setTitleBarListener(new TitleBar.TitleBarListener() {
			@Override
			public boolean onLeftClick() {
				//关闭时
				return false;
			}
		});

		titleBar.show();
		return titleBar;
	}

	@Override
	protected void init(Intent intent) {
		boolean checkCertResult = false;
		// The show-id intent takes precedence over the activity's own intent; whichever is used
		// must carry non-null extras.
		if (getBaseActivity().getShowIdItent() != null) {
			checkCertResult = getBaseActivity().getShowIdItent().getExtras()
					.getBoolean("check.cert.result", false);
		} else {
			checkCertResult = getBaseActivity().getIntent().getExtras()
					.getBoolean("check.cert.result", false);
		}
		// 检查医生证书
		if (checkCertResult) {
			// The certificate check runs before super.init and before the views are set up.
			PageUtil.checkDoctorCert(context);
		}
		super.init(intent);

		// initViews runs after super.init because it looks up children of view.
		initViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		emptyHintView = (LinearLayout) view.findViewById(R.id.ll_no_date_hint);
		// initList must run before initHeader, which adds headView to listView; emptyHintView must
		// be found before showVisits can run.
		initList();
		initHeader();
		initEvents();
	}

	/**
	 * 初始化头部
	 */
	private void initHeader() {
		headView = new NTFollowVisitTypeHeadView(context);

		List<String> mTitles = new ArrayList<String>();
		mTitles.add("随访复诊单");
		// The header gets a single title entry.
		headView.setData(mTitles);
		headView.setItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent intent = new Intent(context,
						FollowUpVisitExampleActivity.class);
				// "is_from_send" false opens the example screen for viewing rather than for
				// sending.
				intent.putExtra("is_from_send", false);
				ActivityUtil.startActivity(context, intent);
			}
		});

		headView.setSendClickListener(new OnSendClickListener() {

			@Override
			public void onSendClick(int type) {
				Intent intent = new Intent(context, FullScreenActivity.class);
				intent.putExtra("fs.vt", 1);
				intent.putExtra("fs.v5", 129);
				// Request code 108 is the one that onActivityResult routes to handleSendResult.
				ActivityUtil.startActivityResult(getBaseActivity(), intent, 108);

			}
		});
		listView.addHeaderView(headView);
	}

	/**
	 * 初始化列表
	 */
	private void initList() {
		listView = (NTRefreshListView) view.findViewById(R.id.lv);
		listView.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(
		                                                    R.color.transparent)));
		// A transparent divider 8dp high puts a gap between visit cards.
		listView.setDividerHeight(ImageUtils2.dpToPx(context, 8.0F));
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		listView.setHeaderBackgoundResource(R.color.main_f8_color);
		adapter = new ItemListAdapter(context, visits, null);
		listView.setIsEnablePerformanceModel(true);
		listView.setAdapter(adapter);
	}

	/**
	 * 初始化动作相关
	 */
	private void initEvents() {
		bindListeners();
	}

	/**
	 * Clears the list and refills it; a null or empty argument leaves it empty and shows the empty
	 * hint. The header title is shown only when at least one visit is listed, so a failed first
	 * load (null) shows the hint and hides the title.
	 */
	public void showVisits(List<UniversalElementView> visits) {

		this.visits.clear();
		if (visits != null && visits.size() > 0) {
			this.visits.addAll(visits);
			emptyHintView.setVisibility(View.GONE);
		} else {
			emptyHintView.setVisibility(View.VISIBLE);
		}
		if (headView != null) {
			headView
					.setTitleVisible(      this.visits.size() > 0 ? true : false);
		}
		adapter.notifyDataSetChanged();
	}

	private void bindListeners() {
		listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadFirstPage();
			}
		});

		listView.setLoadListener(new NTRefreshListView.OnLoadListener() {
			@Override
			public void onLoad() {
				loadNextPage();
			}
		}, false);

	}

	private void loadFirstPage() {

		// The first page is index 0 with 15 entries per page, the same size used by loadNextPage
		// and by the footer checks.
		final KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder().setPageIndex(0)
				.setPageSize(15).build();
		KModelAdvisory.CSGetVisitList req = KModelAdvisory.CSGetVisitList.newBuilder()
				.setPageRequest(pageRequest).setSearch("").build();

		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetVisitList, req, true, new NetworkCallback() {

			@Override
			public void onFinish(int pObjectId, KCore.ECmd cmd, int error1, int error2,
					String error3, GeneratedMessage msg) {
				if (error1 == 0
						&& error2 == 0 && msg != null) {
					KModelAdvisory.SCGetVisitList resp = (KModelAdvisory.SCGetVisitList) msg;
					final KModelBase.KPage page = resp.getPage();
					totalCount = page.getTotalCount();
					// A successful first load resets paging so the next load-more asks for page 1.
					pageIndex = 0;
					ByteString list = page.getList();
					KModelAdvisory.KListVisit mList = null;
					try {
						// On a parse failure the error is logged and an empty list is used, so the
						// page shows the empty hint rather than stopping.
						mList = KModelAdvisory.KListVisit.parseFrom(list);
					} catch (InvalidProtocolBufferException e) {
						e.printStackTrace();
						mList = KModelAdvisory.KListVisit.getDefaultInstance();
					}
					// Clearing first makes a refresh replace every earlier page instead of
					// appending to them.
					visitList.clear();
					visitList.addToTail(DataListLoader.toDataList(mList
							.getListList()));
					// The size of this page alone decides whether more pages may follow.
					final int count = mList.getListList().size();
					final List<UniversalElementView> items = DataListLoader.buildItems(visitList,
							itemCallback, onVisitClickListener,
							44,
							0, 0);
					ThreadPool.getInstance().runInUiThread(
							new ThreadPool.TPRunnable(new Runnable() {
								@Override
								public void run() {
									showVisits(items);
									listView.updateLastUpdateTime();
									// A page shorter than 15 counts as the last one: 7 visits hide
									// the footer, while 15 set result type 1 so loading can
									// continue.
									if (count == 0 || count < 15) {
										listView.setFooterVisibility(View.GONE);
									} else {
										listView.setResultType(1);
									}
								}
							}));
				} else {
					ThreadPool.getInstance().runInUiThread(
							new ThreadPool.TPRunnable(new Runnable() {
								@Override
								public void run() {
									// On failure the list is emptied, the hint shown, result type
									// 0 set and the footer hidden.
									showVisits(null);
									listView.updateLastUpdateTime();
									listView.setResultType(0);
									listView.setFooterVisibility(View.GONE);
								}
							}));
				}
			}
		});

	}

	private void loadNextPage() {
		// nextPage is fixed before the request so the callback can commit it or roll back.
		final int nextPage = pageIndex + 1;
		final KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder()
				.setPageIndex(nextPage).setPageSize(15).build();
		KModelAdvisory.CSGetVisitList req = KModelAdvisory.CSGetVisitList.newBuilder()
				.setPageRequest(pageRequest).setSearch("").build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetVisitList, req, true, 
				new NetworkCallback() {

					@Override
					public void onFinish(int pObjectId, KCore.ECmd cmd, int error1,
							int error2, String error3, GeneratedMessage msg) {
						if (error1 == 0
								&& error2 == 0 && msg != null) {
							KModelAdvisory.SCGetVisitList resp = (KModelAdvisory.SCGetVisitList) msg;
							final KModelBase.KPage page = resp.getPage();
							totalCount = page.getTotalCount();
							// pageIndex advances before parsing and falls back to nextPage - 1 if
							// parsing fails, so the next load-more asks for the same page again.
							pageIndex = nextPage;
							ByteString list = page.getList();
							KModelAdvisory.KListVisit mList = null;
							try {
								mList = KModelAdvisory.KListVisit.parseFrom(list);
							} catch (InvalidProtocolBufferException e) {
								e.printStackTrace();
								pageIndex = nextPage - 1;
								ThreadPool.getInstance().runInUiThread(
										new ThreadPool.TPRunnable(new Runnable() {
											@Override
											public void run() {
												listView.finishLoad();
												listView.setResultType(2);
											}
										}));
								// Returning here skips appending and rebuilding the list after the
								// parse failure.
								return;
							}

							// New visits are appended, so after two full pages the list holds 30
							// visits.
							visitList.addToTail(DataListLoader.toDataList(mList
									.getListList()));
							final int count = mList.getListList().size();
							final List<UniversalElementView> items = DataListLoader.buildItems(visitList,
									itemCallback, onVisitClickListener,
									44,
									0, 0);
							ThreadPool.getInstance().runInUiThread(
									new ThreadPool.TPRunnable(new Runnable() {
										@Override
										public void run() {
											showVisits(items);
											listView.finishLoad();
											// A short page sets result type 2, the same value set
											// on every load-more failure.
											if (count == 0 || count < 15) {
												listView.setResultType(2);
											} else {
												listView.setResultType(1);
											}
										}
									}));
						} else {
							// A network failure leaves pageIndex unchanged, so a later load-more
							// retries the same page.
							ThreadPool.getInstance().runInUiThread(
									new ThreadPool.TPRunnable(new Runnable() {
										@Override
										public void run() {
											listView.finishLoad();
											listView.setResultType(2);
										}
									}));
						}
					}
				});
	}

	/**
	 * Selection callbacks for visit items; both are empty, so selecting or deselecting has no
	 * effect.
	 */
	private BaseItemView.Listener itemCallback = new BaseItemView.Listener() {

		@Override
		public void onSelected(Object item) {

		}

		@Override
		public void onDeselected(Object item) {

		}

	};

	private ItemClickListener onVisitClickListener = new ItemClickListener() {

		@Override
		public void onClick(BaseItemModel item, final int pos) {

			// The tag holds the KVisit that DataListLoader.buildItems attached; a null tag makes
			// the click do nothing.
			KModelAdvisory.KVisit visit = (KModelAdvisory.KVisit) ((UniversalElementView) item).getTag();
			if (visit == null)
				return;
			
			Intent intent = new Intent(context, FollowUpVisitDetailActivity.class);
			// The detail screen opens in its loading state and gets the visit id under "id".
			intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
			intent.putExtra("id", visit.getVisitId());
			
			ActivityUtil.startActivity(context, intent);
			
		}
	};

	private ItemActionListener onInquiryClickListener = new ItemActionListener() {

		@Override
		public void onAction(BaseItemModel item, int action) {
			if (action == 0) {
				KModelInquiry.KInquiry inquiry = (KModelInquiry.KInquiry) ((UniversalElementView) item)
						.getTag();
			}
		}
	};

	/**
	 * 发送随访或者复诊单
	 */
	public interface OnSendClickListener {
		
		/**
		 * Receives a type value; the listener set in initHeader ignores it.
		 */
		public void onSendClick(int type);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results with data are handled, and among them only request code 108.
		if (Activity.RESULT_OK == resultCode && data != null) {
			switch (requestCode) {
			case 108:
				// 处理发送结果
				handleSendResult(data);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * 处理发送随访单的结果
	 */
	private void handleSendResult(Intent data) {
		
		// The send type comes from "fs.v3" and defaults to 1; data.getExtras() must be non-null
		// here.
		final int type = data.getExtras().getInt("fs.v3", 1);
		
		boolean startCode = false;
		
		// Type 1 creates a visit and shares it; type 7 opens the patient list in send mode with
		// "type.page" 2; any other type does nothing.
		switch (type) {
		case 1:
				
			startCode = true;
			
			break;
		case 7:
			
			Intent intent = new Intent(context, AllPatientsActivity.class);
			intent.putExtra("is_from_send", true);
			intent.putExtra("type.page", 2);
			ActivityUtil.startActivity(getBaseActivity(), intent);
			
			break;
		default:
			break;
		}
		
		if (startCode) {
			
			// A loading toast is shown before createVisit2 is called.
			ToastUtil.showLoading(context, "正在获取分享链接...");
			
			ServerRequests.createVisit2(new ServerRequests.VisitCallback() {
				
				@Override
				public void onVisitCreated(KModelAdvisory.KVisit visit) {
					
					// The share uses the type read from the result, which is 1 on this path.
					ShareUtil.shareVisit2(type, visit, null, null, null);
					
				}
				
				@Override
				public void onNoVisit() {
					
				}
			});
			
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

}
