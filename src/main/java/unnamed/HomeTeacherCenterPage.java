/*
 * Shows a paged list of topic summaries fetched with the Cmd_CSGetEduDB command, filtered by the
 * type read from the launching intent, with pull-to-refresh and load-more. init reads the extras
 * before calling super.init, then looks up the empty-hint view and builds the list and its
 * listeners. loadFirstPage and loadNextPage share dataList, currentPage and totalCount. Each
 * success appends the parsed entries to dataList, rebuilds every row from it, and passes the rows
 * to showItems on the UI thread. Tapping a row either returns the topic through event 10101 and
 * finishes the activity, or opens its detail screen, depending on isFromSend.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.Bean.BaseDataList;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.SearchActivity;
import com.belnora.zyj.ui.activity.TeacherInfoDetailActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;

import uilib.components.item.BaseItemView;
import uilib.components.list.NTRefreshListView;

public class HomeTeacherCenterPage extends BasePage implements View.OnClickListener
{
	/**
	 * Title text for the title bar, read from extra "v1" and defaulting to an empty string.
	 */
	private String sourceId;
	/**
	 * Value of extra "v0". It is sent as the request type on every page load and passed on to the
	 * search screen as "v0".
	 */
	private int searchType;
	/**
	 * Read from extra "is_from_send" and false when absent. When true, a row tap hands the topic
	 * back instead of opening its detail.
	 */
	private boolean isFromSend;

	private NTRefreshListView listView;
	/**
	 * Rows backing the adapter. showItems clears and refills this same list object, so the adapter
	 * created in setupListView keeps seeing the current rows.
	 */
	private List<BaseItemModel> items = new ArrayList<BaseItemModel>();
	private ItemListAdapter adapter;

	/**
	 * Total reported by the server in the most recent successful response, from either loader.
	 */
	private int totalCount = 0;
	/**
	 * Zero-based index of the last page shown. loadFirstPage sets it to 0, and loadNextPage
	 * advances it only after a page parses, so a failed load-more asks for the same index again.
	 */
	private int currentPage = 0;
	/**
	 * Holds every entry loaded since the last refresh. Rows are always rebuilt from all of it,
	 * never from one page alone.
	 */
	private BaseDataList dataList = new BaseDataList();

	private ItemClickListener itemClickListener = new ItemClickListener()
	{
		@Override
		public void onClick(BaseItemModel item, int pos)
		{
			// Assumes each row is a UniversalElementView whose data is a KTopicSumary, as the rows
			// built by DataListLoader.createItems here are. A row with no data ignores the tap.
			KModelCell.KTopicSumary i = (KModelCell.KTopicSumary) ((UniversalElementView) item).getData();
			if (i == null)
				return;
			if (isFromSend)
			{
				// hands the picked topic back; the library page closes on this event too
				EventCenter.getInstance().notify(null, 10101, i);
				getBaseActivity().finish();
			}
			else
			{
				Intent intent = new Intent(HomeTeacherCenterPage.this.context, TeacherInfoDetailActivity.class);
				// The detail screen receives the whole summary under "KTopicSumary" and false
				// under "v0".
				intent.putExtra("KTopicSumary", i);
				intent.putExtra("v0", false);
				ActivityUtil2.startActivity2(HomeTeacherCenterPage.this.context, intent);
			}
		}
	};

	/**
	 * Passed to every created row. Selection and deselection are ignored.
	 */
	private BaseItemView.Listener itemViewListener = new BaseItemView.Listener()
	{
		@Override
		public void onSelected(Object e)
		{
		}

		@Override
		public void onDeselected(Object e)
		{
		}
	};

	private Observer observer = new Observer()
	{
		@Override
		public void onNotify(Object sender, int id, Object... args)
		{
		}
	};
	private LinearLayout emptyHintView;

	public HomeTeacherCenterPage(Context context)
	{
		super(context, R.layout.layout_teacher_center);
	}

	@Override
	public BaseTitleBar createTitleBar()
	{
		// The search click handler goes through the TitleBar constructor. It opens SearchActivity
		// on SEARCH_PAGE_1018 and forwards searchType as "v0".
		TitleBar titleBar = new TitleBar(context, sourceId, null, null, null, null, null, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(HomeTeacherCenterPage.this.context, SearchActivity.class);
				intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1018);
				intent.putExtra("v0", searchType);
				ActivityUtil2.startActivity2(HomeTeacherCenterPage.this.context, intent);
			}
		}, null, null);
		titleBar.setRightIcon(R.drawable.icon_nav_search);
		titleBar.setTitleBarListener(new TitleBar.TitleBarListener()
		{
			@Override
			public boolean onBackClick()
			{
				return false;
			}
		});
		titleBar.applyStyle();
		return titleBar;
	}

	@Override
	protected void init(Intent intent)
	{
		// Extras come from getShowIdItent when the activity has one, otherwise from the activity's
		// own intent. Both branches read the same three keys, and all are set before super.init
		// and initEmptyHint run.
		if (this.getBaseActivity().getShowIdItent() != null)
		{
			this.sourceId = this.getBaseActivity().getShowIdItent().getExtras().getString("v1", "");
			this.searchType = this.getBaseActivity().getShowIdItent().getExtras().getInt("v0");
			this.isFromSend = this.getBaseActivity().getShowIdItent().getExtras().getBoolean("is_from_send", false);
		}
		else
		{
			this.searchType = this.getBaseActivity().getIntent().getExtras().getInt("v0");
			this.sourceId = this.getBaseActivity().getIntent().getExtras().getString("v1", "");
			this.isFromSend = this.getBaseActivity().getIntent().getExtras().getBoolean("is_from_send", false);
		}
		super.init(intent);
		// initEmptyHint also builds the list view and attaches its listeners. It looks these up in
		// view, so it comes after super.init.
		this.initEmptyHint();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	private void initEmptyHint()
	{
		this.emptyHintView = (LinearLayout) view.findViewById(R.id.ll_no_date_hint);
		this.setupListView();
		this.setupListeners();
	}

	private void setupListView()
	{
		listView = (NTRefreshListView) view.findViewById(R.id.lv);
		listView.setDivider(SkinManager.getInstance().getDrawable(R.color.item_line_color));
		listView.setDividerHeight(1);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		listView.setHeaderBackgoundResource(R.color.main_f8_color);
		// The adapter is built over the items field itself rather than a copy, which is what lets
		// showItems update it in place.
		adapter = new ItemListAdapter(context, items, null);
		listView.setIsEnablePerformanceModel(true);
		listView.setAdapter(adapter);
	}

	private void setupListeners()
	{
		// Pull-to-refresh restarts from page 0, while the load listener fetches page currentPage +
		// 1.
		listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				HomeTeacherCenterPage.this.loadFirstPage();
			}
		});
		listView.setOnLoadListener(new NTRefreshListView.OnLoadListener()
		{
			@Override
			public void onLoad()
			{
				HomeTeacherCenterPage.this.loadNextPage();
			}
		}, false);
	}

	private void loadFirstPage()
	{
		// Both loaders ask for 15 entries with an empty search string. The result-type checks
		// compare against this same 15.
		KModelBase.KPageRequest pr = KModelBase.KPageRequest.newBuilder().setPageIndex(0).setPageSize(15).build();
		KModelAdvisory.CSGetEduDB ask = KModelAdvisory.CSGetEduDB.newBuilder().setPageRequest(pr).setSearch("").setType(searchType).build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetEduDB, ask, true, new NetworkCallback()
		{
			@Override
			public void onFinish(int action, KCore.ECmd cmd, int resultCode, int errorCode, String errorMsg, GeneratedMessage response)
			{
				// A nonzero resultCode or errorCode, or a null response, ends as an empty list
				// with result type 2.
				if (resultCode == 0 && errorCode == 0 && response != null)
				{
					KModelAdvisory.SCGetEduDB message = (KModelAdvisory.SCGetEduDB) response;
					KModelBase.KPage page = message.getPage();
					totalCount = page.getTotalCount();
					// This is set before parsing, so even a failed parse leaves the next load-more
					// at page 1.
					currentPage = 0;
					KModelAdvisory.KListEdu kListOrder;
					// The entries arrive as serialized bytes inside the page and are parsed into a
					// KListEdu here.
					ByteString list = page.getList();
					try
					{
						kListOrder = KModelAdvisory.KListEdu.parseFrom(list);
					}
					catch (InvalidProtocolBufferException e)
					{
						e.printStackTrace();
						// A parse failure is shown the same way as a failed request: empty list,
						// refresh time updated and result type 2.
						ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
						{
							@Override
							public void run()
							{
								showItems((List<UniversalElementView>) null);
								listView.updateLastUpdateTime();
								listView.setResultType(2);
							}
						}));
						return;
					}
					// Clearing first makes a refresh replace earlier pages instead of appending to
					// them.
					dataList.clear();
					dataList.addToTail(DataListLoader.toDataList(kListOrder.getEdusList()));
					// size counts only this page's entries. For example, 15 sets result type 1 in
					// the posted block, while 7 or 0 sets 2.
					final int size = kListOrder.getEdusList().size();
					// Rows are built on the callback's thread. Only showItems and the list-view
					// calls are posted to the UI thread.
					final ArrayList<UniversalElementView> itemsList = DataListLoader.createItems(dataList, itemViewListener, itemClickListener, 45, 0, 0);
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							showItems(itemsList);
							listView.updateLastUpdateTime();
							// a short page means there is nothing more to load
							if (size == 0 || size < 15)
								listView.setResultType(2);
							else
								listView.setResultType(1);
						}
					}));
				}
				else
				{
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							showItems((List<UniversalElementView>) null);
							listView.updateLastUpdateTime();
							listView.setResultType(2);
						}
					}));
				}
			}
		});
	}

	private void loadNextPage()
	{
		// Computed once so the callback commits the same index it requested.
		final int nextPage = currentPage + 1;
		KModelBase.KPageRequest pr = KModelBase.KPageRequest.newBuilder().setPageIndex(nextPage).setPageSize(15).build();
		KModelAdvisory.CSGetEduDB ask = KModelAdvisory.CSGetEduDB.newBuilder().setPageRequest(pr).setSearch("").setType(searchType).build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetEduDB, ask, true, new NetworkCallback()
		{
			@Override
			public void onFinish(int action, KCore.ECmd cmd, int resultCode, int errorCode, String errorMsg, GeneratedMessage response)
			{
				if (resultCode == 0 && errorCode == 0 && response != null)
				{
					KModelAdvisory.SCGetEduDB message = (KModelAdvisory.SCGetEduDB) response;
					KModelBase.KPage page = message.getPage();
					totalCount = page.getTotalCount();
					KModelAdvisory.KListEdu kListOrder;
					ByteString list = page.getList();
					try
					{
						kListOrder = KModelAdvisory.KListEdu.parseFrom(list);
					}
					catch (InvalidProtocolBufferException e)
					{
						e.printStackTrace();
						// A failed parse ends the load-more indicator and keeps the rows already
						// shown.
						ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
						{
							@Override
							public void run()
							{
								listView.finishLoad();
								listView.setResultType(2);
							}
						}));
						return;
					}
					// Advanced only after a successful parse, so dataList and currentPage move
					// together.
					currentPage = nextPage;

					// No clear here: the new page is appended after the earlier ones.
					dataList.addToTail(DataListLoader.toDataList(kListOrder.getEdusList()));
					final int size = kListOrder.getEdusList().size();
					// This local shadows the items field. It holds rows for all of dataList, not
					// just the new page, because showItems replaces the whole list.
					final ArrayList<UniversalElementView> items = DataListLoader.createItems(dataList, itemViewListener, itemClickListener, 45, 0, 0);
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							showItems(items);
							// Load-more ends with finishLoad, while the refresh path calls
							// updateLastUpdateTime instead.
							listView.finishLoad();
							if (size == 0 || size < 15)
								listView.setResultType(2);
							else
								listView.setResultType(1);
						}
					}));
				}
				else
				{
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							// A failed load-more keeps the current rows and sets result type 2.
							listView.finishLoad();
							listView.setResultType(2);
						}
					}));
				}
			}
		});
	}

	/**
	 * Replaces the adapter's contents with the given rows. Null or empty shows the empty hint, and
	 * anything else hides it; the footer is hidden either way. Both loaders post this call to the
	 * UI thread because it touches views.
	 */
	public void showItems(List<UniversalElementView> items)
	{
		this.items.clear();
		if (items == null || items.size() <= 0)
		{
			listView.setFooterVisibility(View.GONE);
			emptyHintView.setVisibility(emptyHintView.VISIBLE);
		}
		else
		{
			this.items.addAll(items);
			listView.setFooterVisibility(View.GONE);
			emptyHintView.setVisibility(emptyHintView.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
}
