/*
 * Lists patient-education items from the server in a pull-to-refresh list with a library header,
 * 15 items per page. A refresh calls loadFirstPage, which replaces dataList, and a load-more calls
 * loadNextPage, which appends to it. Both rebuild item views from the whole dataList and pass them
 * to showItems on the UI thread. When the launch intent sets "is_from_send", the page works as a
 * picker: a tapped item goes back to the caller as the activity result, and the header's create
 * button is hidden. EventCenter events registered in onCreate either reload the first page or
 * return a topic.
 */
package unnamed;

import android.app.Activity;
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
import com.belnora.zyj.ui.activity.TeacherInfoLibraryActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;

import uilib.components.NTTeachCenterHeadView;
import uilib.components.item.BaseItemView;
import uilib.components.list.NTRefreshListView;

/**
 * 患教中心
 */
public class TeacherCenterFragment extends BasePage implements View.OnClickListener
{
    
    /**
     * Created in initList. initHeader and initListeners both need it, so initList must run first.
     */
    private NTRefreshListView listView;
    private LinearLayout noDataHint;
    /**
     * Backing list of the adapter. showItems clears and refills it in place, so the adapter built
     * in initList stays bound to this same list instance.
     */
    private List<BaseItemModel> items = new ArrayList<>();
    
    private ItemListAdapter adapter;
    /**
     * Server total taken from the latest successful page response.
     */
    private int totalCount = 0;
    /**
     * Zero-based index of the last page that loaded and parsed. loadNextPage requests currentPage
     * + 1.
     */
    private int currentPage = 0;
    /**
     * Holds every page loaded since the last refresh. Item views are rebuilt from all of it, not
     * only from the newest page.
     */
    private BaseDataList dataList = new BaseDataList();
    /**
     * Sent as the request type by both loaders, with the same value each time.
     */
    private int type = 1;
    private NTTeachCenterHeadView headView;
    /**
     * Read from the launch intent in init. It switches item taps to returning a result and is
     * passed on to the search and library pages.
     */
    private boolean fromSend;
    /**
     * Search filter sent with every page request. Nothing in this class changes it, so each
     * request sends an empty search.
     */
    private String searchText = "";
    
    public TeacherCenterFragment(Context context)
    {
        super(context, R.layout.layout_teacher_center);
    }
    
    @Override
    public BaseTitleBar createTitleBar()
    {
        // The right action opens SearchActivity on page SEARCH_PAGE_1018 and passes fromSend along
        // with it.
        TitleBar titleBar = new TitleBar(context, "患教中心", null, null, null, null, null, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1018);
                intent.putExtra("v0", 1);
                intent.putExtra("is_from_send", fromSend);
                ActivityUtil2.startActivity2(context, intent);
            }
        }, null, null);
        titleBar.setRightIcon(R.drawable.icon_nav_search);
        titleBar.setTitleBarListener(new TitleBar.TitleBarListener()
        {
            @Override
            public boolean onBack()
            {
                return false;
            }
        });
        titleBar.refresh();
        return titleBar;
    }
    
    @Override
    protected void init(Intent intent)
    {
        // Uses getIntent() rather than the show-id intent, and calls getExtras() without a check,
        // so the launch intent must carry extras.
        fromSend = getBaseActivity().getIntent().getExtras().getBoolean("is_from_send", false);
        super.init(intent);
        // Runs after super.init, so the views are looked up only after BasePage has done its own
        // init work.
        initViews();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The detail page sends 10094 after saving and 10095 after deleting. Those two and 10013
        // reload the first page, while 10101 carries a topic to return as the pick. All four are
        // removed in onDestroy.
        EventCenter.getInstance().addListener(10094, dataObserver);
        EventCenter.getInstance().addListener(10013, dataObserver);
        EventCenter.getInstance().addListener(10095, dataObserver);
        EventCenter.getInstance().addListener(10101, dataObserver);
        // Checks the local education-type table on a pool thread, keeping the DAO query off the UI
        // thread. Types are fetched only when the table has no rows.
        final EduTypeDao eduDao = new EduTypeDao(context);
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                if(eduDao.count() == 0)
                {
                    CommonEngine.fetchEduTypes();
                }
            }
        }));
    }
    
    private void initViews()
    {
        noDataHint = (LinearLayout) view.findViewById(R.id.ll_no_date_hint);
        // The order matters: initList creates listView before initHeader adds the header to it and
        // initListeners attaches the callbacks. headView must exist before the fromSend check
        // below hides its create button.
        initList();
        initHeader();
        initListeners();
        if(fromSend)
        {
            headView.setCreateVisible(View.GONE);
        }
    }
    
    private void initHeader()
    {
        headView = new NTTeachCenterHeadView(context);
        headView.setTextName("患教资料库");
        headView.setTeacherLibraryClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, TeacherInfoLibraryActivity.class);
                intent.putExtra("is_from_send", fromSend);
                ActivityUtil2.startActivity2(context, intent);
            }
        });
        listView.addHeaderView(headView);
    }
    
    private void initList()
    {
        listView = (NTRefreshListView) view.findViewById(R.id.lv);
        listView.setDivider(SkinManager.getInstance().getDrawable(R.color.item_line_color));
        listView.setDividerHeight(1);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setHeaderBackgoundResource(R.color.main_f8_color);
        
        // The adapter gets no listener of its own. Taps reach itemClickListener through the item
        // views that DataListLoader builds.
        adapter = new ItemListAdapter(context, items, null);
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);
    }
    
    private void initListeners()
    {
        listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Pull-to-refresh always restarts from page 0.
                loadFirstPage();
            }
        });
        listView.setLoadListener(new NTRefreshListView.OnLoadListener()
        {
            @Override
            public void onLoad()
            {
                loadNextPage();
            }
        }, false);
    }
    
    private void loadFirstPage()
    {
        // Requests page 0 with 15 items, and 15 is also the full-page threshold checked after the
        // response.
        KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder().setPageIndex(0).setPageSize(15).build();
        KModelAdvisory.CSGetEduDB req = KModelAdvisory.CSGetEduDB.newBuilder().setPageRequest(pageRequest).setSearch(searchText).setType(type).build();
        NetworkEngine.getInstance().sendRequest(KCore.ECmd.Cmd_CSGetEduDB, req, true, new NetworkCallback()
        {
            @Override
            public void onFinish(int i, KCore.ECmd cmd, int ecode, int subCode, String extra, GeneratedMessage generatedMessage)
            {
                // Success needs both error codes to be zero and a response message. Anything else
                // falls to the else branch, which shows the empty state.
                if(ecode == 0 && subCode == 0 && generatedMessage != null)
                {
                    KModelAdvisory.SCGetEduDB scData = (KModelAdvisory.SCGetEduDB) generatedMessage;
                    KModelBase.KPage page = scData.getPage();
                    totalCount = page.getTotalCount();
                    // Resets the page index so that the next load-more asks for page 1.
                    currentPage = 0;
                    KModelAdvisory.KListEdu listEdu = null;
                    ByteString list = page.getList();
                    try
                    {
                        listEdu = KModelAdvisory.KListEdu.parseFrom(list);
                    }
                    catch(InvalidProtocolBufferException e)
                    {
                        e.printStackTrace();
                        // If the page list fails to parse, it is treated as empty: dataList is
                        // cleared, and the user sees the no-data hint instead of an error.
                        listEdu = KModelAdvisory.KListEdu.getDefaultInstance();
                    }
                    // Clearing first makes a refresh replace the list instead of appending to it.
                    dataList.clear();
                    dataList.addToTail(DataListLoader.toDataList(listEdu.getEdusList()));
                    final int count = listEdu.getEdusList().size();
                    // The local list here shadows the items field. It holds views for every entry
                    // in dataList, wired to itemClickListener.
                    final ArrayList<UniversalElementView> items = DataListLoader.toItemViews(dataList, headView_listeners, itemClickListener, 45, 0, 0);
                    // Changes to the list, the footer and the refresh state are posted to the UI
                    // thread.
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
                                                                          {
                                                                              @Override
                                                                              public void run()
                                                                              {
                                                                                  showItems(items);
                                                                                  listView.onRefreshComplete();
                                                                                  // A short page means there is nothing more to load.
                                                                                  // For example, 7 items hide the footer, while
                                                                                  // exactly 15 items set result type 1. The zero case
                                                                                  // is already covered by count < 15.
                                                                                  if(count == 0 || count < 15)
                                                                                  {
                                                                                      listView.setFooterVisibility(View.GONE);
                                                                                  }
                                                                                  else
                                                                                  {
                                                                                      listView.setResultType(1);
                                                                                  }
                                                                              }
                                                                          }
                    ));
                }
                else
                {
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The null list makes showItems clear the items and show the no-data
                            // hint, then the refresh spinner is stopped.
                            showItems((List<UniversalElementView>) null);
                            listView.onRefreshComplete();
                            listView.setResultType(2);
                        }
                    }));
                }
            }
        });
    }
    
    private void loadNextPage()
    {
        // For example, after a refresh currentPage is 0, so this call requests index 1.
        final int nextPage = currentPage + 1;
        KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder().setPageIndex(nextPage).setPageSize(15).build();
        KModelAdvisory.CSGetEduDB req = KModelAdvisory.CSGetEduDB.newBuilder().setPageRequest(pageRequest).setSearch(searchText).setType(type).build();
        NetworkEngine.getInstance().sendRequest(KCore.ECmd.Cmd_CSGetEduDB, req, true, new NetworkCallback()
        {
            @Override
            public void onFinish(int i, KCore.ECmd cmd, int ecode, int subCode, String extra, GeneratedMessage generatedMessage)
            {
                if(ecode == 0 && subCode == 0 && generatedMessage != null)
                {
                    KModelAdvisory.SCGetEduDB scData = (KModelAdvisory.SCGetEduDB) generatedMessage;
                    KModelBase.KPage page = scData.getPage();
                    totalCount = page.getTotalCount();
                    // Advanced before parsing. The catch below moves it back, so a page that fails
                    // to parse is requested again on the next load. For example, 2 goes to 3 and
                    // then back to 2.
                    currentPage = nextPage;
                    KModelAdvisory.KListEdu listEdu = null;
                    ByteString list = page.getList();
                    try
                    {
                        listEdu = KModelAdvisory.KListEdu.parseFrom(list);
                    }
                    catch(InvalidProtocolBufferException e)
                    {
                        e.printStackTrace();
                        listEdu = KModelAdvisory.KListEdu.getDefaultInstance();
                        currentPage = nextPage - 1;
                    }
                    // Appends without clearing, so earlier pages are kept.
                    dataList.addToTail(DataListLoader.toDataList(listEdu.getEdusList()));
                    final int count = listEdu.getEdusList().size();
                    // Views are rebuilt from all of dataList, so showItems gets every loaded page
                    // and not only the new one.
                    final ArrayList<UniversalElementView> items = DataListLoader.toItemViews(dataList, headView_listeners, itemClickListener, 45, 0, 0);
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
                                                                          {
                                                                              @Override
                                                                              public void run()
                                                                              {
                                                                                  showItems(items);
                                                                                  listView.onLoadMoreComplete();
                                                                                  // Unlike the first page, a short page here sets
                                                                                  // result type 2 instead of hiding the footer.
                                                                                  if(count == 0 || count < 15)
                                                                                  {
                                                                                      listView.setResultType(2);
                                                                                  }
                                                                                  else
                                                                                  {
                                                                                      listView.setResultType(1);
                                                                                  }
                                                                              }
                                                                          }
                    ));
                }
                else
                {
                    // On failure, the items already shown are kept. Only the load-more state is
                    // ended and the result type is set to 2.
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            listView.onLoadMoreComplete();
                            listView.setResultType(2);
                        }
                    }));
                }
            }
        });
    }
    
    /**
     * Every list item is expected to be a UniversalElementView whose data is a KTopicSumary, and
     * items with null data are ignored. In picker mode the topic goes back as RESULT_OK and the
     * page closes. Otherwise the detail page opens with "v0" set to true.
     */
    private ItemClickListener itemClickListener = new ItemClickListener()
    {
        @Override
        public void onClick(BaseItemModel itemBase, int clickViewID)
        {
            UniversalElementView itemView = (UniversalElementView) itemBase;
            KModelCell.KTopicSumary topicSumary = (KModelCell.KTopicSumary) itemView.getData();
            if(topicSumary == null)
                return;
            if(fromSend)
            {
                Intent intent = new Intent();
                intent.putExtra("KTopicSumary", topicSumary);
                getBaseActivity().setResult(Activity.RESULT_OK, intent);
                getBaseActivity().finish();
            }
            else
            {
                Intent intent = new Intent(context, TeacherInfoDetailActivity.class);
                intent.putExtra("KTopicSumary", topicSumary);
                intent.putExtra("v0", true);
                ActivityUtil2.startActivity2(context, intent);
            }
        }
    };
    
    /**
     * Empty selection callbacks passed to DataListLoader.toItemViews.
     */
    private BaseItemView.Listener headView_listeners = new BaseItemView.Listener()
    {
        @Override
        public void onSelected(Object item)
        {
        
        }
        
        @Override
        public void onDeselected(Object item)
        {
        }
    };
    
    /**
     * A non-empty list hides the no-data hint and shows the header hint, while a null or empty
     * list does the reverse. The footer is hidden in both cases, so the loaders set the footer
     * state after this call.
     */
    public void showItems(List<UniversalElementView> newItems)
    {
        items.clear();
        if(newItems != null && newItems.size() > 0)
        {
            items.addAll(newItems);
            listView.setFooterVisibility(View.GONE);
            noDataHint.setVisibility(View.GONE);
            headView.setHintVisible(View.VISIBLE);
        }
        else
        {
            listView.setFooterVisibility(View.GONE);
            noDataHint.setVisibility(View.VISIBLE);
            headView.setHintVisible(View.GONE);
        }
        // Must follow every change to items so that the adapter redraws from the updated list.
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Events may arrive on any thread, so each handler posts its work to the UI thread.
     */
    private Observer dataObserver = new Observer()
    {
        @Override
        public void onNotify(Object sender, int id, final Object... args)
        {
            switch(id)
            {
                case 10094:
                case 10013:
                case 10095:
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            loadFirstPage();
                        }
                    }));
                    break;
                case 10101:
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The sender of 10101 must put a KTopicSumary first in args, because
                            // it is cast with no length or type check.
                            KModelCell.KTopicSumary kts = (KModelCell.KTopicSumary) args[0];
                            Intent intent = new Intent();
                            intent.putExtra("KTopicSumary", kts);
                            getBaseActivity().setResult(Activity.RESULT_OK, intent);
                            getBaseActivity().finish();
                        }
                    }));
                    break;
            }
        }
    };
    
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
    
    @Override
    public void onClick(View v)
    {
        v.getId();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventCenter.getInstance().remove(dataObserver);
    }
    
}
