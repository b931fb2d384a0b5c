/*
 * Shows a grid of recipe books filled page by page from the server, under a header giving the
 * number of prescriptions to search. That number comes from the "recipel" preferences when cached,
 * and otherwise from a statistics request whose answer is then cached. Refresh and load-more send
 * a list request, append the parsed books to recipelData, rebuild the adapter items from it and
 * post the grid update to the UI thread. The header opens search and a book opens its content
 * list, both with request code 1, and an OK result from either is passed back to this page's
 * caller.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.RecipeContentListActivity;
import com.belnora.zyj.ui.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore.ECmd;
import cyviro.model.KModelBase.KPage;
import cyviro.model.KModelBase.KPageRequest;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelRecipel.CSGetRecipelList;
import cyviro.model.KModelRecipel.CSGetRecipelStat;
import cyviro.model.KModelRecipel.ERecipelListType;
import cyviro.model.KModelRecipel.KBook;
import cyviro.model.KModelRecipel.KListBook;
import cyviro.model.KModelRecipel.KRecipelBook;
import cyviro.model.KModelRecipel.SCGetRecipelList;
import cyviro.model.KModelRecipel.SCGetRecipelStat;

import uilib.components.list.NTLoadGridView;

public class AllRecipelFragment extends BasePage {

    private static final String TAG = "AllRecipelPage";
    private NTLoadGridView gridView;

    private BookCoverAdapter recipelAdapter;
    private TextView countText;
    private int totalCount = 0;
    /**
     * Index of the last page loaded successfully. Refresh sets it to 0 and each successful
     * load-more sets it to the page it asked for, so the next load asks for currentPage + 1.
     */
    private int currentPage = 0;
    private Observer observer = new Observer() {
        @Override
        public void onNotify(Object sender, int id, Object... args) {

        }
    };
    /**
     * Holds the books received so far. Both network callbacks append to it, and the grid is
     * rebuilt from its getList17 result rather than from the latest page alone.
     */
    private ZYJData.BookList recipelData = new ZYJData.BookList();

    /**
     * Copied from the host activity's launching intent in init and forwarded unchanged as
     * "select.mode" to the search and content-list screens.
     */
    private boolean selectMode = false;


    private BookCoverAdapter.OnBookClickListener itemClickListener = new BookCoverAdapter.OnBookClickListener() {
        @Override
        public void onBookClick(BookCoverAdapter.BookItem book) {
            // Passes the tapped book's title, its KBook and the select mode. The content list is
            // started for a result with request code 1, the code that onActivityResult handles.
            Intent in = new Intent(context, RecipeContentListActivity.class);

            in.putExtra("recipe.book.title", book.title);
            in.putExtra("recipe.book.info", book.book);
            in.putExtra("select.mode", selectMode);
            ActivityUtil.startActivityResult(getBaseActivity(),in,1);

        }
    };


    public AllRecipelFragment(Context ctx) {
        super(ctx, R.layout.layout_all_recipel);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar res = new TitleBar(context, "处方大全", null, null, null, null,
                null, null, null, null);
        res.hideAllViews();

        return res;
    }

    @Override
    protected void init(Intent in) {
        // Read from the host activity's own intent, not from the in parameter, so the field
        // already holds its value when initViews and loadData run.
        selectMode=getBaseActivity().getIntent().getExtras().getBoolean("select.mode");
        super.init(in);

        // initViews must come before loadData, because loadRecipelCount may write to countText and
        // setupRefreshAndLoad registers listeners on gridView, and initViews creates both.
        initViews();
        loadData();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        gridView = (NTLoadGridView) SkinManager.findView(view, R.id.gridview);

        // The header is inflated separately and added to the grid as a header row. Its count label
        // is kept in countText for setRecipelCounts2.
        View hv = ViewInflater.inflate(R.layout.search_recipel_header, null);
        countText = (TextView) hv.findViewById(R.id.tv_recipel_counts);
        hv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //展开Recipel查询面板
                Intent in=new Intent(context,SearchActivity.class);
                // Opens search on the SEARCH_PAGE_1010 page with type.page 0. Request code 1 makes
                // a selection made there come back through onActivityResult.
                in.putExtra("show.id", SearchActivity.SEARCH_PAGE_1010);
                in.putExtra("type.page", 0);
                in.putExtra("select.mode",selectMode);
                ActivityUtil.startActivityResult(getBaseActivity(),in,1);

            }
        });
        hv.setPadding(0, ImageUtils2.dpToPx(context, 8.0F), 0, ImageUtils2.dpToPx(context, 8.0F));
        gridView.addHeader(hv);
        // The adapter starts empty. Books appear after a list request succeeds and refreshData
        // replaces its items.
        recipelAdapter = new BookCoverAdapter(context, new ArrayList<BookCoverAdapter.BookItem>(), R.layout.grid_item_book);
        gridView.setAdapter(recipelAdapter);
        recipelAdapter.setListener(itemClickListener);
    }



    @Override
    public void onResume() {
        super.onResume();

    }

    private void loadData() {

        loadRecipelCount();
        setupRefreshAndLoad();
    }

    private void loadRecipelCount() {

        // A stored count of 0 counts as not cached. On first use getInt returns the default 0, so
        // the count is fetched and stored. After that, a stored value such as 3200 sets the label
        // straight from preferences with no request. A real count of 0 would be requested again on
        // each visit.
        int num = PrefsManager
                .getInstance()
                .getPrefs("recipel")
                .getInt("recipel_num", 0);

        if (num == 0) {
            requestRecipelStatistics();
        } else {
            setRecipelCounts2(num);
        }
    }

    /**
     * Fetches the total number of prescriptions. On success the count is stored in preferences and
     * shown, both from the UI thread. On failure only a log line is written and the label is left
     * unchanged.
     */
    private void requestRecipelStatistics() {
        Logger.info(TAG, "handleRecipelStatisticsData()");
        CSGetRecipelStat cs = CSGetRecipelStat.newBuilder().build();
        NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSGetRecipelStat, cs, true, new NetworkCallback() {
            @Override
            public void onFinish(int taskId, ECmd cmd, int result, int errCode, String errMsg, GeneratedMessage protoItem) {
                if (result == 0 && errCode == 0 && protoItem != null) {
                    Logger.info(TAG, "handleRecipelStatisticsData() Succ");
                    final SCGetRecipelStat rs = (SCGetRecipelStat) protoItem;
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            PrefsManager.getInstance().getPrefs("recipel").putInt("recipel_num", rs.getRecipelCount(), true);
                            setRecipelCounts2(rs.getRecipelCount());

                        }
                    }));

                } else {
                    Logger.info(TAG, "handleRecipelStatisticsData() get failed");
                }
            }
        });
    }

    /**
     * 显示可搜索的处方总数
     *
     * @param newRecipelCount Recipel的总数
     */
    public void setRecipelCounts2(int newRecipelCount) {
        Logger.debug(TAG, "setRecipelCounts()", newRecipelCount);
        countText.setText("在" + newRecipelCount + "个处方里搜索");
    }

    /**
     * 设置下拉刷新和加载更多的监听，数据从服务器分页获取
     */
    public void setupRefreshAndLoad() {
        // Both listeners request ERPLT_RecipelBook pages of 15 items. Refresh asks for index 0 and
        // load-more asks for currentPage + 1. Each success merges the page into recipelData before
        // the grid is updated.
        gridView.setOnRefreshListener(new NTLoadGridView.RefreshListener() {

            @Override
            public void onRefresh() {

                KPageRequest pr = KPageRequest.newBuilder().setPageIndex(0).setPageSize(15).build();
                CSGetRecipelList cs = CSGetRecipelList.newBuilder().setListType(ERecipelListType.ERPLT_RecipelBook).setPageRequest(pr).build();
                NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSGetRecipelList, cs, true, new NetworkCallback() {
                    @Override
                    public void onFinish(int taskId, ECmd cmd, int result, int errCode, String errMsg, GeneratedMessage protoItem) {
                        if (result == 0 && errCode == 0 && protoItem != null) {
                            SCGetRecipelList rs = (SCGetRecipelList) protoItem;
                            KPage page = rs.getPage();
                            //更新分页参数
                            totalCount = page.getTotalCount();
                            // Refresh restarts paging, so the next load-more asks for page 1.
                            currentPage = 0;
                            //更新Book数据
                            ByteString listBytes = page.getList();
                            KModelRecipel.KListBook bookList = null;
                            try {
                                // The page carries its books as serialized KListBook bytes inside
                                // KPage, so they have to be parsed before use.
                                bookList = KListBook.parseFrom(listBytes);
                            } catch (InvalidProtocolBufferException e) {
                                Logger.info(TAG, "handleRecipelBookData() refresh", e.toString());
                                e.printStackTrace();

                            }

                            recipelData.addAllToTail(bookList.getListList());
                            // The item list is built from all books held in recipelData, not just
                            // this page. Only the finished list is handed to the UI thread.
                            final ArrayList<BookCoverAdapter.BookItem> bookItems = transformBooks(recipelData.getList17());
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {

                                    refreshData(bookItems);
                                    // A successful refresh stops loading without setting a result
                                    // type, unlike load-more.
                                    gridView.stopLoading();

                                }
                            }));
                        } else {
                            Logger.info(TAG, "handleRecipelBookData() refresh failed");
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    gridView.stopLoading();
                                    // A failed refresh gives the grid result type 2. Load-more
                                    // sets the same type when fewer than a full page arrives.
                                    gridView.setResultType(2);
                                }
                            }));
                        }
                    }
                });

            }
        });

        gridView.setOnLoadListener(new NTLoadGridView.LoadListener() {

            @Override
            public void onLoad() {
                // np is captured as final so the callback records exactly the index it requested.
                // currentPage changes only on success, so a failed load repeats the same index
                // next time. For example, after a refresh currentPage is 0, this call asks for
                // page 1, and success sets currentPage to 1.
                final int np = currentPage + 1;
                KPageRequest pr = KPageRequest.newBuilder()
                        .setPageIndex(np)
                        .setPageSize(15).build();

                CSGetRecipelList cs = CSGetRecipelList.newBuilder()
                        .setListType(ERecipelListType.ERPLT_RecipelBook)
                        .setPageRequest(pr).build();

                NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSGetRecipelList, cs, true, new NetworkCallback() {
                    @Override
                    public void onFinish(int taskId, ECmd cmd, int result, int errCode, String errMsg, GeneratedMessage protoItem) {
                        if (result == 0 && errCode == 0 && protoItem != null) {
                            SCGetRecipelList rs = (SCGetRecipelList) protoItem;
                            KPage page = rs.getPage();
                            //更新分页参数
                            totalCount = page.getTotalCount();
                            currentPage = np;
                            //更新Book数据
                            ByteString listBytes = page.getList();
                            KModelRecipel.KListBook bookList = null;
                            try {
                                bookList = KListBook.parseFrom(listBytes);
                            } catch (InvalidProtocolBufferException e) {
                                Logger.info(TAG, "handleRecipelBookData() refresh", e.toString());
                                e.printStackTrace();

                            }
                            recipelData.addAllToTail(bookList.getListList());
                            // Counts only this page's books, which decides the result type below.
                            final int count = bookList.getListList().size();
                            final ArrayList<BookCoverAdapter.BookItem> bookItems = transformBooks(recipelData.getList17());
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    refreshData(bookItems);
                                    gridView.resetLoading();
                                    Logger.verbose(TAG, "handleRecipelBookData()", count, 15);
                                    // A short page of 7 books, or of 0, sets result type 2, the
                                    // same type a failure sets. A full page of 15 sets type 1.
                                    if (count == 0 || count < 15) {
                                        gridView.setResultType(2);
                                    } else {
                                        gridView.setResultType(1);
                                    }
                                }
                            }));
                        } else {
                            Logger.info(TAG, "handleRecipelBookData() load failed");
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    gridView.resetLoading();
                                    gridView.setResultType(2);
                                }
                            }));
                        }
                    }
                });


            }
        }, false);
    }

    /**
     * Wraps each KBook in a BookItem that carries its name as the title and the KBook itself for
     * the click handler. Each call returns a new list, and an empty input gives an empty result.
     */
    private ArrayList<BookCoverAdapter.BookItem> transformBooks
            (List<KBook> kBooks) {

        ArrayList<BookCoverAdapter.BookItem> books = new ArrayList<BookCoverAdapter.BookItem>();
        for (int i = 0; i < kBooks.size(); i++) {
            BookCoverAdapter.BookItem item = new BookCoverAdapter.BookItem();
            item.title = kBooks.get(i).getName();
            item.book = kBooks.get(i);
            Logger.verbose(TAG, "transform()", item.title);
            books.add(item);
        }
        Logger.debug(TAG, "transform() end", books.size());
        return books;
    }

    /**
     * Replaces the adapter's items with the given list and redraws. The network callbacks call it
     * from runnables posted to the UI thread.
     */
    public void refreshData(ArrayList<BookCoverAdapter.BookItem> newData) {
        Logger.debug(TAG, "refreshDataMode()", newData.size());
        recipelAdapter.setItems(newData);
        recipelAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data return here, before the request code is
        // checked.
        if (Activity.RESULT_OK == resultCode && null != data) {
            Logger.debug(TAG, "onActivityResult()");

        } else {
            return;
        }
        // Request code 1 is used by both the header search and book taps, so a result from either
        // path closes this page.
        if (requestCode == 1) {
                //选择处方成功将选择的处方返回
                Bundle extras = data.getExtras();
            int type = 1;
                // The selected KRecipelBook is read from the returned extras and forwarded under
                // the same key as this activity's OK result, with select.recipel.type fixed at 1.
                KRecipelBook recipelBook = (KRecipelBook) extras.get("KRecipelBook");
            Intent in=new Intent();
                in.putExtra("select.recipel.type",type);
                in.putExtra("KRecipelBook",recipelBook);
                getBaseActivity().setResult(Activity.RESULT_OK,in);

                getBaseActivity().finish();

        }


    }
}
