/*
 * Shows a pull-to-refresh, paged list of coupons in one of three modes, picked by the "type.page"
 * intent extra: coupons the user can claim, the user's own coupons, or the user's invalidated
 * coupons. Refresh and load-more listeners on the list hand each fetch to a worker thread through
 * ThreadPool. The network reply is parsed into the raw coupon cache, receiptCoupons or
 * userCoupons, and the whole cache is rebuilt into CouponItemModel rows. Those rows reach
 * refreshCallback, which posts to the UI thread to swap them into items and set the list's result
 * state. EventCenter events and the delete and clear requests edit the same caches and rebuild the
 * rows the same way, so the caches, pageIndex and the shared inputDialog are state that every path
 * touches.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.CouponDetailActivity;
import com.belnora.zyj.ui.activity.InvalidCouponActivity;
import com.belnora.zyj.ui.activity.ReceiptCouponActivity;
import com.belnora.zyj.ui.activity.WelfareCenterActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelCoupon;

import uilib.components.item.NTCouponItemView;
import uilib.components.list.NTRefreshListView;

/**
 * A page built on layout_select_coupon. The constructor only passes the layout to the base page;
 * the mode fields stay unset until init reads the intent and setupMode derives the rest.
 */
public class CouponPage extends BasePage {
    public CouponPage(Context context) {
        super(context, R.layout.layout_select_coupon);
    }

    /**
     * These three values do several jobs. They are the pageType (which screen), the couponKind
     * (which proto the rows hold) and the "type.page" extra passed to the activities this page
     * opens.
     */
    public static final int MODE_COUPON_CENTER = 1;// 领券中心
    public static final int MODE_MY_WELFARE = 2;// 我的福利
    public static final int MODE_INVALID = 3;// 已失效

    private static final String TAG = "CouponPage";
    private TitleBar titleBar;
    /**
     * Read from the launching activity's intent in init. couponKind is then derived from it in
     * setupMode, where the invalid page maps to MODE_MY_WELFARE because its rows are user coupons
     * too.
     */
    private int pageType;// 1 领券中心 2 我的福利3已失效
    private int couponKind;// 1 可领取的券 2 用户的券
    /**
     * Sent as the disabled flag of every CSGetCoupons request. setupMode sets it true only for the
     * invalid page and false for the user's own coupons.
     */
    private boolean disabled;// 是否已失效
    private NTRefreshListView couponList;
    private ItemListAdapter listAdapter;
    /**
     * This is the same list instance given to ItemListAdapter, so it is changed in place (clear
     * then addAll) and never reassigned. Otherwise the adapter would keep rendering the old list.
     */
    private List<BaseItemModel> items = new ArrayList<BaseItemModel>();
    private CommonDialog inputDialog;
    private int totalCount = 0;
    /**
     * Zero-based index of the last page received. A refresh sets it to 0. Load-more asks for
     * pageIndex + 1 and stores that index only once the reply carries a page: after a refresh it
     * asks for 1, then 2, and so on. One counter serves both coupon kinds, since a page binds only
     * one kind's listeners.
     */
    private int pageIndex = 0;
    /**
     * Raw protos gathered across every page loaded so far. Rows are rebuilt from the whole cache
     * each time, so load-more shows as the list growing, not as a second list being appended.
     */
    private ZYJData.CouponList receiptCoupons = new ZYJData.CouponList();
    private ZYJData.UserCouponList userCoupons = new ZYJData.UserCouponList();
    /**
     * Shared by both coupon kinds. Each result is posted to the UI thread because it touches the
     * adapter and views. The result type is 0 when no rows remain, 1 when the reply suggests more
     * pages and 2 otherwise.
     */
    private CouponPage.CouponListCallback refreshCallback = new CouponPage.CouponListCallback() {

        @Override
        public void onRefreshResult(int retCode, final boolean hasMore, final ArrayList<CouponItemModel> mCouponItemList) {

            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                @Override
                public void run() {
                    updateList(mCouponItemList);
                    couponList.updateLastUpdateTime();

                    // On the invalid page an empty list hides the title bar's right-hand "清空"
                    // button, since there is nothing to clear.
                    if (items.size() == 0) {
                        couponList.setResultType(0);

                        if(pageType == MODE_INVALID){
                            titleBar.setRightButtonVisible(false);
                        }
                    } else if (hasMore) {
                        couponList.setResultType(1);
                    } else {
                        couponList.setResultType(2);
                    }
                }
            }));
        }

        @Override
        public void onLoadResult(int retCode, final ArrayList<CouponItemModel> mCouponItemList, final boolean hasMore) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                @Override
                public void run() {
                    updateList(mCouponItemList);
                    couponList.finishLoad();

                    if (items.size() == 0) {
                        couponList.setResultType(0);

                        if(pageType == MODE_INVALID){
                            titleBar.setRightButtonVisible(false);
                        }
                    } else if (hasMore) {
                        couponList.setResultType(1);
                    } else {
                        couponList.setResultType(2);
                    }
                }
            }));
        }
    };
    /**
     * Dispatches on couponKind rather than pageType, so the invalid page reacts like the user's
     * own coupons. Each row's tag is the proto it was built from, KCoupon or KUserCoupon, matching
     * the builder that made it.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {

        @Override
        public void onClick(final BaseItemModel model, int position) {
            Logger.debug(TAG, "onClick()", pageType);

            // For claimable coupons, NEW and GET both open the detail screen with the coupon and
            // the center mode. Any other status does nothing.
            if (couponKind == MODE_COUPON_CENTER) {
                KModelCoupon.KCoupon kcoupon = (KModelCoupon.KCoupon) model.getTag();
                if (kcoupon != null) {
                    KModelCoupon.ECouponStatus ecps = kcoupon.getStatus();

                    switch (ecps) {
                        case ECPS_NEW: {
                            Intent intent = new Intent(context, CouponDetailActivity.class);
                            intent.putExtra("KCoupon", kcoupon);
                            intent.putExtra("type.page", CouponPage.MODE_COUPON_CENTER);
                            ActivityUtil.startActivity(context, intent);
                            break;
                        }
                        case ECPS_GET: {
                            Intent intent = new Intent(context, CouponDetailActivity.class);
                            intent.putExtra("KCoupon", kcoupon);
                            intent.putExtra("type.page", CouponPage.MODE_COUPON_CENTER);
                            ActivityUtil.startActivity(context, intent);
                            break;
                        }
                        default:
                            break;
                    }
                }
            } else if (couponKind == MODE_MY_WELFARE) {
                final KModelCoupon.KUserCoupon userCoupon = (KModelCoupon.KUserCoupon) model.getTag();
                if (userCoupon != null) {
                    KModelCoupon.EUserCouponStatus eucs = userCoupon.getStatus();

                    switch (eucs) {

                        // User coupons in GET or NEW status open the detail screen. USE and EXPIRE
                        // instead offer a one-entry menu that leads to the delete confirmation.
                        case EUCS_GET: {
                            Intent intent = new Intent(context, CouponDetailActivity.class);
                            intent.putExtra("KUserCoupon", userCoupon);
                            intent.putExtra("type.page", CouponPage.MODE_MY_WELFARE);
                            ActivityUtil.startActivity(context, intent);
                            break;
                        }
                        case EUCS_USE: {

                            // The menu's single entry is checked by string equality in confirm.
                            // The label in the array and the literal compared below must stay
                            // identical, or picking it does nothing.
                            dialog = AlertDialogs.showRadioMenu(getBaseActivity(), "", new String[] { "删除优惠券" },
                                    new AlertDialogs.SelectionListener() {

                                        @Override
                                        public void confirm(String value) {

                                            if ("删除优惠券".equals(value)) {
                                                showDeleteDialog(model, userCoupon);
                                            }
                                        }
                                    }, null);

                            break;
                        }
                        case EUCS_EXPIRE: {

                            dialog = AlertDialogs.showRadioMenu(getBaseActivity(), "", new String[] { "删除优惠券" },
                                    new AlertDialogs.SelectionListener() {

                                        @Override
                                        public void confirm(String value) {

                                            if ("删除优惠券".equals(value)) {
                                                showDeleteDialog(model, userCoupon);
                                            }
                                        }
                                    }, null);

                            break;
                        }
                        case EUCS_NEW: {
                            Intent intent = new Intent(context, CouponDetailActivity.class);
                            intent.putExtra("KUserCoupon", userCoupon);
                            intent.putExtra("type.page", CouponPage.MODE_MY_WELFARE);
                            ActivityUtil.startActivity(context, intent);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
    };

    /**
     * Reuses one lazily created CommonDialog. Message and both buttons are set again on each call,
     * so the listeners capture the model and coupon of the row just chosen. showClearDialog shares
     * this instance and also sets its title and icon, which this method does not touch.
     */
    private void showDeleteDialog(final BaseItemModel model, final KModelCoupon.KUserCoupon userCoupon) {
        Logger.debug(TAG, "showInputDialogDel()");

        if (inputDialog == null) {
            inputDialog = new CommonDialog(context);
        }

        inputDialog.setMessage("确认删除优惠券？");
        inputDialog.setButtonTwo("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "showInputDialogDel() 取消");
                if (inputDialog.isShowing()) {
                    inputDialog.dismiss();
                }
            }
        });
        inputDialog.setButtonOne("删除", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "showInputDialogDelComment() 删除");
                if (inputDialog.isShowing()) {
                    inputDialog.dismiss();
                }
                // The dialog is dismissed before the request goes out. The result arrives later on
                // the network callback.
                deleteUserCoupon(model, userCoupon);
            }
        });
        inputDialog.show();
    }

    /**
     * 删除卡券
     */
    private void deleteUserCoupon(final BaseItemModel model, final KModelCoupon.KUserCoupon userCoupon) {

        // The server identifies the coupon to delete by its couponId together with its code.
        KModelCoupon.CSDelCoupon build = KModelCoupon.CSDelCoupon.newBuilder().setCouponId(userCoupon.getCouponId())
                .setCode(userCoupon.getCode()).build();

        NetworkEngine.getInstance().send(KCore.ECmd.Cmd_CSDelCoupon, build, false, new NetworkCallback() {

            @Override
            public void onFinish(int netSeqno, KCore.ECmd eCmd, int retCode, int dataRetCode, String dataRetMsg,
                    GeneratedMessage msg) {
                Logger.debug(TAG, "delCoupon()", "seqNo", netSeqno, "cmdId", eCmd, "retCode", retCode, "dataRetCode",
                        dataRetCode, "dataRetString", dataRetMsg);

                // Success needs all three: a zero transport code, a zero data code and a non-null
                // reply. Any other outcome leaves the cache untouched and toasts the server's
                // message.
                if (retCode == 0 && dataRetCode == 0 && null != msg) {

                    // The coupon is removed from the cache and the rows are rebuilt on the
                    // callback thread. Only the toast and the adapter update are posted to the UI
                    // thread.
                    userCoupons.remove(userCoupon);
                    final ArrayList<CouponItemModel> mCouponItemList = buildUserCouponItems(userCoupons,
                            itemClickListener, itemButtonListener);
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtil.show(context, "删除卡券成功");
                            updateList(mCouponItemList);
                        }
                    }));
                } else {
                    Logger.error(TAG, "delCoupon() failed");
                    ToastUtil.show(context, dataRetMsg);
                }
            }
        });
    }

    /**
     * Derives couponKind and disabled from pageType and binds the matching refresh and load
     * listeners. It runs from initUI and again on every reload event, and each bind replaces the
     * listeners set before. A pageType outside the three modes binds nothing.
     */
    private void setupMode() {
        if (pageType == MODE_INVALID) {// 已失效页面

            // The invalid page reuses the user-coupon fetch, with disabled set true so the server
            // returns only invalidated coupons.
            couponKind = MODE_MY_WELFARE;
            disabled = true;
            bindRefreshListener(couponList, refreshCallback, itemClickListener);

        } else if (pageType == MODE_COUPON_CENTER) {// 领券中心
            couponKind = MODE_COUPON_CENTER;

            bindReceiptRefreshListener(couponList, refreshCallback, itemClickListener);
        } else if (pageType == MODE_MY_WELFARE) {// 我的卡券

            couponKind = MODE_MY_WELFARE;

            // Only the user's own coupon page gets a white background and the footer row.
            view.setBackgroundResource(R.color.white);// 不透明
            disabled = false;
            bindRefreshListener(couponList, refreshCallback, itemClickListener);
            // Builds a footer row with its "ll_view_valid" part shown and its "ll_no_use" part
            // hidden. Tapping it opens the invalid-coupon screen in MODE_INVALID, and the row is
            // handed to the list through measureHeaderView.
            View footView = ViewInflater.inflate(R.layout.layout_coupon_list_footer_item, null);
            footView.findViewById(R.id.ll_no_use).setVisibility(View.GONE);
            footView.findViewById(R.id.ll_view_valid).setVisibility(View.VISIBLE);
            footView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, InvalidCouponActivity.class);
                    intent.putExtra("type.page", CouponPage.MODE_INVALID);
                    ActivityUtil.startActivity(context, intent);
                }
            });
            couponList.measureHeaderView(footView);
        }
    }

    /**
     * Each mode gets its own title and right-hand button. The center page links to the user's
     * coupons, the user's page links back to the center, and the invalid page's button opens the
     * clear confirmation. Because it branches on pageType, pageType must be set before this runs.
     */
    @Override
    public BaseTitleBar createTitleBar() {

        if (pageType == MODE_COUPON_CENTER) {
            titleBar = new TitleBar(context, "领券中心", "我的福利", null, null, null, null, null, null, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WelfareCenterActivity.class);
                    intent.putExtra("type.page", CouponPage.MODE_MY_WELFARE);
                    ActivityUtil.startActivity(context, intent);

                }
            });
            titleBar.setRightTextColor(R.color.blue_text);
        } else if (pageType == MODE_MY_WELFARE) {
            titleBar = new TitleBar(context, "我的福利", "领券中心", null, null, null, null, null, null, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ReceiptCouponActivity.class);
                    intent.putExtra("type.page", CouponPage.MODE_COUPON_CENTER);
                    ActivityUtil.startActivity(context, intent);
                }
            });
            titleBar.setRightTextColor(R.color.blue_text);
        } else if(pageType == MODE_INVALID){
            titleBar = new TitleBar(context, "已失效", "清空", null, null, null, null, null, null, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showClearDialog();
                }
            });
            titleBar.setRightTextColor(R.color.black);
        }
        titleBar.initView();
        return titleBar;
    }

    @Override
    protected void init(Intent intent) {
        // The mode comes from the hosting activity's own intent extras, not from the intent
        // parameter. It is assigned before super.init so anything built during the base init sees
        // the right pageType.
        pageType = getBaseActivity().getIntent().getExtras().getInt("type.page");

        super.init(intent);

        // initUI works with the inherited view field, so it runs after the base init.
        initUI();
    }

    private void initUI() {
        Logger.debug(TAG, "initUI()");
        initListView();
        // The list must exist before setupMode, which binds listeners to couponList and may attach
        // the footer to it.
        setupMode();
    }

    private void initListView() {

        couponList = (NTRefreshListView) view.findViewById(R.id.lv);
        // The adapter renders the shared items list directly, which is why updateList mutates that
        // list and then notifies.
        listAdapter = new ItemListAdapter(context, items, null);

        couponList.setDivider(null);
        couponList.setDividerHeight(0);
        couponList.setIsEnablePerformanceModel(true);
        couponList.setAdapter(listAdapter);
    }

    /**
     * 刷新列表
     */
    private void updateList(List<CouponItemModel> mCouponItemList) {
        Logger.debug(TAG, "refreshDataMode()");
        items.clear();
        if (mCouponItemList != null) {
            Logger.debug(TAG, "refreshDataMode()", mCouponItemList.size());
            items.addAll(mCouponItemList);
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * The two methods take the same values in a different order. An implementation must match each
     * signature, not assume the same order.
     */
    public interface CouponListCallback {
        void onRefreshResult(int retCode, boolean hasMore, ArrayList<CouponItemModel> mCouponItemList);

        void onLoadResult(int retCode, ArrayList<CouponItemModel> mCouponItemList, boolean hasMore);
    }

    /**
     * 下拉刷新
     */
    public void bindRefreshListener(final NTRefreshListView mCouponItemList, final CouponPage.CouponListCallback callback, final ItemClickListener clickListener) {
        mCouponItemList.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {

                    @Override
                    public void run() {

                        // Every pull-down refresh restarts from page 0 and throws away the
                        // user-coupon cache, through refreshUserCoupons.
                        refreshUserCoupons(callback, clickListener);
                    }
                }, "onRefresh mCouponItemList"));
            }
        });
        mCouponItemList.setLoadListener(new NTRefreshListView.OnLoadListener() {

            @Override
            public void onLoad() {

                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {

                    @Override
                    public void run() {
                        loadMoreUserCoupons(callback, clickListener);

                    }
                }, "onLoad mCouponItemList"));
            }
        }, false);
    }

    /**
     * 下拉刷新
     */
    public void bindReceiptRefreshListener(final NTRefreshListView mCouponItemList, final CouponPage.CouponListCallback callback, final ItemClickListener clickListener) {
        mCouponItemList.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {

                    @Override
                    public void run() {
                        refreshReceiptCoupons(callback, clickListener);
                    }
                }, "onRefresh mCouponItemList"));
            }
        });
        mCouponItemList.setLoadListener(new NTRefreshListView.OnLoadListener() {

            @Override
            public void onLoad() {

                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {

                    @Override
                    public void run() {
                        loadMoreReceiptCoupons(callback, clickListener);

                    }
                }, "onLoad mCouponItemList"));
            }
        }, false);
    }

    /**
     * 下拉刷新列表数据
     */
    public void refreshUserCoupons(final CouponPage.CouponListCallback callback, final ItemClickListener clickListener) {
        Logger.debug(TAG, "doRefreshItemList()");

        KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder().setPageIndex(0).setPageSize(15)
                .build();
        KModelCoupon.CSGetCoupons request = KModelCoupon.CSGetCoupons.newBuilder().setDisabled(disabled)
                .setPageRequest(pageRequest).build();

        NetworkEngine.getInstance().send(KCore.ECmd.Cmd_CSGetCoupons, request, false, new NetworkCallback() {

            @Override
            public void onFinish(int netSeqno, KCore.ECmd eCmd, int retCode, int dataRetCode, String dataRetMsg,
                    GeneratedMessage msg) {
                Logger.debug(TAG, "doRefreshItemList()", "seqNo", netSeqno, "cmdId", eCmd, "retCode", retCode, "dataRetCode",
                        dataRetCode, "dataRetString", dataRetMsg);

                if (retCode == 0 && dataRetCode == 0 && null != msg) {
                    KModelCoupon.SCGetCoupons info = (KModelCoupon.SCGetCoupons) msg;
                    boolean isLastPage = false;
                    KModelBase.KPage fpage = info.getCouponPage();
                    // A success reply without a page is reported as an empty, final result.
                    if (null == fpage) {
                        Logger.error(TAG, "doRefreshItemList() null == fpage");
                        callback.onRefreshResult(retCode, false, null);
                    } else {
                        ByteString list = fpage.getList();
                        KModelCoupon.KListUserCoupon kListUserCoupon = null;
                        try {
                            kListUserCoupon = KModelCoupon.KListUserCoupon.parseFrom(list);
                        } catch (InvalidProtocolBufferException e) {
                            Logger.error(TAG, "doRefreshItemList()", e.toString());
                            e.printStackTrace();
                        }

                        // pageIndex goes back to 0 once any page arrives, even if the list check
                        // below then reports nothing. The next load-more will then ask for page 1.
                        totalCount = fpage.getTotalCount();
                        pageIndex = 0;
                        if (kListUserCoupon.getUserCouponsList() == null) {
                            Logger.error(TAG, "doRefreshItemList() list null");

                            callback.onRefreshResult(retCode, false, null);
                        } else {
                            // A full page of 15 counts as "maybe more"; anything shorter is the
                            // last page. With 15 coupons back, hasMore is true. With 7, it is
                            // false. When the total is an exact multiple of 15, one extra load
                            // returns zero rows and only then ends the list.
                            if (kListUserCoupon.getUserCouponsList().size() != 0
                                    && kListUserCoupon.getUserCouponsList().size() >= 15) {
                                isLastPage = false;
                            } else {
                                isLastPage = true;
                            }

                            int total = fpage.getTotalCount();
                            // Clearing first makes a refresh replace the cache instead of adding
                            // to it.
                            userCoupons.clear();
                            userCoupons.addAllToTail(kListUserCoupon.getUserCouponsList());
                            Logger.info(TAG, "doRefreshItemList()", totalCount, kListUserCoupon.getUserCouponsList().size(),
                                    isLastPage, total, kListUserCoupon.getUserCouponsList().size());

                            ArrayList<CouponItemModel> mClouponItemList = buildUserCouponItems(userCoupons, clickListener,
                                    itemButtonListener);
                            Logger.debug(TAG, "doRefreshItemList() done", mClouponItemList.size());

                            // The callback takes hasMore, the opposite of isLastPage.
                            callback.onRefreshResult(retCode, !isLastPage, mClouponItemList);
                        }
                    }
                } else {
                    Logger.error(TAG, "doRefreshItemList() failed");
                    callback.onRefreshResult(retCode, false, null);
                }
            }
        });

    }

    /**
     * 加载更多列表数据
     */
    public void loadMoreUserCoupons(final CouponPage.CouponListCallback callback, final ItemClickListener clickListener) {

        Logger.debug(TAG, "doLoadItemList()");

        final int index = pageIndex + 1;

        KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder().setPageIndex(index).setPageSize(15)
                .build();
        KModelCoupon.CSGetCoupons request = KModelCoupon.CSGetCoupons.newBuilder().setDisabled(disabled)
                .setPageRequest(pageRequest).build();

        NetworkEngine.getInstance().send(KCore.ECmd.Cmd_CSGetCoupons, request, false, new NetworkCallback() {

            @Override
            public void onFinish(int netSeqno, KCore.ECmd eCmd, int retCode, int dataRetCode, String dataRetMsg,
                    GeneratedMessage msg) {
                Logger.debug(TAG, "doLoadItemList()", "seqNo", netSeqno, "cmdId", eCmd, "retCode", retCode, "dataRetCode",
                        dataRetCode, "dataRetString", dataRetMsg);
                if (retCode == 0 && dataRetCode == 0 && null != msg) {
                    KModelCoupon.SCGetCoupons info = (KModelCoupon.SCGetCoupons) msg;
                    boolean isLastPage = false;
                    KModelBase.KPage fpage = info.getCouponPage();

                    if (null == fpage) {
                        Logger.error(TAG, "onCompelteLoad() null == fpage");
                        callback.onLoadResult(retCode, null, false);
                    } else {
                        ByteString list = fpage.getList();
                        KModelCoupon.KListUserCoupon kListUserCoupon = null;
                        try {
                            kListUserCoupon = KModelCoupon.KListUserCoupon.parseFrom(list);
                        } catch (InvalidProtocolBufferException e) {
                            Logger.error(TAG, "doLoadItemList()", e.toString());

                            e.printStackTrace();
                        }

                        totalCount = fpage.getTotalCount();
                        // The index moves forward as soon as a page is present, before its list is
                        // checked or appended.
                        pageIndex = index;
                        if (kListUserCoupon.getUserCouponsList() == null) {
                            Logger.error(TAG, "doLoadItemList() list null");

                            callback.onLoadResult(retCode, null, false);
                        } else {
                            if (kListUserCoupon.getUserCouponsList().size() != 0
                                    && kListUserCoupon.getUserCouponsList().size() >= 15) {
                                isLastPage = false;
                            } else {
                                isLastPage = true;
                            }
                            int total = fpage.getTotalCount();
                            // Appends this page to the cache without clearing it. The rows built
                            // next cover every page loaded so far.
                            userCoupons.addAllToTail(kListUserCoupon.getUserCouponsList());
                            Logger.info(TAG, "doLoadItemList()", isLastPage, total, kListUserCoupon.getUserCouponsList().size());

                            ArrayList<CouponItemModel> mClouponItemList = buildUserCouponItems(userCoupons, clickListener,
                                    itemButtonListener);
                            Logger.debug(TAG, "doLoadItemList() done", mClouponItemList.size());

                            callback.onLoadResult(retCode, mClouponItemList, !isLastPage);
                        }
                    }
                } else {
                    Logger.error(TAG, "doLoadItemList() failed");

                    // On failure the rows are rebuilt from the cache already held, so the visible
                    // list stays as it was. Loading stops because hasMore is false.
                    callback.onLoadResult(retCode, buildUserCouponItems(userCoupons, clickListener, itemButtonListener), false);
                }
            }
        });
    }

    /**
     * 刷新领券列表数据
     */
    public void refreshReceiptCoupons(final CouponPage.CouponListCallback callback, final ItemClickListener clickListener) {
        Logger.debug(TAG, "doReceiptRefreshItemList()");

        KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder().setPageIndex(0).setPageSize(15)
                .build();
        KModelCoupon.CSGetIssueCoupons request = KModelCoupon.CSGetIssueCoupons.newBuilder().setPageRequest(pageRequest)
                .build();

        NetworkEngine.getInstance().send(KCore.ECmd.Cmd_CSGetIssueCoupons, request, false, new NetworkCallback() {

            @Override
            public void onFinish(int netSeqno, KCore.ECmd eCmd, int retCode, int dataRetCode, String dataRetMsg,
                    GeneratedMessage msg) {
                Logger.debug(TAG, "doReceiptRefreshItemList()", "seqNo", netSeqno, "cmdId", eCmd, "retCode", retCode,
                        "dataRetCode", dataRetCode, "dataRetString", dataRetMsg);

                if (retCode == 0 && dataRetCode == 0 && null != msg) {
                    KModelCoupon.SCGetIssueCoupons info = (KModelCoupon.SCGetIssueCoupons) msg;
                    boolean isLastPage = false;
                    KModelBase.KPage fpage = info.getPage();
                    if (null == fpage) {
                        Logger.error(TAG, "doReceiptRefreshItemList() null == fpage");
                        callback.onRefreshResult(retCode, false, null);
                    } else {
                        ByteString list = fpage.getList();
                        KModelCoupon.KListCoupon kListCoupon = null;
                        try {
                            kListCoupon = KModelCoupon.KListCoupon.parseFrom(list);
                        } catch (InvalidProtocolBufferException e) {
                            Logger.error(TAG, "doReceiptRefreshItemList()", e.toString());
                            e.printStackTrace();
                        }

                        totalCount = fpage.getTotalCount();
                        // The same pageIndex serves both kinds; only one kind's listeners are
                        // bound on a given page.
                        pageIndex = 0;
                        if (kListCoupon.getCouponsList() == null) {
                            Logger.error(TAG, "doReceiptRefreshItemList() list null");

                            callback.onRefreshResult(retCode, false, null);
                        } else {
                            if (kListCoupon.getCouponsList().size() != 0 && kListCoupon.getCouponsList().size() >= 15) {
                                isLastPage = false;
                            } else {
                                isLastPage = true;
                            }

                            int total = fpage.getTotalCount();
                            // A refresh replaces the claimable coupon cache instead of adding to
                            // it.
                            receiptCoupons.clear();
                            receiptCoupons.addAllToTail(kListCoupon.getCouponsList());
                            Logger.info(TAG, "doReceiptRefreshItemList()", totalCount, kListCoupon.getCouponsList().size(),
                                    isLastPage, total, kListCoupon.getCouponsList().size());

                            ArrayList<CouponItemModel> mClouponItemList = buildReceiptCouponItems(receiptCoupons, clickListener,
                                    itemButtonListener);
                            Logger.debug(TAG, "doReceiptRefreshItemList() done", mClouponItemList.size());

                            callback.onRefreshResult(retCode, !isLastPage, mClouponItemList);
                        }
                    }
                } else {
                    Logger.error(TAG, "doReceiptRefreshItemList() failed");
                    callback.onRefreshResult(retCode, false, null);
                }
            }
        });
    }

    /**
     * 领券加载更多列表数据
     */
    public void loadMoreReceiptCoupons(final CouponPage.CouponListCallback callback, final ItemClickListener clickListener) {
        Logger.debug(TAG, "doReceiptRefreshItemList()");

        final int index = pageIndex + 1;

        KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder().setPageIndex(index).setPageSize(15)
                .build();
        KModelCoupon.CSGetIssueCoupons request = KModelCoupon.CSGetIssueCoupons.newBuilder().setPageRequest(pageRequest)
                .build();

        NetworkEngine.getInstance().send(KCore.ECmd.Cmd_CSGetIssueCoupons, request, false, new NetworkCallback() {

            @Override
            public void onFinish(int netSeqno, KCore.ECmd eCmd, int retCode, int dataRetCode, String dataRetMsg,
                    GeneratedMessage msg) {
                Logger.debug(TAG, "doReceiptRefreshItemList()", "seqNo", netSeqno, "cmdId", eCmd, "retCode", retCode,
                        "dataRetCode", dataRetCode, "dataRetString", dataRetMsg);
                if (retCode == 0 && dataRetCode == 0 && null != msg) {
                    KModelCoupon.SCGetIssueCoupons info = (KModelCoupon.SCGetIssueCoupons) msg;
                    boolean isLastPage = false;
                    KModelBase.KPage fpage = info.getPage();

                    if (null == fpage) {
                        Logger.error(TAG, "doReceiptRefreshItemList() null == fpage");
                        callback.onLoadResult(retCode, null, false);
                    } else {
                        ByteString list = fpage.getList();
                        KModelCoupon.KListCoupon kListCoupon = null;
                        try {
                            kListCoupon = KModelCoupon.KListCoupon.parseFrom(list);
                        } catch (InvalidProtocolBufferException e) {
                            Logger.error(TAG, "doReceiptRefreshItemList()", e.toString());

                            e.printStackTrace();
                        }

                        totalCount = fpage.getTotalCount();
                        pageIndex = index;
                        if (kListCoupon.getCouponsList() == null) {
                            Logger.error(TAG, "doReceiptRefreshItemList() list null");

                            callback.onLoadResult(retCode, null, false);
                        } else {
                            if (kListCoupon.getCouponsList().size() != 0 && kListCoupon.getCouponsList().size() >= 15) {
                                isLastPage = false;
                            } else {
                                isLastPage = true;
                            }
                            int total = fpage.getTotalCount();
                            receiptCoupons.addAllToTail(kListCoupon.getCouponsList());
                            Logger.info(TAG, "doReceiptRefreshItemList()", isLastPage, total, kListCoupon.getCouponsList().size());

                            ArrayList<CouponItemModel> mClouponItemList = buildReceiptCouponItems(receiptCoupons, clickListener,
                                    itemButtonListener);
                            Logger.debug(TAG, "doReceiptRefreshItemList() done", mClouponItemList.size());

                            callback.onLoadResult(retCode, mClouponItemList, !isLastPage);
                        }
                    }
                } else {
                    Logger.error(TAG, "doReceiptRefreshItemList() failed");

                    // A failed load rebuilds the rows from the claimable coupons already cached
                    // and stops further loading.
                    callback.onLoadResult(retCode, buildReceiptCouponItems(receiptCoupons, clickListener, itemButtonListener), false);
                }
            }
        });
    }

    /**
     * Set only on rows made by buildUserCouponItems, and it acts only when couponKind is
     * MODE_MY_WELFARE, which includes the invalid page. Unlike a click, it offers the delete menu
     * whatever the coupon's status.
     */
    private ItemListener itemDeleteListener = new ItemListener() {

        @Override
        public void onAction(final ListItem item, int position) {
            final BaseItemModel model = (BaseItemModel) item;

            if (couponKind == MODE_MY_WELFARE) {
                final KModelCoupon.KUserCoupon userCoupon = (KModelCoupon.KUserCoupon) model.getTag();

                dialog = AlertDialogs.showRadioMenu(getBaseActivity(), "", new String[] { "删除优惠券" },
                        new AlertDialogs.SelectionListener() {

                            @Override
                            public void confirm(String value) {

                                if ("删除优惠券".equals(value)) {
                                    showDeleteDialog(model, userCoupon);
                                }
                            }
                        }, null);
            }
        }
    };
    /**
     * Holds the most recent one-entry menu shown by a click or a row action; each new menu
     * replaces the reference.
     */
    private Dialog dialog;

    /**
     * Turns the user-coupon cache into fresh rows, skipping null entries. Each row is type 2 and
     * carries the user coupon, and gets the click renderer, the delete action and the button
     * listener. Example: a cache of [a, null, b] gives two rows.
     */
    private ArrayList<CouponItemModel> buildUserCouponItems(ZYJData.UserCouponList mUserCouponList, ItemClickListener clickListener,
            NTCouponItemView.ItemClickListener itemButtonListener) {
        ArrayList<CouponItemModel> cList = new ArrayList<CouponItemModel>();
        ArrayList<KModelCoupon.KUserCoupon> userCouponList = mUserCouponList.getList4();
        int size = userCouponList.size();
        Logger.debug(TAG, "changeToModeItemList()", size);
        CouponItemModel cim;
        KModelCoupon.KUserCoupon userCoupon;
        for (int i = 0; i < size; i++) {
            userCoupon = userCouponList.get(i);
            if (userCoupon == null) {

                Logger.debug(TAG, "changeToModeItemList() null");

            } else {
                cim = new CouponItemModel(2, userCoupon, null, itemButtonListener);
                cim.setRenderer(clickListener);
                cim.setListener(itemDeleteListener);
                cList.add(cim);
            }
        }
        Logger.debug(TAG, "changeToModeItemList() end", cList.size());
        return cList;
    }

    /**
     * Same conversion for claimable coupons. The rows are type 1, carry the KCoupon in the other
     * slot and get no delete action, so itemDeleteListener never fires on them.
     */
    private ArrayList<CouponItemModel> buildReceiptCouponItems(ZYJData.CouponList mCouponList, ItemClickListener clickListener,
            NTCouponItemView.ItemClickListener itemButtonListener) {
        ArrayList<CouponItemModel> cList = new ArrayList<CouponItemModel>();
        ArrayList<KModelCoupon.KCoupon> couponList = mCouponList.getList8();
        int size = couponList.size();
        Logger.debug(TAG, "changeToReceiptModeItemList()", size);
        CouponItemModel cim;
        KModelCoupon.KCoupon coupon;
        for (int i = 0; i < size; i++) {
            coupon = couponList.get(i);
            if (coupon == null) {

                Logger.debug(TAG, "changeToReceiptModeItemList() null");

            } else {
                cim = new CouponItemModel(1, null, coupon, itemButtonListener);
                cim.setRenderer(clickListener);
                cList.add(cim);
            }
        }
        Logger.debug(TAG, "changeToReceiptModeItemList() end", cList.size());
        return cList;
    }

    /**
     * The pageType parameter comes from the item view and hides the field of the same name. What a
     * button does follows the mode of the row pressed, not the mode of the page.
     */
    private NTCouponItemView.ItemClickListener itemButtonListener = new NTCouponItemView.ItemClickListener() {

        @Override
        public void onPrimaryAction(int pageType, KModelCoupon.KCoupon coupon, KModelCoupon.KUserCoupon userCoupon) {
            if (pageType == MODE_COUPON_CENTER) {
                if (coupon.getStatus() == KModelCoupon.ECouponStatus.ECPS_GET) {// 去查看

                    Intent intent = new Intent(context, CouponDetailActivity.class);
                    intent.putExtra("KCoupon", coupon);
                    intent.putExtra("type.page", CouponPage.MODE_COUPON_CENTER);
                    ActivityUtil.startActivity(context, intent);
                } else if (coupon.getStatus() == KModelCoupon.ECouponStatus.ECPS_NEW) {// 去领取

                    // A NEW coupon in the center is claimed through ServerRequests.receiptCoupon2.
                    // The rows are not updated here; a later status event is what refreshes the
                    // cache.
                    ServerRequests.receiptCoupon2(context, pageType, coupon, userCoupon);
                }
            } else if (pageType == MODE_MY_WELFARE) {
                if (userCoupon.getStatus() == KModelCoupon.EUserCouponStatus.EUCS_GET) {// 去使用
                    Intent intent = new Intent(context, CouponDetailActivity.class);
                    intent.putExtra("KUserCoupon", userCoupon);
                    intent.putExtra("type.page", CouponPage.MODE_MY_WELFARE);
                    ActivityUtil.startActivity(context, intent);
                } else if (userCoupon.getStatus() == KModelCoupon.EUserCouponStatus.EUCS_NEW) {// 去领取

                    // The user coupon branch routes NEW coupons to the same claim request. The
                    // coupon argument here is whatever the item view supplied.
                    ServerRequests.receiptCoupon2(context, pageType, coupon, userCoupon);
                }
            }
        }

        @Override
        public void onSecondaryAction(int pageType, KModelCoupon.KCoupon coupon, KModelCoupon.KUserCoupon userCoupon) {

            // Only center rows have a secondary action, and it opens the detail screen just as a
            // GET coupon's primary button does.
            if (pageType == MODE_COUPON_CENTER) {
                Intent intent = new Intent(context, CouponDetailActivity.class);
                intent.putExtra("KCoupon", coupon);
                intent.putExtra("type.page", CouponPage.MODE_COUPON_CENTER);
                ActivityUtil.startActivity(context, intent);
            }
        }
    };
    /**
     * 事件监听
     */
    private Observer eventObserver = new Observer() {

        @Override
        public void onNotify(Object from, int msg, Object... args) {

            switch (msg) {
                case 10060: {// 卡券状态更新

                    // The mode arrives as an Integer and is unboxed to pick which cache the proto
                    // in args[1] belongs to.
                    int type = (Integer) args[0];
                    if (type == MODE_COUPON_CENTER) {
                        KModelCoupon.KCoupon kCoupon = (KModelCoupon.KCoupon) args[1];
                        // With no coupon-center coupons cached there is nothing to replace, so the
                        // load state is reset and the listeners of the page's kind are bound again, on
                        // the UI thread.
                        if (receiptCoupons.getList8().size() == 0) {
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                                @Override
                                public void run() {
                                    couponList.resetLoadState();
                                    if (couponKind == MODE_COUPON_CENTER) {
                                        bindReceiptRefreshListener(couponList, refreshCallback, itemClickListener);
                                    } else {
                                        bindRefreshListener(couponList, refreshCallback, itemClickListener);
                                    }
                                }
                            }));
                        } else {
                            // Replaces the cached claimable coupon with the updated proto, then
                            // rebuilds every row off the UI thread; only the adapter update is
                            // posted.
                            receiptCoupons.replace(kCoupon);
                            final ArrayList<CouponItemModel> mClouponItemList = buildReceiptCouponItems(receiptCoupons,
                                    itemClickListener, itemButtonListener);
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                                @Override
                                public void run() {
                                    updateList(mClouponItemList);
                                }
                            }));
                        }
                    } else if (type == MODE_MY_WELFARE) {
                        KModelCoupon.KUserCoupon kUserCoupon = (KModelCoupon.KUserCoupon) args[1];
                        // The user branch does no empty-cache check. It replaces the proto in
                        // userCoupons and rebuilds, even when the invalid page is showing.
                        userCoupons.replace(kUserCoupon);
                        final ArrayList<CouponItemModel> mClouponItemList = buildUserCouponItems(userCoupons,
                                itemClickListener, itemButtonListener);
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                            @Override
                            public void run() {
                                updateList(mClouponItemList);
                            }
                        }));
                    }

                    break;
                }

                // Removes the coupon named by args[1] from the cache of the kind given in args[0]
                // and rebuilds the rows. Applying it to the other kind's page only edits that
                // page's cache.
                case 10061: {// 卡券删除
                    int type = (Integer) args[0];
                    if (type == MODE_COUPON_CENTER) {
                        KModelCoupon.KCoupon kCoupon = (KModelCoupon.KCoupon) args[1];
                        receiptCoupons.remove(kCoupon);
                        final ArrayList<CouponItemModel> mClouponItemList = buildReceiptCouponItems(receiptCoupons,
                                itemClickListener, itemButtonListener);
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                            @Override
                            public void run() {
                                updateList(mClouponItemList);
                            }
                        }));
                    } else if (type == MODE_MY_WELFARE) {
                        KModelCoupon.KUserCoupon kUserCoupon = (KModelCoupon.KUserCoupon) args[1];
                        userCoupons.remove(kUserCoupon);
                        final ArrayList<CouponItemModel> mClouponItemList = buildUserCouponItems(userCoupons,
                                itemClickListener, itemButtonListener);
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                            @Override
                            public void run() {
                                updateList(mClouponItemList);
                            }
                        }));
                    }

                    break;
                }
                case 10049:
                case 10081:
                // These codes do not fetch data here. They reset the list's load state and rerun
                // setupMode, which recomputes the mode fields and binds the listeners again.
                case 10082: {// 重新加载列表

                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                        @Override
                        public void run() {
                            couponList.resetLoadState();
                            setupMode();
                        }
                    }));

                    break;
                }
                default:

                    break;
            }
        }
    };

    /**
     * One observer handles all five codes; onDestroy unregisters it with a single remove call, so
     * the listener list and the switch above must stay in step.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventCenter.getInstance().addListener(10060, eventObserver);
        EventCenter.getInstance().addListener(10061, eventObserver);
        EventCenter.getInstance().addListener(10049, eventObserver);
        EventCenter.getInstance().addListener(10081, eventObserver);
        EventCenter.getInstance().addListener(10082, eventObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(eventObserver);
    }

    /**
     * Only logs; results from the activities opened here change no state on this page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.debug(TAG, "onActivityResult()");
    }

    /**
     * 清空已失效卡券
     */
    private void showClearDialog() {
        Logger.debug(TAG, "showInputDialogClear()");

        if (inputDialog == null) {
            inputDialog = new CommonDialog(context);
        }

        inputDialog.setTitleIcon(-1);
        inputDialog.setTitle("提醒");
        inputDialog.setMessage("是否要清空所有已失效卡券？");
        inputDialog.setButtonOne("清空", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissInputDialog();
                clearInvalidCoupons();
            }
        });
        inputDialog.setButtonTwo("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissInputDialog();
            }
        });

        inputDialog.show();
    }

    /**
     * 清空已失效卡券协议
     */
    private void clearInvalidCoupons() {
        KModelCoupon.CSClearCoupon request = KModelCoupon.CSClearCoupon.newBuilder().build();

        NetworkEngine.getInstance().send(KCore.ECmd.Cmd_CSClearCoupon, request, false, new NetworkCallback() {
            @Override
            public void onFinish(int netSeqno, KCore.ECmd eCmd, int retCode, int dataRetCode, String dataRetMsg,
                                 GeneratedMessage msg) {
                Logger.debug(TAG, "clearCoupon()", "seqNo", netSeqno, "cmdId", eCmd, "retCode", retCode, "dataRetCode",
                        dataRetCode, "dataRetString", dataRetMsg);

                if (retCode == 0 && dataRetCode == 0 && null != msg) {

                    ToastUtil.show(context, "清空卡券成功");
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                        @Override
                        public void run() {
                            // The rows shown and the cached user coupons are both cleared.
                            userCoupons.clear();
                            items.clear();
                            listAdapter.notifyDataSetChanged();
                        }
                    }));
                } else {
                    Logger.error(TAG, "clearCoupon() failed");
                    ToastUtil.show(context, dataRetMsg);
                }
            }
        });
    }

    /**
     * The dialog is created lazily, so a dismiss before either dialog has been shown must tolerate
     * null.
     */
    private void dismissInputDialog(){
        if(inputDialog != null && inputDialog.isShowing()){
            inputDialog.dismiss();
        }
    }

}
