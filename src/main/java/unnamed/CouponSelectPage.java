/*
 * Shows the coupons that can be used on an order and hands the user's choice back to the calling
 * activity. init reads a coupon id, the order fee and a use type from the hosting activity's
 * intent extras. initAndLoad then builds the list and its footer before requestCoupons asks the
 * server for the available coupons. The network callback appends the returned coupons to
 * couponData, turns them into list items wired to onCouponSelectListener, and posts showCoupons to
 * the UI thread. Picking a coupon finishes the activity with RESULT_OK, "v1" true and the coupon;
 * tapping the footer finishes it with "v1" false.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelCoupon;

import uilib.components.list.NTRefreshListView;

public class CouponSelectPage extends BasePage {

    /**
     * Backing list shared with couponAdapter; showCoupons replaces its contents in place, so the
     * adapter keeps seeing the same list object.
     */
    private List<BaseItemModel> coupons = new ArrayList<BaseItemModel>();
    private ItemListAdapter couponAdapter;
    /**
     * Holds every coupon received so far; buildItems reads its whole list each time a response
     * arrives.
     */
    private ZYJData.UserCouponList couponData = new ZYJData.UserCouponList();

    private String couponId;
    private int orderFee;
    private KModelCoupon.ECouponUseType useType;

    public CouponSelectPage(Context context) {
        super(context, R.layout.layout_select_coupon);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "优惠券", null, null, null, null, null, null, null, null);
        titleBar.setLeftVisible(false);
        titleBar.setTitleColor(R.color.black);
        titleBar.setLeftText("关闭");
        titleBar.show();
        return titleBar;
    }

    @Override
    protected void init(Intent intent) {
        // Extras come from the hosting activity's intent, not from the intent parameter, and
        // getExtras() must be non-null for any of these three reads.
        couponId = getBaseActivity().getIntent().getExtras().getString("v1");
        orderFee = getBaseActivity().getIntent().getExtras().getInt("v2", 0);
        useType = (KModelCoupon.ECouponUseType) getBaseActivity().getIntent().getExtras().get("v3");
        // The fields are set before super.init and initAndLoad so that requestCoupons sends the
        // values from the extras.
        super.init(intent);
        initAndLoad();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }



    //---------内部函数-------

    private void initAndLoad() {
        initList();
        // The fee goes out as a decimal string, so an orderFee of 1500 is sent as "1500"; couponId
        // fills the request's id field.
        requestCoupons(couponId, useType, orderFee + "");
    }

    /**
     * 初始化列表
     */
    private void initList() {
        NTRefreshListView lv = (NTRefreshListView) view.findViewById(R.id.lv);
        couponAdapter = new ItemListAdapter(context, coupons, null);
        // Refresh and load-more are both off, so the coupons are loaded once per page.
        lv.setFreshEnable(false);
        lv.setLoadEnable(false);
        lv.setVerticalScrollBarEnabled(false);
        lv.setUnScroll(false);
        lv.setEnableElasticityScroll(false);
        lv.setFocusable(false);
        lv.setDivider(null);
        lv.setDividerHeight(0);
        lv.setIsEnablePerformanceModel(true);
        lv.setAdapter(couponAdapter);
        View footer = ViewInflater.inflate(R.layout.layout_coupon_list_footer_item, null);
        // The footer shows only its "no use" row, with the "view valid" row hidden.
        footer.findViewById(R.id.ll_no_use).setVisibility(View.VISIBLE);
        footer.findViewById(R.id.ll_view_valid).setVisibility(View.GONE);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // "v1" false with no coupon extra tells the caller that no coupon was chosen.
                intent.putExtra("v1", false);
                getBaseActivity().setResult(Activity.RESULT_OK, intent);
                getBaseActivity().finish();
            }
        });
        lv.addFooterView(footer);
    }

    /**
     * A null list leaves the display as it is; immediately true rebuilds the list view and the
     * adapter through initList before the items are copied in.
     */
    private void showCoupons(List<CouponItemModel> coupons, boolean immediately) {
        if (coupons == null)
            return;
        if (immediately)
            initList();
        this.coupons.clear();
        this.coupons.addAll(coupons);
        couponAdapter.notifyDataSetChanged();
    }

    private void requestCoupons(final String userId, final KModelCoupon.ECouponUseType useType, final String fee) {
        KModelCoupon.CSGetAvailableCoupons req = KModelCoupon.CSGetAvailableCoupons.newBuilder()
                .setId(userId)
                .setUseType(useType)
                .setFee(fee)
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetAvailableCoupons, req, false, new NetworkCallback() {

            @Override
            public void onFinish(int pObjectId, KCore.ECmd cmd, int error1,
                                 int error2, String error3, GeneratedMessage msg) {
                // Success needs both error codes to be zero and a non-null message; anything else
                // shows a toast that carries all three error values.
                if (error1 == 0 && error2 == 0 && msg != null) {
                    KModelCoupon.SCGetAvailableCoupons resp = (KModelCoupon.SCGetAvailableCoupons) msg;
                    // addAllToTail adds the new coupons after whatever couponData already holds.
                    couponData.addAllToTail(resp.getUserCouponsList());
                    // Items are built on the callback's thread; only the adapter update is posted
                    // to the UI thread.
                    final List<CouponItemModel> items = buildItems(couponData, onCouponSelectListener);
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (items == null)
                                return;
                            // false keeps the list view and adapter that initList already created.
                            showCoupons(items, false);
                        }
                    }));
                } else {
                    ToastUtil.showError(context, "优惠券获取失败，请重试(" + error1 + "," + error2 + "," + error3 + ")");
                }

            }
        });
    }

    private ItemClickListener onCouponSelectListener = new ItemClickListener() {

        @Override
        public void onClick(BaseItemModel item, int pos) {
            // The tag holds the KUserCoupon that buildItems attached to the item.
            KModelCoupon.KUserCoupon coupon = (KModelCoupon.KUserCoupon) item.getTag();
            Intent intent = new Intent();
            // The caller receives the coupon under "KUserCoupon" together with "v1" true.
            intent.putExtra("KUserCoupon", coupon);
            intent.putExtra("v1", true);
            getBaseActivity().setResult(Activity.RESULT_OK, intent);
            getBaseActivity().finish();
        }
    };

    /**
     * Makes one CouponItemModel for each non-null coupon in data.getList4(), in list order, each
     * rendering with the given listener; for example, three coupons where one is null give two
     * items.
     */
    private ArrayList<CouponItemModel> buildItems(ZYJData.UserCouponList data, ItemClickListener listener) {
        ArrayList<CouponItemModel> items = new ArrayList<CouponItemModel>();
        ArrayList<KModelCoupon.KUserCoupon> cs = data.getList4();
        int size = cs.size();
        for (int i = 0; i < size; i++) {
            KModelCoupon.KUserCoupon o = cs.get(i);
            if (o == null) {
                continue;
            }
            CouponItemModel item = new CouponItemModel(2, o, null, null);
            item.setRenderer(listener);
            items.add(item);
        }

        return items;
    }

}
