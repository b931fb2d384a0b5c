/*
 * Searches a server-side education database by keyword and shows the hits as cards, optionally in
 * a pick mode that hands the chosen item back and closes. resetState reads the launch settings
 * from the intent: extra "v0" becomes the search type sent with every request, and "is_from_send"
 * turns item clicks into an event 10101 broadcast. A refresh always asks for page 0 and replaces
 * the shared dataList. A load-more asks for pageIndex + 1 and appends to it. Both rebuild the full
 * card list and pass it to showData on the UI thread, and both write to the pageIndex and
 * totalCount fields from SearchBasePage.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.ui.activity.SearchActivity;
import com.belnora.zyj.ui.activity.TeacherInfoDetailActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;

import uilib.components.NTTeachCenterHeadView;
import uilib.components.item.BaseItemView;

public class TeacherSearchPage extends SearchBasePage {

    /**
     * Created only when searchType is 1 and null otherwise, which is why hideResults and showData
     * check it before use.
     */
    private NTTeachCenterHeadView headView;
    /**
     * Comes from intent extra "v0" and is sent as the type of every CSGetEduDB request. It also
     * decides whether the header row is added and how an empty result is shown.
     */
    private int searchType;
    /**
     * True when the page is launched with "is_from_send". A row click then broadcasts the picked
     * item instead of opening its detail screen, and the flag is passed on to the library search
     * started from the header.
     */
    private boolean fromSend;

    public TeacherSearchPage(Context context) {
        super(context);
    }

    @Override
    protected void resetState(){
        // getExtras() must be non-null here, so the launching intent needs at least one extra or
        // this line throws. A missing "v0" reads as 0.
        searchType = getBaseActivity().getIntent().getExtras().getInt("v0");
        fromSend = getBaseActivity().getIntent().getExtras().getBoolean("is_from_send", false);
    }

    @Override
    protected void initData() {
        // When any page posts event 10101, this page finishes too; onDestroy removes the same
        // observer.
        EventCenter.getInstance().addListener(10101, finishObserver);
    }

    @Override
    protected void initDividers(){
        // Only search type 1 gets the header row; any other type shows a plain result list.
        if(searchType == 1){
            initViews();
        }
    }

    @Override
    public void onItemClick(BaseItemModel item){
        // The row tag is expected to be a KTopicSumary; a null tag is logged and the click is
        // ignored.
        KModelCell.KTopicSumary tSumary = (KModelCell.KTopicSumary) item.getTag();
        if (tSumary == null) {
            Logger.e("SearchBasePage", new Object[]{"onClick() mIItemClickListener null"});
            return;
        }
        // In pick mode the chosen summary goes out as the single argument of event 10101 and this
        // screen closes. Any other page with finishObserver registered for 10101 also finishes.
        if (fromSend) {
            EventCenter.getInstance().notify(null, 10101, new Object[]{tSumary});
            getBaseActivity().finish();
            return;
        }
        Intent intent = new Intent(context, TeacherInfoDetailActivity.class); // 跳转到导师的个人界面
        intent.putExtra("KTopicSumary", tSumary);
        // The detail screen gets "v0" as a boolean, true only for search type 1, unlike the int
        // "v0" this page was launched with.
        if(searchType == 1){
            intent.putExtra("v0", true);
        }else{
            intent.putExtra("v0", false);
        }
        ActivityUtil.startActivity2(context, intent);
    }

    /**
     * Builds the header shown above type-1 results. Its library button opens another
     * SearchActivity page with show.id SEARCH_PAGE_1018 and "v0" set to 0, and passes fromSend so
     * pick mode carries over. resultListView must already exist, because the header is added to
     * it.
     */
    private void initViews(){
        headView = new NTTeachCenterHeadView(context);
        headView.setTextName("在患教资料库中搜索");
        headView.setHintVisible(View.VISIBLE);
        headView.setCreateVisible(View.GONE);
        headView.setTeacherLibraryClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1018);
                intent.putExtra("v0", 0);
                intent.putExtra("is_from_send", fromSend);
                ActivityUtil.startActivity2(context, intent);
            }
        });
        resultListView.addHeaderView(headView);
    }


    /**
     * ============================================================================================
     * 下拉刷新、上拉加载
     * ============================================================================================
     */
    @Override
    protected void onRefreshData(String keyword){
        bindRefreshListeners(keyword);
    }

    @Override
    protected void onLoadMore(String keyword){
        requestNextPage(keyword);
    }

    @Override
    protected void hideResults(){
        super.hideResults();
        // Clears the in-header no-data hint that showData may have turned on, so the next search
        // starts without it.
        if (headView != null){
            headView.setNoDataVisible(View.GONE);
        }
    }

    /**
     * 向服务端请求下拉刷新的数据
     *
     * @param keyword 查询关键字
     */
    protected void bindRefreshListeners(final String keyword){
        Logger.d("SearchBasePage", "doDataRefresh()");
        // A refresh always asks for the first page (index 0) of 15 items. The same size of 15 is
        // used by requestNextPage and by the fewer-than-15 test that marks the last page.
        KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder().setPageIndex(0).setPageSize(15).build();
        KModelAdvisory.CSGetEduDB protocol = KModelAdvisory.CSGetEduDB.newBuilder().setPageRequest(pageRequest).setSearch(keyword).setType(searchType).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetEduDB, protocol, true, new NetworkCallback(){
            @Override
            public void onFinish(int requestId, KCore.ECmd cmd, int resultCode, int errReason, String strErrReason, final GeneratedMessage body){
                // A nonzero result code, a nonzero error reason or a missing body counts as
                // failure. The user gets a toast with all three error values, only the loading
                // indicator is removed, and the current list stays as it was.
                if (resultCode != 0 || errReason != 0 || body == null){
                    Logger.e("SearchBasePage", "onFinish() failed", resultCode, errReason, strErrReason);
                    ToastUtil.show(context, "刷新失败，请重试(" + resultCode + "," + errReason + "," + strErrReason + ")");
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable(){
                        @Override
                        public void run(){
                            hideLoading();
                        }
                    }));
                    return;
                }
                // The body is taken as SCGetEduDB. Its page carries the total count and the items
                // as serialized KListEdu bytes, which are parsed next.
                KModelBase.KPage page = ((KModelAdvisory.SCGetEduDB)body).getPage();
                totalCount = page.getTotalCount();
                // pageIndex goes back to 0 before parsing, so a later load-more asks for page 1
                // even if the parse below fails.
                pageIndex = 0;
                ByteString list = page.getList();
                KModelAdvisory.KListEdu kListEdus = null;
                try{
                    kListEdus = KModelAdvisory.KListEdu.parseFrom(list);
                }catch(InvalidProtocolBufferException e){
                    Logger.e("SearchBasePage", "doDataRefresh() refresh", e.toString());
                    e.printStackTrace();
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable(){
                        @Override
                        public void run(){
                            hideLoading();
                        }
                    }));
                    return;
                }

                // A refresh replaces the whole list: dataList is emptied here, in the callback,
                // before the new cards are built.
                dataList.clear();
                dataList.addToTail(DataListLoader.wrapEduList(kListEdus.getEdusList()));
                final int count = kListEdus.getEdusList().size();// 传回的列表的大小
                // Cards are rebuilt from the entire dataList, not just the new page, because
                // showData replaces every adapter row.
                final ArrayList<UniversalElementView> tItems = DataListLoader.buildCardItems(dataList, itemListener, itemClickListener, 45, 0, 0);

                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        showData(tItems);
                        resultListView.updateLastUpdateTime();
                        // A page shorter than 15 is treated as the last one: 7 items set result
                        // type 2, while exactly 15 set type 1.
                        if (count == 0 || count < 15) {
                            resultListView.setResultType(2);
                        } else {
                            resultListView.setResultType(1);
                        }
                        resultListView.resetLoadState();
                    }
                }));
            }});
    }

    /**
     * 向服务端请求加载更多的数据
     *
     * @param keyword 查询关键字
     */
    protected void requestNextPage(final String keyword){
        // The next index is written back to pageIndex only after a reply parses, so a failed load
        // asks for the same page again. For example, with pageIndex 0 this requests page 1 and
        // stores 1 on success.
        final int requestPageIndex = pageIndex + 1;
        KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder().setPageIndex(requestPageIndex).setPageSize(15).build();
        KModelAdvisory.CSGetEduDB protocol = KModelAdvisory.CSGetEduDB.newBuilder().setPageRequest(pageRequest).setSearch(keyword).setType(searchType).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetEduDB, protocol, true, new NetworkCallback(){
            @Override
            public void onFinish(int requestId, KCore.ECmd cmd, int resultCode, int errReason, String strErrReason, final GeneratedMessage body){
                // On a failed request or parse, the load spinner stops and result type 2 is set,
                // the same state as a short last page; pageIndex and dataList are left untouched.
                if (resultCode != 0 || errReason != 0 || body == null){
                    Logger.e("SearchBasePage", new Object[]{"doDataload() load failed"});
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable(){
                        @Override
                        public void run(){
                            resultListView.finishLoad();
                            resultListView.setResultType(2);
                        }
                    }));
                    return;
                }

                KModelBase.KPage page = ((KModelAdvisory.SCGetEduDB)body).getPage();
                // totalCount is refreshed from each reply, but the end-of-list choice below uses
                // only the size of this page.
                totalCount = page.getTotalCount();
                ByteString list = page.getList();
                KModelAdvisory.KListEdu kListEdus = null;
                try{
                    kListEdus = KModelAdvisory.KListEdu.parseFrom(list);
                }catch(InvalidProtocolBufferException e){
                    Logger.e("SearchBasePage", "doDataload() refresh", e.toString());
                    e.printStackTrace();
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable(){
                        @Override
                        public void run(){
                            resultListView.finishLoad();
                            resultListView.setResultType(2);
                        }
                    }));
                    return;
                }
                pageIndex = requestPageIndex;
                // New items are appended after those kept from the refresh and earlier loads.
                dataList.addToTail(DataListLoader.wrapEduList(kListEdus.getEdusList()));
                final int count = kListEdus.getEdusList().size();//传回来列表的大小
                Logger.i("SearchBasePage", "doDataload() load", dataList.getList().size());
                final ArrayList<UniversalElementView> tItems = DataListLoader.buildCardItems(dataList, itemListener, itemClickListener, 45, 0, 0);
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable(){
                    @Override
                    public void run(){
                        showData(tItems);
                        resultListView.finishLoad();
                        if (count == 0 || count < 15){
                            resultListView.setResultType(2);
                        }else{
                            resultListView.setResultType(1);
                        }
                    }
                }));
            }
        });
    }


    @Override
    protected void showData(List<UniversalElementView> items){
        Logger.d("SearchBasePage", "refreshDataMode()");
        this.items.clear();
        // A null or empty list shows the empty hint. For type 1 the list stays visible so the
        // header row, with its no-data hint, remains on screen; for other types the list is
        // hidden.
        if (items == null || items.size() <= 0){
            emptyHint.setVisibility(View.VISIBLE);
            if(searchType == 1){
                resultListView.setVisibility(View.VISIBLE);
                if(headView!=null){
                    headView.setNoDataVisible(View.VISIBLE);
                }
            }else{
                resultListView.setVisibility(View.GONE);
            }
        } else {
            Logger.d("SearchBasePage", "refreshDataMode()", items.size());
            // this.items backs the adapter and is replaced in full on every call.
            this.items.addAll(items);
            emptyHint.setVisibility(View.GONE);
            resultListView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(finishObserver);
    }

    private Observer finishObserver = new Observer(){
        @Override
        public void onNotify(Object sender, int id, Object... arg){
            // Only id 10101 is handled. finish is posted to the UI thread instead of being called
            // on the notifying thread.
            if (id == 10101){
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable(){
                    @Override
                    public void run(){
                        getBaseActivity().finish();
                    }
                }));
            }
        }
    };

    /**
     * Passed to buildCardItems; both selection callbacks do nothing on this page.
     */
    private BaseItemView.Listener itemListener = new BaseItemView.Listener(){
        @Override
        public void onSelected(Object view){
        }
        @Override
        public void onDeselected(Object params){
        }
    };


}
