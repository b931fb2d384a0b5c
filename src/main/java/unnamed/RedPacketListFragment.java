/*
 * Shows a paged list of the user's red packets, either grabbed (pageType 1) or sent (pageType 2),
 * beneath a summary header. onCreate reads the page type from the fragment arguments. The page
 * type then picks the request type, the layout mode used to build items, the protobuf list type
 * parsed from each reply and the tag type read on click. Refresh and load-more each request 15
 * entries and pass the parsed models and built views to the supplied callback: refresh clears the
 * shared dataList first, load-more appends to it. The header is filled by a separate request whose
 * reply is applied on the UI thread.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.Bean.BaseDataList;
import com.belnora.zyj.Bean.PageViewConfigBean;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.fragment.BaseListFragment;

import java.util.ArrayList;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelTopic;

import uilib.components.RedBagHistoryHeadView;

public class RedPacketListFragment extends BaseListFragment {
    /**
     * Stays 0 until onCreate finds arguments; only the values 1 (grabbed) and 2 (sent) are handled
     * by the branches below.
     */
    private int pageType = 0;

    /**
     * Created in getHeaderView and later written from the network callback in loadHeaderData, so
     * it must exist before that reply is applied.
     */
    private RedBagHistoryHeadView headView;

    /**
     * Builds a fresh header on every call, sets the current page type on it and starts the header
     * request; the view is returned before its data arrives and is filled in asynchronously.
     */
    @Override
    public View getHeaderView() {
        headView = new RedBagHistoryHeadView(getContext());
        headView.setType(pageType);
        loadHeaderData();
        return headView;
    }

    @Override
    public PageViewConfigBean getPageViewConfig() {
        PageViewConfigBean bean = new PageViewConfigBean(1.0F);
        bean.setDividerColorResId(R.color.item_line_color);
        bean.setHeaderAndFooterColorResId(R.color.main_f8_color);
        return bean;
    }



    /**
     * The int is boxed to an Integer by putSerializable, and onCreate reads it back with getInt
     * under the same "type.page" key.
     */
    public static RedPacketListFragment newInstance(int pageType1) {
        RedPacketListFragment fragment = new RedPacketListFragment();
        Bundle args = new Bundle();
        args.putSerializable("type.page", pageType1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments pageType keeps its default of 0.
        if (args != null) {
            pageType = args.getInt("type.page");
        }
    }

    /**
     * Maps the page type to a layout mode (1 gives 59, 2 gives 60, anything else 0) and reloads
     * from the first page with bgMode 0; onLoadMoreData repeats the same mapping, and both must
     * stay in step so that appended rows match refreshed ones.
     */
    @Override
    public void onRefreshData() {
        int layoutMode = 0;
        if (pageType == 1) {
            layoutMode = 59;
        } else if (pageType == 2) {
            layoutMode = 60;
        }
        loadFirstPage(dataList, dataListener, itemClickListener, layoutMode, 0);
    }

    @Override
    public void onLoadMoreData() {
        int layoutMode = 0;
        if (pageType == 1) {
            layoutMode = 59;
        } else if (pageType == 2) {
            layoutMode = 60;
        }
        // Passes the current pageIndex; loadNextPage asks for the page after it.
        loadNextPage(dataList, dataListener, pageIndex, itemClickListener, layoutMode, 0);
    }

    /**
     * Requests page 0 of 15 entries of the type chosen by pageType. The network callback parses
     * the reply's page bytes into the grabbed or sent list type, replaces dataList's contents and
     * rebuilds item views for the whole list. It then reports onCompelteRefresh with index 0, the
     * count received and the page size. Non-zero codes, a null response or a parse failure report
     * null data and zeros instead.
     */
    private void loadFirstPage(final BaseDataList dataList, final DataListLoader.BaseDataListCallback callback, final ItemClickListener itemClickListener, final int layoutMode, final int bgMode) {
        // Deliberately local: a refresh always starts at page 0 whatever index the list has
        // reached.
        int pageIndex = 0;
        final int pageSize = 15;
        final KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder().setPageIndex(pageIndex).setPageSize(pageSize).build();
        KModelTopic.EGetRedPackageType getRedPackageType = null;
        if (pageType == 1) {
            getRedPackageType = KModelTopic.EGetRedPackageType.ERPKT_GRAB;
        } else if (pageType == 2) {
            getRedPackageType = KModelTopic.EGetRedPackageType.ERPKT_SEND;
        }

        KModelTopic.CSGetMyRedPackageList myRPRequest =
                KModelTopic.CSGetMyRedPackageList.newBuilder().setGetRedPackageType(getRedPackageType).setPageRequest(pageRequest).build();

        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetMyRedPackageList, myRPRequest, true, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo, KCore.ECmd cmdId, final int retCode, final int dataRetCode, String dataRetString, GeneratedMessage response) {

                Logger.d("BaseListFragment", "doRefreshFriends()",
                        "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
                // Both the transport code and the data code must be 0, and a response must be
                // present, before the reply is treated as a list.
                if (retCode == 0 && dataRetCode == 0 && response != null) {
                    KModelTopic.SCGetMyRedPackageList myRedPackage = (KModelTopic.SCGetMyRedPackageList) response;
                    // The page holds its entries as raw bytes whose message type depends on the
                    // requested type, so the parse branch must match pageType.
                    ByteString rpListBytes = myRedPackage.getPage().getList();

                    if (pageType == 1) {
                        KModelTopic.KListGrabbed kListGrabbed = null;
                        try {
                            // A parse error is only logged; kListGrabbed stays null and the null
                            // check below reports the empty result.
                            kListGrabbed = KModelTopic.KListGrabbed.parseFrom(rpListBytes);
                        } catch (InvalidProtocolBufferException e) {
                            Logger.error("BaseListFragment", "doRefreshFriends() refresh", e.toString());
                            e.printStackTrace();
                        }

                        if (kListGrabbed == null || kListGrabbed.getListList() == null) {
                            Logger.error("BaseListFragment", "doRefreshFriends() list null");
                            callback.onCompelteRefresh(retCode, null, null, 0, 0, 0);
                            return;
                        }
                        // Clearing before adding makes a refresh replace every previously loaded
                        // page rather than append to it.
                        dataList.clear();
                        dataList.addToTail(DataListLoader.toGrabbedModels(kListGrabbed.getListList()));
                        // Views are built from the entire dataList, not just the entries in this
                        // reply.
                        ArrayList<UniversalElementView> viewList = DataListLoader.buildRedPacketItems(dataList, null, itemClickListener,
                                layoutMode, bgMode, 0);
                        // Reports how many entries this page held next to the requested page size
                        // of 15.
                        callback.onCompelteRefresh(retCode, dataList, viewList, 0, kListGrabbed.getListList().size(), pageSize);


                    }else if (pageType == 2) {

                        KModelTopic.KListRedPackageInfo kListRedPackageInfo = null;
                        try {
                            kListRedPackageInfo = KModelTopic.KListRedPackageInfo.parseFrom(rpListBytes);
                        } catch (InvalidProtocolBufferException e) {
                            Logger.error("BaseListFragment", "doRefreshFriends() refresh", e.toString());
                            e.printStackTrace();
                        }

                        if (kListRedPackageInfo == null || kListRedPackageInfo.getListList() == null) {
                            Logger.error("BaseListFragment", "doRefreshFriends() list null");
                            callback.onCompelteRefresh(retCode, null, null, 0, 0, 0);
                            return;
                        }
                        dataList.clear();
                        dataList.addToTail(DataListLoader.toRedPackageModels(kListRedPackageInfo.getListList()));
                        ArrayList<UniversalElementView> viewList = DataListLoader.buildRedPacketItems(dataList, null, itemClickListener,
                                layoutMode, bgMode, 0);
                        callback.onCompelteRefresh(retCode, dataList, viewList, 0, kListRedPackageInfo.getListList().size(), pageSize);
                    }

                } else {
                    Logger.error("BaseListFragment", "doRefreshFriends() failed");
                    callback.onCompelteRefresh(retCode, null, null, 0, 0, 0);
                }

            }
        });
    }

    /**
     * Sends the same request as loadFirstPage but for the page after pageIndex; for example,
     * pageIndex 2 requests page 3. On success the entries are appended without clearing and views
     * are rebuilt for the full list. onCompelteLoad then receives the new index so the caller can
     * continue from it. Every failure path reports index 0 with null data.
     */
    private void loadNextPage(final BaseDataList dataList, final DataListLoader.BaseDataListCallback callback, int pageIndex, final ItemClickListener itemClickListener, final int layoutMode, final int bgMode) {
        pageIndex++;
        // The parameter has just been incremented, so it is copied into a final local that the
        // anonymous callback can capture.
        final int nextPIndex = pageIndex;
        final int pageSize = 15;
        final KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder().setPageIndex(pageIndex).setPageSize(pageSize).build();
        KModelTopic.EGetRedPackageType getRedPackageType = null;
        if (pageType == 1) {
            getRedPackageType = KModelTopic.EGetRedPackageType.ERPKT_GRAB;
        } else if (pageType == 2) {
            getRedPackageType = KModelTopic.EGetRedPackageType.ERPKT_SEND;
        }
        KModelTopic.CSGetMyRedPackageList myRPRequest =
                KModelTopic.CSGetMyRedPackageList.newBuilder().setGetRedPackageType(getRedPackageType).setPageRequest(pageRequest).build();

        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetMyRedPackageList, myRPRequest, true, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo, KCore.ECmd cmdId, final int retCode, final int dataRetCode, String dataRetString, GeneratedMessage response) {

                Logger.d("BaseListFragment", "doRefreshFriends()",
                        "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
                if (retCode == 0 && dataRetCode == 0 && response != null) {
                    KModelTopic.SCGetMyRedPackageList myRedPackage = (KModelTopic.SCGetMyRedPackageList) response;

                    KModelBase.KPage page = myRedPackage.getPage();
                    final int nextPageIndex = nextPIndex;
                    ByteString rpListBytes = page.getList();
                    if (pageType == 1) {
                        KModelTopic.KListGrabbed kListGrabbed = null;
                        try {
                            kListGrabbed = KModelTopic.KListGrabbed.parseFrom(rpListBytes);
                        } catch (InvalidProtocolBufferException e) {
                            Logger.error("BaseListFragment", "doRefreshFriends() refresh", e.toString());
                            e.printStackTrace();
                        }

                        if (kListGrabbed == null || kListGrabbed.getListList() == null) {
                            Logger.error("BaseListFragment", "doRefreshFriends() list null");
                            callback.onCompelteLoad(retCode, null, null, 0, 0, 0);
                            return;
                        }
                        // No clear here, so the new page follows the entries already loaded.
                        dataList.addToTail(DataListLoader.toGrabbedModels(kListGrabbed.getListList()));
                        ArrayList<UniversalElementView> viewList = DataListLoader.buildRedPacketItems(dataList, null, itemClickListener,
                                layoutMode, bgMode, 0);
                        // Returning nextPageIndex lets the next load-more continue from this page.
                        callback.onCompelteLoad(retCode, dataList, viewList, nextPageIndex, kListGrabbed.getListList().size(), pageSize);
                    } else  if (pageType == 2) {
                        KModelTopic.KListRedPackageInfo kListRedPackageInfo = null;
                        try {
                            kListRedPackageInfo = KModelTopic.KListRedPackageInfo.parseFrom(rpListBytes);
                        } catch (InvalidProtocolBufferException e) {
                            Logger.error("BaseListFragment", "doRefreshFriends() refresh", e.toString());
                            e.printStackTrace();
                        }

                        if (kListRedPackageInfo == null || kListRedPackageInfo.getListList() == null) {
                            Logger.error("BaseListFragment", "doRefreshFriends() list null");
                            callback.onCompelteLoad(retCode, null, null, 0, 0, 0);
                            return;
                        }
                        dataList.addToTail(DataListLoader.toRedPackageModels(kListRedPackageInfo.getListList()));
                        ArrayList<UniversalElementView> viewList = DataListLoader.buildRedPacketItems(dataList, null, itemClickListener,
                                layoutMode, bgMode, 0);
                        callback.onCompelteLoad(retCode, dataList, viewList, nextPageIndex, kListRedPackageInfo.getListList().size(), pageSize);
                    }

                } else {
                    Logger.error("BaseListFragment", "doRefreshFriends() failed");
                    callback.onCompelteLoad(retCode, null, null, 0, 0, 0);
                }

            }
        });
    }

    /**
     * The clicked view's tag is read as a KGrabbed for the grabbed list and as a KRedPackageInfo
     * for the sent list, so the cast must match pageType. Rows without a tag are ignored. Either
     * way the red packet history is opened by id with no grab reply.
     */
    @Override
    public void onItemClicked(ListItem item) {
        UniversalElementView view = (UniversalElementView) item;
        if (pageType == 1) {
            KModelTopic.KGrabbed grabbed = (KModelTopic.KGrabbed) view.getTag();
            if (grabbed == null) {
                return;
            }
            ActivityUtil2.openRedBagHistory(getContext(), grabbed.getRedPackageId(), (KModelTopic.SCGrabRedPackage) null);

        } else if (pageType == 2) {
            KModelTopic.KRedPackageInfo redPackageInfo = (KModelTopic.KRedPackageInfo) view.getTag();
            if (redPackageInfo == null) {
                return;
            }
            ActivityUtil2.openRedBagHistory(getContext(), redPackageInfo.getId(), (KModelTopic.SCGrabRedPackage) null);
        }

    }

    /**
     * Asks for the summary of the current page type, sending pageType as the raw enum value,
     * without the true flag the list requests pass. On a failure code or a missing response it
     * shows a toast carrying the server's message string. The reply is then handed to the header
     * on the UI thread.
     */
    private void loadHeaderData() {
        KModelTopic.CSGetMyRedPackage myRedPackage = KModelTopic.CSGetMyRedPackage.newBuilder().setGetRedPackageTypeValue(pageType).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetMyRedPackage, myRedPackage, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo, KCore.ECmd cmdId, final int retCode, int dataRetCode, String dataRetString, GeneratedMessage response) {
                if (retCode != 0 || dataRetCode != 0 || response == null) {
                    ToastUtil.show(getContext(), "获取信息失败，"+ dataRetString);
                }
                final KModelTopic.SCGetMyRedPackage reply = (KModelTopic.SCGetMyRedPackage) response;
                ThreadPool.TPRunnable actionRunnable = new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        headView.setData(reply);
                    }
                });
                // setData changes a view, so it is posted to the UI thread instead of running
                // inside the network callback.
                ThreadPool.getInstance().runInUiThread(actionRunnable);
            }
        });
    }
}
