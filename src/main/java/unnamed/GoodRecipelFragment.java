/*
 * Lists the user's own recipes page by page from the server and lets the user open, edit, add or,
 * in select mode, pick one to hand back to the calling activity. init reads select mode, builds
 * the list view with a search header, and installs refresh and load-more listeners. Those
 * listeners send list requests whose callbacks append to recipelData, rebuild every row from it
 * and push the rows to the adapter on the UI thread. Picking a recipe, directly or through a child
 * activity opened with request code 2, ends with setResult carrying the recipe and then finish.
 */
package unnamed;

import static cyviro.core.KCore.ECmd.Cmd_CSGetRecipel;
import static cyviro.core.KCore.ECmd.Cmd_CSGetRecipelList;
import static cyviro.model.KModelRecipel.ERecipelListType.ERPLT_Recipel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.EditRecipelActivity;
import com.belnora.zyj.ui.activity.EditRecipelRecordActivity;
import com.belnora.zyj.ui.activity.SearchActivity;
import com.belnora.zyj.ui.activity.ShowRecipelActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore.ECmd;
import cyviro.model.KModelBase.KPage;
import cyviro.model.KModelBase.KPageRequest;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelRecipel.CSGetRecipel;
import cyviro.model.KModelRecipel.CSGetRecipelList;
import cyviro.model.KModelRecipel.KListRecipel;
import cyviro.model.KModelRecipel.KMethod;
import cyviro.model.KModelRecipel.KRecipel;
import cyviro.model.KModelRecipel.SCGetRecipel;
import cyviro.model.KModelRecipel.SCGetRecipelList;

import uilib.components.item.NTGoodRecipelItemView;
import uilib.components.list.NTRefreshListView;
import uilib.frame.BaseActivity;

public class GoodRecipelFragment extends BasePage {
	private NTRefreshListView listView;
	/**
	 * Page size sent with every list request, and also the threshold for expecting more: a page
	 * shorter than this is taken as the last one.
	 */
	private final static int DEFAULT_PAGE_SIZE = 15;
	private ItemListAdapter adapter;
	/**
	 * The adapter is built over this list, and setItems replaces its contents in place, so the
	 * adapter keeps seeing the same object.
	 */
	private List<BaseItemModel> recipels = new ArrayList<BaseItemModel>();
	private int totalCount = 0;
	/**
	 * Index of the last page loaded successfully; loadFirstPage resets it to 0 and loadNextPage
	 * advances it only after a successful response.
	 */
	private int pageIndex = 0;
	/**
	 * Accumulates every recipe received since the last first-page load, and rows are always
	 * rebuilt from its whole contents.
	 */
	private ZYJData.RecipelList recipelData = new ZYJData.RecipelList();
	/**
	 * True when the caller asked to pick a recipe; it changes what a row click and the edit button
	 * do, and it hides the title bar's add button.
	 */
	private boolean selectMode = false;

	/**
	 * Handles the three event ids registered in onCreate. refreshList touches the list view, so
	 * it is posted to the UI thread.
	 */
	private Observer dataObserver = new Observer() {
		@Override
		public void onNotify(Object sender, int id, Object... arg2) {
			switch (id) {
			case 10023:
			case 10024:
			case 10025:
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						refreshList();
					}
				}));
				break;
			default:
				break;
			}
		}
	};
	private ItemClickListener itemClickListener = new ItemClickListener() {
		@Override
		public void onClick(BaseItemModel model, int index) {
			// The row's tag holds the KRecipel, and a row without one is ignored.
			KRecipel mRecipel = (KRecipel) ((RecipelItemModel) model).getTag();
			if (mRecipel == null) {
				return;
			}
			// In select mode the full recipe is fetched by id and returned at once; otherwise the
			// detail page opens with request code 2, so a recipe it returns is relayed by
			// onActivityResult.
			if (selectMode) {
				loadRecipelById(mRecipel.getId());
			} else {
				Intent intent = new Intent(context, ShowRecipelActivity.class);
				intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
				intent.putExtra("KRecipelId", mRecipel.getId());
				intent.putExtra("select.mode", selectMode);
				ActivityUtil.startActivityResult(getBaseActivity(), intent, 2);
			}
		}
	};

	private NTGoodRecipelItemView.ItemClickListener itemListener = new NTGoodRecipelItemView.ItemClickListener() {
		@Override
		public void onEditClick(KRecipel obj) {
			// In select mode the edit button opens the detail page for a result, like a row click
			// outside select mode; otherwise it opens the record editor with no result expected.
			if (selectMode) {
				Intent intent = new Intent(context, ShowRecipelActivity.class);
				intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
				intent.putExtra("KRecipelId", obj.getId());
				intent.putExtra("select.mode", selectMode);
				ActivityUtil.startActivityResult(getBaseActivity(), intent, 2);
			} else {
				Intent intent = new Intent(context, EditRecipelRecordActivity.class);
				intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
				intent.putExtra("KRecipelRecordId", obj.getId());
				intent.putExtra("type.page", 1);
				ActivityUtil.startActivity(context, intent);
			}
		}

		@Override
		public void onItemClick(KRecipel obj) {
		}
	};

	public GoodRecipelFragment(Context context) {
		super(context, R.layout.layout_good_recipel);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		String edit = "新增";
		TitleBar titleBar = new TitleBar(context, "自备良方", edit, null, null, null, null, null, null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EditRecipelActivity.class);
				intent.putExtra("show.id", 1);
				// A new recipe is prefilled as a decoction with a method of count 3, EFT_ONE_DAY
				// frequency and ETTM_AFTER_LUNCH timing.
				KMethod mKMethod = KMethod.newBuilder().setCount(3).setFrequence(KModelRecipel.EFrequnceType.EFT_ONE_DAY)
						.setTimeing(KModelRecipel.ETimeType.ETTM_AFTER_LUNCH).build();
				// Advice comes from the "set_advice" preference, falls back to "service_advice",
				// and stays empty if neither is set.
				String adv = PrefsManager.getInstance().getPrefs("recipel").getString("set_advice", "");
				if(StringUtils.isEmpty(adv)){
					adv = PrefsManager.getInstance().getPrefs("recipel").getString("service_advice", "");
				}
				intent.putExtra("KRecipel", KRecipel.newBuilder().setRecipelType(KModelRecipel.ERecipelType.ERCT_DECOCTION)
						.setMethod(mKMethod).setAdvice(adv).build());
				ActivityUtil.startActivity(context, intent);
			}
		});
		titleBar.init();
		titleBar.setTitleColor(R.color.blue_text);
		// Adding a recipe is not offered while the user is picking one.
		if (selectMode)
			titleBar.setRightVisible(false);
		return titleBar;
	}

	@Override
	protected void init(Intent intent) {
		// Read before the rest of init so that later steps see it; a bundle without "select.mode"
		// reads as false.
		selectMode = getBaseActivity().getIntent().getExtras().getBoolean("select.mode");
		super.init(intent);
		initView();
		initData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Each of these ids is removed again in onDestroy.
		EventCenter.getInstance().addListener(10023, dataObserver);
		EventCenter.getInstance().addListener(10025, dataObserver);
		EventCenter.getInstance().addListener(10024, dataObserver);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance().remove(dataObserver);
	}

	private void initView() {
		initListView();
	}

	private void initListView() {
		listView = (NTRefreshListView) SkinManager.findView(view, R.id.lv);
		listView.setHeaderBackgoundResource(R.color.main_f8_color);
		// The header row acts as a search box: tapping it opens recipe search for a result with
		// code 2, so a recipe picked there is relayed the same way as one from the detail page.
		View header = ViewInflater.inflate(R.layout.search_recipel_header, null);
		TextView search = (TextView) header.findViewById(R.id.tv_recipel_counts);
		search.setText("输入方名/药名");
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SearchActivity.class);
				intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1008);// 进入方剂搜索
				intent.putExtra("select.mode", selectMode);
				ActivityUtil.startActivityResult(getBaseActivity(), intent, 2);
			}
		});
		listView.addHeaderView(header);
		listView.setDivider(SkinManager.getInstance().getColorDrawable(R.color.main_f8_color));
		listView.setDividerHeight(ImageUtils2.dpToPx(context, 8.0F));
		adapter = new ItemListAdapter(context, recipels, null);
		listView.setIsEnablePerformanceModel(true);
		listView.setAdapter(adapter);
	}

	/**
	 * Must run on the UI thread because it notifies the adapter, which is why both loaders call it
	 * from a posted runnable; a null or empty list leaves no rows.
	 */
	public void setItems(List<RecipelItemModel> items) {
		recipels.clear();
		if (items != null && items.size() > 0) {
			recipels.addAll(items);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initData() {
		refreshList();
	}

	public void refreshList() {
		// Only resets state and sets listeners, and sends no request. Data arrives when the list
		// view calls onRefresh, which reloads page 0, or onLoad, which asks for the next page.
		listView.resetLoadState();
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

	private void loadNextPage() {
		// The next index is captured before sending and stored only on success. After page 0 is
		// loaded, a failed request for page 1 leaves pageIndex at 0, so the retry asks for page 1
		// again.
		final int next = pageIndex + 1;
		KPageRequest pageRequest = KPageRequest.newBuilder().setPageIndex(next).setPageSize(DEFAULT_PAGE_SIZE).build();
		CSGetRecipelList request = CSGetRecipelList.newBuilder().setListType(ERPLT_Recipel).setPageRequest(pageRequest).build();
		NetworkEngine.getInstance().sendItem2(Cmd_CSGetRecipelList, request, true, new NetworkCallback() {
			@Override
			public void onFinish(int requestID, ECmd cmdID, int errCode1, int errCode2, String msg, GeneratedMessage body) {
				if (errCode1 == 0 && errCode2 == 0 && body != null) {
					SCGetRecipelList response = (SCGetRecipelList) body;
					final KPage page = response.getPage();
					totalCount = page.getTotalCount();
					pageIndex = next;
					ByteString list = page.getList();
					// This local shadows the recipels field that holds the adapter rows.
					KListRecipel recipels = null;
					try {
						recipels = KListRecipel.parseFrom(list);
					} catch (InvalidProtocolBufferException e1) {
						e1.printStackTrace();
					}
					final int count = recipels.getListList().size();
					// New recipes are appended, and buildItems then rebuilds rows for everything
					// loaded so far, not only for this page.
					recipelData.addAllToTail(recipels.getListList());
					final ArrayList<RecipelItemModel> items = buildItems(recipelData, selectMode, itemClickListener, itemListener);
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
						@Override
						public void run() {
							setItems(items);
							listView.finishLoad();
							// A short page marks the end. With a page size of 15, 7 new recipes
							// give result type 2 and 15 give type 1; a failed request gives type
							// 0.
							if (count == 0 || count < DEFAULT_PAGE_SIZE) {
								listView.setResultType(2);
							} else {
								listView.setResultType(1);
							}
						}
					}));
				} else {
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
						@Override
						public void run() {
							listView.finishLoad();
							listView.setResultType(0);
						}
					}));
				}
			}
		});
	}

	private void loadFirstPage() {
		KPageRequest pageRequest = KPageRequest.newBuilder().setPageIndex(0).setPageSize(DEFAULT_PAGE_SIZE).build();
		CSGetRecipelList request = CSGetRecipelList.newBuilder().setListType(ERPLT_Recipel).setPageRequest(pageRequest).build();
		NetworkEngine.getInstance().sendItem2(Cmd_CSGetRecipelList, request, true, new NetworkCallback() {
			@Override
			public void onFinish(int requestID, ECmd cmdID, int errCode1, int errCode2, String msg, GeneratedMessage body) {
				if (errCode1 == 0 && errCode2 == 0 && body != null) {
					SCGetRecipelList response = (SCGetRecipelList) body;
					final KPage page = response.getPage();
					totalCount = page.getTotalCount();
					pageIndex = 0;
					ByteString list = page.getList();
					KListRecipel recipels = null;
					try {
						recipels = KListRecipel.parseFrom(list);
					} catch (InvalidProtocolBufferException e1) {
						e1.printStackTrace();
					}
					// A first-page load starts the accumulated data over, so a pull-to-refresh
					// drops every later page.
					recipelData.clear();
					recipelData.addAllToTail(recipels.getListList());

					final int count = recipels.getListList().size();
					final ArrayList<RecipelItemModel> items = buildItems(recipelData, selectMode, itemClickListener, itemListener);
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
						@Override
						public void run() {
							setItems(items);
							listView.updateLastUpdateTime();
							// Fewer than 15 recipes means no next page is expected, so the footer
							// is hidden instead of offering one.
							if (count == 0 || count < DEFAULT_PAGE_SIZE) {
								listView.setFooterVisibility(View.GONE);
							} else {
								listView.setResultType(1);
							}
						}
					}));
				} else {
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
						@Override
						public void run() {
							// On failure the rows are emptied rather than kept.
							setItems(null);
							listView.updateLastUpdateTime();
							listView.setResultType(0);
							listView.setFooterVisibility(View.GONE);
						}
					}));
				}
			}
		});
	}

	/**
	 * The names are crossed: the parameter itemClickListener receives the fragment's itemListener
	 * and goes to the item constructor, while listener receives the fragment's itemClickListener
	 * and becomes the row renderer.
	 */
	private ArrayList<RecipelItemModel> buildItems(ZYJData.RecipelList data, boolean isSelectMode, ItemClickListener listener,
			NTGoodRecipelItemView.ItemClickListener itemClickListener) {
		ArrayList<RecipelItemModel> items = new ArrayList<RecipelItemModel>();
		ArrayList<KRecipel> recipels = data.getList10();
		for (int i = 0, size = recipels.size(); i < size; i++) {
			KRecipel recipel = recipels.get(i);
			// Null entries are skipped, so there can be fewer rows than recipes in the data.
			if (recipel != null) {
				RecipelItemModel item = new RecipelItemModel(recipel, isSelectMode, itemClickListener);
				item.setRenderer(listener);
				items.add(item);
			}
		}
		return items;
	}

	/**
	 * 获取方剂
	 */
	private void loadRecipelById(String recipelId) {
		CSGetRecipel req = CSGetRecipel.newBuilder().setId(recipelId).build();
		// Only a successful reply with a body does anything; on failure the select-mode click has
		// no visible effect.
		NetworkEngine.getInstance().sendItem2(Cmd_CSGetRecipel, req, false, new NetworkCallback() {
			@Override
			public void onFinish(int requestID, ECmd cmdID, int errCode1, int errCode2, String msg, final GeneratedMessage body) {
				if (errCode1 == 0 && errCode2 == 0 && body != null) {
					final KRecipel recipel = ((SCGetRecipel) body).getRecipel();
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
						@Override
						public void run() {
							Intent data = new Intent();
							// Type 2 plus the KRecipel extra is the same result shape that
							// onActivityResult builds, so the caller receives one format however
							// the recipe was chosen.
							data.putExtra("select.recipel.type", 2);
							data.putExtra("KRecipel", recipel);
							getBaseActivity().setResult(Activity.RESULT_OK, data);
							getBaseActivity().finish();
						}
					}));
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or data-less results are dropped. For request code 2, from either the detail
		// page or the search page, the returned recipe is passed on as this activity's result and
		// the activity finishes, whether or not select mode is on.
		if (Activity.RESULT_OK != resultCode || data == null) {
			return;
		}
		switch (requestCode) {
			case 2:
				KRecipel recipel = (KRecipel) data.getExtras().get("KRecipel");
				Intent resultIntent = new Intent();
				resultIntent.putExtra("select.recipel.type", 2);
				resultIntent.putExtra("KRecipel", recipel);
				getBaseActivity().setResult(Activity.RESULT_OK, resultIntent);
				getBaseActivity().finish();
				break;
		}
	}
}
