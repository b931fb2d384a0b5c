/*
 * Runs a checkout screen that pays for one of seven kinds of item, chosen by the "type.page"
 * extra, using wallet balance, an optional coupon, and WeChat or Alipay for any remainder. init
 * reads the item and fee from the hosting activity's intent. bindViews wires the views and calls
 * initData, and loadPayInfo then fetches the balance and a default coupon before refreshPayState
 * picks payMode and the button text. Pressing pay sends a protobuf request for the item's kind;
 * its response either hands off to a third-party SDK or leads to a pay-status query or the
 * registration screen. Third-party outcomes arrive later as EventCenter events, so the last
 * successful response of each kind is kept in a field for those handlers.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.base.common.ThreadPool.TPRunnable;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.GetCouponsActivity;
import com.belnora.zyj.ui.activity.OrderColumnCollageActivity;
import com.belnora.zyj.ui.activity.PayResultActivity;
import com.belnora.zyj.ui.activity.RegistrationActivity;
import com.belnora.zyj.ui.view.PawInputUtil.InputPwdView_Pwd;

import cyviro.core.KCore.ECmd;
import cyviro.model.KModelCell.KTopic;
import cyviro.model.KModelCoupon.CSGetPayInfo;
import cyviro.model.KModelCoupon.ECouponUseType;
import cyviro.model.KModelCoupon.EUseSceneType;
import cyviro.model.KModelCoupon.KUserCoupon;
import cyviro.model.KModelCoupon.SCGetPayInfo;
import cyviro.model.KModelMy.KShippingAddr;
import cyviro.model.KModelOrder.CSCancelPay;
import cyviro.model.KModelOrder.CSGetPayStatus;
import cyviro.model.KModelOrder.CSPay;
import cyviro.model.KModelOrder.EPayCategory;
import cyviro.model.KModelOrder.EPayStatus;
import cyviro.model.KModelOrder.SCGetPayStatus;
import cyviro.model.KModelOrder.SCPay;
import cyviro.model.KModelRecipel.CSPayRecipelRecord;
import cyviro.model.KModelRecipel.SCPayRecipelRecord;
import cyviro.model.KModelSubscribe.CSSubscribe;
import cyviro.model.KModelSubscribe.KSubscribeDetail;
import cyviro.model.KModelSubscribe.SCSubscribe;
import cyviro.model.KModelTopic.CSPayAction;
import cyviro.model.KModelTopic.CSPayRedPackage;
import cyviro.model.KModelTopic.KAction;
import cyviro.model.KModelTopic.KPrice;
import cyviro.model.KModelTopic.SCPayAction;
import cyviro.model.KModelTopic.SCPayRedPackage;

import uilib.components.NTButton;
import uilib.components.NTTextView;
import uilib.frame.BaseActivity;

/**
 * Acts as its own click listener for the pay button, coupon row, wallet row, both payment-way rows
 * and the name row, and keeps all checkout state in instance fields that the click, network and
 * event callbacks read and update.
 */
public class PayPage extends BasePage implements View.OnClickListener {
    /**
     * Page kinds passed in the "type.page" extra; each one selects which extras init reads, which
     * request the pay button sends, and which coupon-use and use-scene types the lookups use.
     */
    public static final int TYPE_ACTION = 0;
    public static final int TYPE_SUBSCRIBE = 1;
    public static final int TYPE_RECIPEL = 2;
    public static final int TYPE_RED_PACKET = 3;
    public static final int TYPE_QA_ASK = 4;
    public static final int TYPE_QA_ASK_SEE = 5;
    public static final int TYPE_POINT_EXCHANGE = 6;

    private static final String TAG = "PayPage";
    /**
     * otherPayLayout is shown whenever refreshPayState finds an amount left for a third party and
     * hidden when the wallet alone covers it; purseLayout is disabled together with the wallet box
     * when the balance is zero or less.
     */
    private LinearLayout payWayLayout, otherPayLayout, registrationLayout, returnLayout, purseLayout;
    private RelativeLayout feeLayout;
    private NTTextView walletBalanceText, couponText, discountRemarkText, feeText, nameText, payFeeText;
    private NTButton payButton;
    private CheckBox walletCheckBox;
    private ImageView wxTickImage, zfbTickImage;
    /**
     * Integer amounts in one unit. fee is set once in init, walletBalance by loadPayInfo,
     * couponAmount by loadPayInfo or a coupon pick. What is still owed is always derived as fee -
     * couponAmount, which goes negative when the coupon is larger than the fee.
     */
    private int walletBalance, couponAmount, fee;
    /**
     * Coupon sent with pay requests; null means none. It changes together with couponAmount in
     * loadPayInfo and onActivityResult.
     */
    private KUserCoupon coupon;
    // 222 wallet only, 223 WeChat, 224 Alipay, 225 nothing left to pay after the coupon, 226 free
    private int payMode = -1;
    /**
     * Runs once the pay-password dialog is finished and sends the request with pay type 1, the
     * whole amount from the wallet and 0 for the third-party part.
     */
    private PayManageEngine.PayResultCallback passwordCallback;
    private PayPasswordDialog payPwdDialog;
    private LoadingDialog loadingDialog;
    private CommonDialog discardDialog;
    /**
     * One of the TYPE_ constants, read once in init; nearly every branch in the page switches on
     * it.
     */
    private int pageType;
    /**
     * refId is the action reference used for action coupon and pay-info lookups; userName goes
     * into action and subscribe requests; title overrides the default title bar text for
     * non-action pages and is passed on to the subscribe result screen.
     */
    private String refId, userName = "", title;
    private KAction action;
    private KPrice price;
    private KTopic topic;
    private KSubscribeDetail subscribeDetail;
    /**
     * entId and extra start as empty strings. extra is read only for the QA-style and
     * point-exchange kinds and is passed on as "v4" to the generic result screen.
     */
    private String recipelRecordId, remark, entId = "", extra = "";
    /**
     * pieces and decoction go into recipel requests; joinCollage picks the subscribe fee, goes
     * into subscribe requests and onward screens, and decides the subscribe result path.
     */
    private boolean pieces, joinCollage, decoction;
    private String redPacketId, qaId, collageId;
    private KShippingAddr shippingAddr;
    /**
     * Last successful pay responses, one per request kind. The third-party success and cancel
     * event cases read the one that matches pageType, so each stays null until that kind of
     * request has succeeded.
     */
    private SCPayRecipelRecord recipelRecordResult;
    private SCSubscribe subscribeResult;
    private SCPay payResult;
    private SCPayRedPackage redPacketResult;
    private SCPayAction payActionResult;

    /**
     * Builds the view from layout_pay and creates the password callback once; the callback reads
     * payMode, coupon and the item fields at the moment it fires, not at construction.
     */
    public PayPage(Context context) {
        super(context, R.layout.layout_pay);

        passwordCallback = new PayManageEngine.PayResultCallback() {
            @Override
            public void onResult(final int payFee, final String payPwd) {
                // Posts to the UI thread before showing a loading dialog that cannot be dismissed
                // by an outside touch; every branch sends pay type 1 with payFee as the wallet
                // amount and 0 as the third-party amount.
                ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {

                    @Override
                    public void run() {
                        showLoading(false);
                        if (pageType == TYPE_ACTION) {
                            payAction2(payMode, false, action.getId(), 1, payFee, 0, payPwd, coupon, userName);
                        }
                        else if (pageType == TYPE_SUBSCRIBE) {
                            paySubscribe2(payMode, false, subscribeDetail.getSubscribeId(), 1, payFee, 0, payPwd, coupon, userName);
                        }
                        else if (pageType == TYPE_RECIPEL) {
                            payRecipelRecord2(payMode, false, recipelRecordId, 1, payFee, 0, payPwd, pieces, shippingAddr.getId(), remark, coupon);
                        }
                        else if (pageType == TYPE_RED_PACKET) {
                            payRedPacket(payMode, false, redPacketId, 1, payFee, 0, payPwd, coupon);
                        }
                        else if (pageType == TYPE_QA_ASK) {
                            // The three QA-style kinds share payQa and differ only in the pay
                            // category; their remark is always empty here.
                            payQa(payMode, false, qaId, EPayCategory.EPT_QA_ASK, 1, payFee, 0, payPwd, coupon, "");
                        }
                        else if (pageType == TYPE_QA_ASK_SEE) {
                            payQa(payMode, false, qaId, EPayCategory.EPT_QA_ANK_SEE, 1, payFee, 0, payPwd, coupon, "");
                        }
                        else if (pageType == TYPE_POINT_EXCHANGE) {
                            payQa(payMode, false, qaId, EPayCategory.EPT_POINT_EXCHANGE, 1, payFee, 0, payPwd, coupon, "");
                        }
                    }
                }));
            }
        };
    }

    /**
     * Creates the dialog lazily and then reuses it. Passing false turns off outside-touch cancel,
     * while passing true leaves the earlier setting in place, so after any call with false the
     * dialog stays modal for the rest of the page.
     */
    private void showLoading(boolean canceledOnTouchOutside) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        if (!canceledOnTouchOutside) {
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is not showing, so every network callback
     * can call it on both outcomes.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public BaseTitleBar createTitleBar() {
        String title_ = "";
        // Action pages always use the action's own title, so action must already be set when the
        // title bar is built; the other kinds use the "type.title.txt" extra or fall back to the
        // fixed default text.
        if (pageType == TYPE_ACTION) {
            title_ = action.getTitle();
        }
        else {
            if (StringUtils.isEmpty(title)) {
                title_ = "支付";
            }
            else {
                title_ = title;
            }
        }
        TitleBar titleBar = new TitleBar(context, title_, null, null, null, null, null, null, null, null);
        titleBar.initStyle();
        titleBar.initLayout();
        // The title bar's back button asks for confirmation through the discard dialog instead of
        // leaving; returning true marks the click as handled.
        titleBar.setTitleBarListener(new TitleBar.TitleBarListener() {

            @Override
            public boolean onBackClick() {
                showDiscardDialog();
                return true;
            }

        });
        return titleBar;
    }

    @Override
    protected void init(Intent intent) {
        // Every input comes from the hosting activity's intent extras. The casts to Integer and
        // Boolean unbox, so the extras read that way must be present or init throws a
        // NullPointerException.
        pageType = (Integer) getBaseActivity().getIntent().getExtras().get("type.page");
        title = getBaseActivity().getIntent().getExtras().getString("type.title.txt", "");
        if (pageType == TYPE_ACTION) {
            refId = (String) getBaseActivity().getIntent().getExtras().get("v1");
            action = (KAction) getBaseActivity().getIntent().getExtras().get("KAction");
            price = (KPrice) getBaseActivity().getIntent().getExtras().get("KPrice");
            topic = (KTopic) getBaseActivity().getIntent().getExtras().get("KTopic");
            // For actions the fee is the price's discount fee whatever the free flag says;
            // initData checks the free flag separately.
            fee = price.getDiscountFee();
            userName = getBaseActivity().getIntent().getExtras().getString("KUserId.username", "");
            joinCollage = getBaseActivity().getIntent().getExtras().getBoolean("v2", false);
            collageId = getBaseActivity().getIntent().getExtras().getString("v3", "");
        }
        else if (pageType == TYPE_SUBSCRIBE) {
            subscribeDetail = (KSubscribeDetail) getBaseActivity().getIntent().getExtras().get("KSubscribeDetail");
            userName = getBaseActivity().getIntent().getExtras().getString("KUserId.username", "");
            joinCollage = getBaseActivity().getIntent().getExtras().getBoolean("v2", false);
            collageId = getBaseActivity().getIntent().getExtras().getString("v3", "");
            // A collage join pays the collage price, otherwise the plain subscribe fee; for
            // example a detail with fee 990 and collage price 690 gives fee 690 when "v2" is true
            // and 990 when it is false.
            if (joinCollage) {
                fee = subscribeDetail.getCollagePrice();
            }
            else {
                fee = subscribeDetail.getFee();
            }
        }
        else if (pageType == TYPE_RECIPEL) {
            // Recipel extras are positional: v1 is the record id, v2 the pieces flag, v3 the fee,
            // v4 the shipping address, v5 the remark, v6 the decoction flag, and "id" is stored as
            // entId.
            recipelRecordId = (String) getBaseActivity().getIntent().getExtras().get("v1");
            pieces = (Boolean) getBaseActivity().getIntent().getExtras().get("v2");
            fee = (Integer) getBaseActivity().getIntent().getExtras().get("v3");
            shippingAddr = (KShippingAddr) getBaseActivity().getIntent().getExtras().get("v4");
            remark = (String) getBaseActivity().getIntent().getExtras().get("v5");
            entId = (String) getBaseActivity().getIntent().getExtras().get("id");
            decoction = getBaseActivity().getIntent().getExtras().getBoolean("v6", false);
        }
        else if (pageType == TYPE_RED_PACKET) {
            redPacketId = (String) getBaseActivity().getIntent().getExtras().get("v1");
            fee = (Integer) getBaseActivity().getIntent().getExtras().get("v2");
        }
        else if (pageType == TYPE_QA_ASK || pageType == TYPE_QA_ASK_SEE || pageType == TYPE_POINT_EXCHANGE) {
            qaId = (String) getBaseActivity().getIntent().getExtras().get("v1");
            fee = (Integer) getBaseActivity().getIntent().getExtras().get("v2");
            extra = getBaseActivity().getIntent().getExtras().getString("v4", "");
        }
        // Every field is set before bindViews, which ends in initData and reads them.
        super.init(intent);
        bindViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Each id registered here needs a matching case in payEventObserver to have any effect; a
        // case there whose id is not registered here would never be reached.
        EventCenter.getInstance().addListener(10047, payEventObserver);
        EventCenter.getInstance().addListener(10048, payEventObserver);
        EventCenter.getInstance().addListener(10080, payEventObserver);
        EventCenter.getInstance().addListener(10081, payEventObserver);
        EventCenter.getInstance().addListener(10082, payEventObserver);
        EventCenter.getInstance().addListener(10112, payEventObserver);
        EventCenter.getInstance().addListener(10121, payEventObserver);
        EventCenter.getInstance().addListener(10125, payEventObserver);
        EventCenter.getInstance().addListener(10128, payEventObserver);
        EventCenter.getInstance().addListener(10064, payEventObserver);
        EventCenter.getInstance().addListener(10065, payEventObserver);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(payEventObserver);
    }

    /**
     * Registered in onCreate for the ids listed there and removed from all of them in onDestroy.
     */
    private Observer payEventObserver = new Observer() {

        @Override
        public void onNotify(Object sender, int id, Object... args) {
            // These ids finish the hosting activity on the UI thread. showSubscribeResult raises
            // 10081 itself, so a finished subscribe payment closes this page through this case.
            switch (id) {
                case 10080:
                case 10081:
                case 10082:
                case 10112:
                case 10121:
                case 10125:
                case 10128: {
                    ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            getBaseActivity().finish();
                        }
                    }));
                }
                    break;

                // Third-party success as logged: an action page registers straight from the stored
                // payActionResult without a status query, while every other kind queries the
                // flow's status. The stored result for the current kind must be non-null, so this
                // event is only expected after that kind's pay request succeeded.
                case 10047: {
                    Logger.d(TAG, "MODE_WECHAT_PAY_SUCCESS");
                    if (pageType == TYPE_ACTION) {
                        onRegisterSuccess(payActionResult.getJoinActionId(), payActionResult.getAction().getId());
                    }
                    else if (pageType == TYPE_SUBSCRIBE) {
                        queryPayStatus(subscribeResult.getFlowNo());
                    }
                    else if (pageType == TYPE_RECIPEL) {
                        queryPayStatus(recipelRecordResult.getFlowNo());
                    }
                    else if (pageType == TYPE_RED_PACKET) {
                        queryPayStatus(redPacketResult.getFlowNo());
                    }
                    else if (pageType == TYPE_QA_ASK || pageType == TYPE_QA_ASK_SEE || pageType == TYPE_POINT_EXCHANGE) {
                        queryPayStatus(payResult.getFlowNo());
                    }
                }
                    break;

                // Same handling as the WeChat success case above, logged under the Alipay name.
                case 10048: {
                    Logger.d(TAG, "MODE_ALI_PAY_SUCCESS");
                    if (pageType == TYPE_ACTION) {
                        onRegisterSuccess(payActionResult.getJoinActionId(), payActionResult.getAction().getId());
                    }
                    else if (pageType == TYPE_SUBSCRIBE) {
                        queryPayStatus(subscribeResult.getFlowNo());
                    }
                    else if (pageType == TYPE_RECIPEL) {
                        queryPayStatus(recipelRecordResult.getFlowNo());
                    }
                    else if (pageType == TYPE_RED_PACKET) {
                        queryPayStatus(redPacketResult.getFlowNo());
                    }
                    else if (pageType == TYPE_QA_ASK || pageType == TYPE_QA_ASK_SEE || pageType == TYPE_POINT_EXCHANGE) {
                        queryPayStatus(payResult.getFlowNo());
                    }
                }
                    break;

                // Both ids cancel the current flow on the server with the flow number from the
                // stored result of the current kind; flowNo stays empty only when pageType matches
                // none of the kinds.
                case 10064:
                case 10065: {
                    String flowNo = "";
                    if (pageType == TYPE_ACTION) {
                        flowNo = payActionResult.getFlowNo();
                    }
                    else if (pageType == TYPE_SUBSCRIBE) {
                        flowNo = subscribeResult.getFlowNo();
                    }
                    else if (pageType == TYPE_RECIPEL) {
                        flowNo = recipelRecordResult.getFlowNo();
                    }
                    else if (pageType == TYPE_RED_PACKET) {
                        flowNo = redPacketResult.getFlowNo();
                    }
                    else if (pageType == TYPE_QA_ASK || pageType == TYPE_QA_ASK_SEE || pageType == TYPE_POINT_EXCHANGE) {
                        flowNo = payResult.getFlowNo();
                    }
                    cancelPay(flowNo);
                }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Looks up the views of layout_pay, attaches listeners and then loads data; initData has to
     * come last because refreshPayState, reached through it, uses the views found here.
     */
    private void bindViews() {
        payWayLayout = (LinearLayout) view.findViewById(R.id.ll_pay_way);
        purseLayout = (LinearLayout) view.findViewById(R.id.ll_purse);
        LinearLayout wxPayLayout = (LinearLayout) view.findViewById(R.id.ll_pay_wx);
        LinearLayout zfbPayLayout = (LinearLayout) view.findViewById(R.id.ll_pay_zfb);
        walletCheckBox = (CheckBox) view.findViewById(R.id.cb_pay_wallet);
        wxTickImage = (ImageView) view.findViewById(R.id.iv_tick_pay_wx);
        zfbTickImage = (ImageView) view.findViewById(R.id.iv_tick_pay_zfb);
        // Tags start as Boolean false so refreshPayState can read which tick is selected;
        // updatePayWayTicks keeps them in step for the WeChat and Alipay modes.
        wxTickImage.setTag(false);
        zfbTickImage.setTag(false);
        walletBalanceText = (NTTextView) view.findViewById(R.id.tv_wallet_balance);
        otherPayLayout = (LinearLayout) view.findViewById(R.id.ll_other_pay);
        LinearLayout couponLayout = (LinearLayout) view.findViewById(R.id.ll_coupon);
        couponText = (NTTextView) view.findViewById(R.id.tv_coupon);
        registrationLayout = (LinearLayout) view.findViewById(R.id.ll_registration);
        feeText = (NTTextView) view.findViewById(R.id.tv_fee);
        discountRemarkText = (NTTextView) view.findViewById(R.id.tv_discount_remark);
        returnLayout = (LinearLayout) view.findViewById(R.id.ll_return);
        nameText = (NTTextView) view.findViewById(R.id.tv_name);
        RelativeLayout nameLayout = (RelativeLayout) view.findViewById(R.id.rl_name);
        feeLayout = (RelativeLayout) view.findViewById(R.id.rl_fee);
        payFeeText = (NTTextView) view.findViewById(R.id.tv_pay_fee);
        payButton = (NTButton) view.findViewById(R.id.btn_pay);

        nameLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        purseLayout.setOnClickListener(this);
        wxPayLayout.setOnClickListener(this);
        zfbPayLayout.setOnClickListener(this);

        // While payMode is 225 the coupon covers everything, so the wallet box cannot stay
        // checked: a check is undone at once, and the uncheck that follows comes back here with
        // nothing left to do. In every other mode a toggle recomputes the pay state.
        walletCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.d(TAG, "onCheckedChanged()", isChecked);
                if (payMode != 225) {
                    refreshPayState();
                }
                else {
                    if (isChecked) {
                        walletCheckBox.setChecked(false);
                    }
                }
            }
        });
        initData();
    }

    /**
     * Derives payMode and the pay button text from fee, couponAmount, walletBalance and the wallet
     * box. With r = fee - couponAmount: r above the balance with the wallet on means wallet plus a
     * third party, r covered by the wallet means wallet only (222), and r of zero or less means
     * the coupon pays everything (225).
     */
    private void refreshPayState() {
        if (walletBalance > 0) {
            if (walletCheckBox.isChecked()) {
                // Example: fee 1000, coupon 200, balance 500 gives r 800 > 500, so the button asks
                // for 1000 - 500 - 200 = 300 and payMode becomes 223 unless Alipay (224) was
                // already chosen.
                if (walletBalance < fee - couponAmount) {
                    payButton.setText("还需支付" + PriceFormatter.format(true, fee - walletBalance - couponAmount, 2, null));
                    otherPayLayout.setVisibility(View.VISIBLE);
                    if (payMode != 224) {
                        payMode = 223;
                    }
                    updatePayWayTicks();
                }
                else {
                    // Example: fee 1000, coupon 200, balance 900: the balance covers r 800,
                    // payMode becomes 222 and the third-party rows are hidden; the amount is shown
                    // on the button only when a coupon reduced it.
                    if (fee - couponAmount > 0) {
                        if (couponAmount > 0) {
                            payButton.setText("还需支付" + PriceFormatter.format(true, fee - couponAmount, 2, null));
                        }
                        else {
                            payButton.setText("立即付款");
                        }
                        payMode = 222;
                        otherPayLayout.setVisibility(View.GONE);
                    }
                    else {
                        // Example: fee 200, coupon 300 gives r -100, so the coupon covers all;
                        // unchecking the wallet box then calls the listener, which sees 225 and
                        // does nothing further.
                        payMode = 225;
                        updatePayWayTicks();
                        payButton.setText("立即支付");
                        walletCheckBox.setChecked(false);
                    }
                }
            }
            else {
                // Wallet off with a positive balance: payMode follows whichever tick tag is true.
                // When neither tag is true, payMode keeps its earlier value, which is still -1 on
                // first load, so pay then shows a toast until a payment row is tapped.
                if (fee - couponAmount > 0) {
                    payButton.setText("还需支付" + PriceFormatter.format(true, fee - couponAmount, 2, null));
                    otherPayLayout.setVisibility(View.VISIBLE);
                    if (wxTickImage.getTag() != null && (Boolean) wxTickImage.getTag()) {
                        payMode = 223;
                    }
                    else {
                        if (zfbTickImage.getTag() != null && (Boolean) zfbTickImage.getTag()) {
                            payMode = 224;
                        }
                    }
                }
                else {
                    // The ticks are grayed but their tags are left as they were, so a later state
                    // with money owed and the wallet off restores the earlier WeChat or Alipay
                    // pick.
                    payButton.setText("立即支付");
                    payMode = 225;
                    updatePayWayTicks();
                }
            }
        }
        else {
            // Balance of zero or less: the wallet box and its row are disabled and the box is
            // cleared; setChecked only calls the listener when the box was checked before.
            walletCheckBox.setChecked(false);
            walletCheckBox.setEnabled(false);
            purseLayout.setEnabled(false);
            if (fee - couponAmount > 0) {
                payButton.setText("还需支付" + PriceFormatter.format(true, fee - couponAmount, 2, null));
                otherPayLayout.setVisibility(View.VISIBLE);
                // An Alipay pick is kept; any other mode, including 225 from an earlier coupon,
                // becomes WeChat.
                if (payMode != 224) {
                    payMode = 223;
                }
                updatePayWayTicks();
            }
            else {
                payButton.setText("立即支付");
                payMode = 225;
                updatePayWayTicks();
            }
        }
    }

    /**
     * Action pages show the registrant row and hide the plain fee row, other kinds do the
     * opposite. Every path except a free action calls loadPayInfo, which fetches balance and
     * coupon and ends in refreshPayState.
     */
    private void initData() {
        Logger.d(TAG, "initData()");
        if (pageType == TYPE_ACTION) {
            registrationLayout.setVisibility(View.VISIBLE);
            feeLayout.setVisibility(View.GONE);
            // A free action skips loadPayInfo, so walletBalance and couponAmount stay 0,
            // refreshPayState never runs and payMode stays 226.
            if (price.getFree()) {
                payMode = 226;
                returnLayout.setVisibility(View.GONE);
                payWayLayout.setVisibility(View.GONE);
            }
            else {
                Logger.d(TAG, "initData()", action.getDiscountRemark());
                if (StringUtils.isEmpty(action.getDiscountRemark())) {
                    returnLayout.setVisibility(View.GONE);
                }
                else {
                    returnLayout.setVisibility(View.VISIBLE);
                    discountRemarkText.setText(action.getDiscountRemark());
                }
                loadPayInfo();
            }
            // Shows the registrant as name followed by phone in parentheses, and the discount fee
            // through PriceFormatter.
            nameText.setText(action.getJoin().getName() + " (" + action.getJoin().getPhone() + ")");
            feeText.setText(PriceFormatter.format(true, price.getDiscountFee(), 2, null));
        }
        else {
            registrationLayout.setVisibility(View.GONE);
            feeLayout.setVisibility(View.VISIBLE);
            payFeeText.setText(PriceFormatter.format(true, fee, 2, null));
            loadPayInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles every clickable row: the pay button chooses a request from fee, the wallet box
        // and payMode, and the other rows change the pay choice or open another screen.
        switch (v.getId()) {
            case R.id.btn_pay: {
                // A zero fee skips every method check and sends a free request with pay type 1 and
                // both amounts 0. The action request gets a null coupon while the others pass the
                // current coupon, though none of the free request variants reads it.
                if (fee == 0) {
                    showLoading(false);
                    if (pageType == TYPE_ACTION) {
                        payAction2(payMode, true, action.getId(), 1, 0, 0, "", null, userName);
                    }
                    else if (pageType == TYPE_SUBSCRIBE) {
                        paySubscribe2(payMode, true, subscribeDetail.getSubscribeId(), 1, 0, 0, "", coupon, userName);
                    }
                    else if (pageType == TYPE_RECIPEL) {
                        payRecipelRecord2(payMode, true, recipelRecordId, 1, 0, 0, "", pieces, shippingAddr.getId(), remark, coupon);
                    }
                    else if (pageType == TYPE_RED_PACKET) {
                        payRedPacket(payMode, true, redPacketId, 1, 0, 0, "", coupon);
                    }
                    else {
                        // EPT_NONE would remain only for a pageType outside the three QA-style
                        // kinds, which the earlier branches already cover for the other known
                        // kinds.
                        EPayCategory category = EPayCategory.EPT_NONE;
                        if (pageType == TYPE_QA_ASK) {
                            category = EPayCategory.EPT_QA_ASK;
                        }
                        else if (pageType == TYPE_QA_ASK_SEE) {
                            category = EPayCategory.EPT_QA_ANK_SEE;
                        }
                        else if (pageType == TYPE_POINT_EXCHANGE) {
                            category = EPayCategory.EPT_POINT_EXCHANGE;
                        }
                        payQa(payMode, true, qaId, category, 1, 0, 0, "", coupon, "");
                    }
                }
                else {
                    // Wallet checked and the remainder above the balance: the wallet pays
                    // walletBalance and the third party the rest, with pay type 3 in the 223
                    // branch and 5 in the 224 branch. Example: fee 1000, coupon 200, balance 500
                    // sends acctFee 500 and thirdFee 300.
                    if (walletCheckBox.isChecked()) {
                        if (fee - couponAmount > walletBalance) {
                            if (payMode == 223) {
                                showLoading(false);
                                if (pageType == TYPE_ACTION) {
                                    payAction2(payMode, false, action.getId(), 3, walletBalance, fee - walletBalance - couponAmount, "", coupon, userName);
                                }
                                else if (pageType == TYPE_SUBSCRIBE) {
                                    paySubscribe2(payMode, false, subscribeDetail.getSubscribeId(), 3, walletBalance, fee - walletBalance - couponAmount, "", coupon, userName);
                                }
                                else if (pageType == TYPE_RECIPEL) {
                                    payRecipelRecord2(payMode, false, recipelRecordId, 3, walletBalance, fee - walletBalance - couponAmount, "", pieces,
                                            shippingAddr.getId(), remark, coupon);
                                }
                                else if (pageType == TYPE_RED_PACKET) {
                                    payRedPacket(payMode, false, redPacketId, 3, walletBalance, fee - walletBalance - couponAmount, "", coupon);
                                }
                                else {
                                    EPayCategory category = EPayCategory.EPT_NONE;
                                    if (pageType == TYPE_QA_ASK) {
                                        category = EPayCategory.EPT_QA_ASK;
                                    }
                                    else if (pageType == TYPE_QA_ASK_SEE) {
                                        category = EPayCategory.EPT_QA_ANK_SEE;
                                    }
                                    else if (pageType == TYPE_POINT_EXCHANGE) {
                                        category = EPayCategory.EPT_POINT_EXCHANGE;
                                    }
                                    payQa(payMode, false, qaId, category, 3, walletBalance, fee - walletBalance - couponAmount, "", coupon, "");
                                }
                            }
                            else if (payMode == 224) {
                                showLoading(false);
                                if (pageType == TYPE_ACTION) {
                                    payAction2(payMode, false, action.getId(), 5, walletBalance, fee - walletBalance - couponAmount, "", coupon, userName);
                                }
                                else if (pageType == TYPE_SUBSCRIBE) {
                                    paySubscribe2(payMode, false, subscribeDetail.getSubscribeId(), 5, walletBalance, fee - walletBalance - couponAmount, "", coupon, userName);
                                }
                                else if (pageType == TYPE_RECIPEL) {
                                    payRecipelRecord2(payMode, false, recipelRecordId, 5, walletBalance, fee - walletBalance - couponAmount, "", pieces,
                                            shippingAddr.getId(), remark, coupon);
                                }
                                else if (pageType == TYPE_RED_PACKET) {
                                    payRedPacket(payMode, false, redPacketId, 5, walletBalance, fee - walletBalance - couponAmount, "", coupon);
                                }
                                else {
                                    EPayCategory category = EPayCategory.EPT_NONE;
                                    if (pageType == TYPE_QA_ASK) {
                                        category = EPayCategory.EPT_QA_ASK;
                                    }
                                    else if (pageType == TYPE_QA_ASK_SEE) {
                                        category = EPayCategory.EPT_QA_ANK_SEE;
                                    }
                                    else if (pageType == TYPE_POINT_EXCHANGE) {
                                        category = EPayCategory.EPT_POINT_EXCHANGE;
                                    }
                                    payQa(payMode, false, qaId, category, 5, walletBalance, fee - walletBalance - couponAmount, "", coupon, "");
                                }
                            }
                            else {
                                // The wallet is on but neither third-party mode is chosen, so
                                // nothing is sent.
                                ToastUtil.show(context, "请选择其他支付方式");
                            }
                        }
                        else {
                            // The wallet covers the remainder, so this path needs the pay
                            // password. The dialog shows fee - couponAmount, or 0 when the coupon
                            // exceeds the fee, and the same amount comes back as payFee in
                            // passwordCallback.
                            if (fee - couponAmount > 0) {
                                PayManageEngine.checkPayPasswordSet(context, showPayPwdDialog(fee - couponAmount, passwordCallback));
                            }
                            else {
                                PayManageEngine.checkPayPasswordSet(context, showPayPwdDialog(0, passwordCallback));
                            }
                        }
                    }
                    else {
                        // Wallet off: the third party pays everything left after the coupon, with
                        // acctFee 0 and pay type 2 in the 223 branch or 4 in the 224 branch.
                        // Example: fee 1000, coupon 200 sends thirdFee 800.
                        if (payMode == 223) {
                            showLoading(false);
                            if (pageType == TYPE_ACTION) {
                                payAction2(payMode, false, action.getId(), 2, 0, fee - couponAmount, "", coupon, userName);
                            }
                            else if (pageType == TYPE_SUBSCRIBE) {
                                paySubscribe2(payMode, false, subscribeDetail.getSubscribeId(), 2, 0, fee - couponAmount, "", coupon, userName);
                            }
                            else if (pageType == TYPE_RECIPEL) {
                                payRecipelRecord2(payMode, false, recipelRecordId, 2, 0, fee - couponAmount, "", pieces, shippingAddr.getId(), remark, coupon);
                            }
                            else if (pageType == TYPE_RED_PACKET) {
                                payRedPacket(payMode, false, redPacketId, 2, 0, fee - couponAmount, "", coupon);
                            }
                            else {
                                EPayCategory category = EPayCategory.EPT_NONE;
                                if (pageType == TYPE_QA_ASK) {
                                    category = EPayCategory.EPT_QA_ASK;
                                }
                                else if (pageType == TYPE_QA_ASK_SEE) {
                                    category = EPayCategory.EPT_QA_ANK_SEE;
                                }
                                else if (pageType == TYPE_POINT_EXCHANGE) {
                                    category = EPayCategory.EPT_POINT_EXCHANGE;
                                }
                                payQa(payMode, false, qaId, category, 2, 0, fee - couponAmount, "", coupon, "");
                            }

                        }
                        else if (payMode == 224) {
                            showLoading(false);
                            if (pageType == TYPE_ACTION) {
                                payAction2(payMode, false, action.getId(), 4, 0, fee - couponAmount, "", coupon, userName);
                            }
                            else if (pageType == TYPE_SUBSCRIBE) {
                                paySubscribe2(payMode, false, subscribeDetail.getSubscribeId(), 4, 0, fee - couponAmount, "", coupon, userName);
                            }
                            else if (pageType == TYPE_RECIPEL) {
                                payRecipelRecord2(payMode, false, recipelRecordId, 4, 0, fee - couponAmount, "", pieces, shippingAddr.getId(), remark, coupon);
                            }
                            else if (pageType == TYPE_RED_PACKET) {
                                payRedPacket(payMode, false, redPacketId, 4, 0, fee - couponAmount, "", coupon);
                            }
                            else {
                                EPayCategory category = EPayCategory.EPT_NONE;
                                if (pageType == TYPE_QA_ASK) {
                                    category = EPayCategory.EPT_QA_ASK;
                                }
                                else if (pageType == TYPE_QA_ASK_SEE) {
                                    category = EPayCategory.EPT_QA_ANK_SEE;
                                }
                                else if (pageType == TYPE_POINT_EXCHANGE) {
                                    category = EPayCategory.EPT_POINT_EXCHANGE;
                                }
                                payQa(payMode, false, qaId, category, 4, 0, fee - couponAmount, "", coupon, "");
                            }
                        }
                        else if (payMode == 225) {
                            if (coupon == null) {
                                ToastUtil.show(context, "无优惠卡券信息");
                                return;
                            }
                            PayManageEngine.checkPayPasswordSet(context, showPayPwdDialog(0, passwordCallback));
                        }
                        else {
                            // Reached with the wallet off while payMode is still -1, 222 or 226,
                            // for example before any payment row was tapped.
                            ToastUtil.show(context, "请选择一项支付");
                        }
                    }
                }
            }
                break;

            case R.id.ll_coupon: {
                // Opens the coupon picker with this item's id, its coupon use type and the fee;
                // the pick comes back in onActivityResult under request code 115, which has to
                // match the case there.
                ECouponUseType type = ECouponUseType.ECUT_NONE;
                String id = "";
                if (pageType == TYPE_ACTION) {
                    id = refId;
                    type = ECouponUseType.ECUT_ACTION;
                }
                else if (pageType == TYPE_SUBSCRIBE) {
                    id = subscribeDetail.getSubscribeId();
                    type = ECouponUseType.ECUT_COLUMN;
                }
                else if (pageType == TYPE_RECIPEL) {
                    id = recipelRecordId;
                    type = ECouponUseType.ECUT_RECIPELRECORD;
                }
                else if (pageType == TYPE_RED_PACKET) {
                    id = redPacketId;
                    type = ECouponUseType.ECUT_REDPACKAGE;
                }
                else if (pageType == TYPE_QA_ASK) {
                    id = qaId;
                    type = ECouponUseType.ECUT_QA_ASK;
                }
                else if (pageType == TYPE_QA_ASK_SEE) {
                    id = qaId;
                    type = ECouponUseType.ECUT_QA_ASK_SEE;
                }
                else if (pageType == TYPE_POINT_EXCHANGE) {
                    id = qaId;
                    type = ECouponUseType.ECUT_POINT_EXCHANGE;
                }
                Intent intent = new Intent(context, GetCouponsActivity.class);
                intent.putExtra("v1", id);
                intent.putExtra("v2", fee);
                intent.putExtra("v3", type);
                ActivityUtil.startActivityResult(getBaseActivity(), intent, 115);
            }
                break;

            case R.id.ll_pay_wx: {
                // Payment-way taps are ignored while the coupon covers everything; otherwise the
                // tap sets the mode and refreshes the tick images and tags, but the button text is
                // not recomputed here.
                if (payMode != 225) {
                    payMode = 223;
                    updatePayWayTicks();
                }
            }
                break;

            case R.id.ll_pay_zfb: {
                if (payMode != 225) {
                    payMode = 224;
                    updatePayWayTicks();
                }
            }
                break;

            case R.id.ll_purse: {
                // Tapping the wallet row toggles the box, which runs the box's listener and
                // through it refreshPayState.
                if (walletCheckBox.isChecked()) {
                    walletCheckBox.setChecked(false);
                }
                else {
                    walletCheckBox.setChecked(true);
                }
            }
                break;

            case R.id.rl_name: {
                // Opens the registration screen on REGISTRATION_PAGE_2 with the action, topic and
                // collage flag; this page is not finished here.
                Intent intent = new Intent(context, RegistrationActivity.class);
                intent.putExtra("show.id", RegistrationActivity.REGISTRATION_PAGE_2);
                intent.putExtra("v1", refId);
                intent.putExtra("KAction", action);
                intent.putExtra("KTopic", topic);
                intent.putExtra("v2", joinCollage);
                intent.putExtra("type.page", 1);
                ActivityUtil.startActivity(context, intent);
            }
                break;

            default:
                break;
        }

    }

    /**
     * Reuses one dialog, clears any typed password and sets the price shown. The finish listener
     * is replaced on each call, so only the latest price and callback are used. The dialog is
     * returned unshown and handed to PayManageEngine.checkPayPasswordSet by every caller.
     */
    private PayPasswordDialog showPayPwdDialog(final int price, final PayManageEngine.PayResultCallback callback) {
        if (payPwdDialog == null) {
            payPwdDialog = new PayPasswordDialog(context);
        }
        payPwdDialog.clearPassword();
        payPwdDialog.setPrice(price);
        payPwdDialog.setFinishListener(new InputPwdView_Pwd.OnFinishListener() {

            @Override
            public void onFinish(String password) {
                callback.onResult(price, password);
            }
        });
        return payPwdDialog;
    }

    /**
     * 使用微信支付
     */
    private void payByWeChat(String prepayId, String nonceStr, String timeStamp, String packageValue, String sign) {
        // Checks that the installed WeChat supports the pay API before paying; otherwise only a
        // toast is shown.
        if (WeixinEngine.getInstance().isApiSupported()) {
            WeixinEngine.getInstance().pay(prepayId, nonceStr, timeStamp, packageValue, sign);
        }
        else {
            ToastUtil.show(context, "当前微信版本不支持支付");
        }
    }

    /**
     * Starts Alipay's asynchronous pay with the flow number, title, body, third-party fee and
     * notify URL from the server's response; every caller posts it to the UI thread.
     */
    private void payByAliPay(Activity activity, String out_trade_no, String subject, String content, int fee, String notify_url) {
        AlipayEngine.getInstance().payAsync(activity, out_trade_no, subject, content, fee, notify_url);
    }

    /**
     * Builds and sends the action pay request. payMode only routes the response in
     * onPayActionResult, while functionalPayMode is sent as the pay type. The free variant carries
     * the ids, amounts and user name but no password or coupon; the paid variants add the
     * password, and the coupon's id, code and amount when a coupon is given.
     */
    public void payAction2(final int payMode, boolean isFree, String actionId, int functionalPayMode, int acctFee, int thirdFee, String payPwd,
            KUserCoupon coupon, String userName) {
        Logger.d(TAG, "payAction() start");
        CSPayAction cspa = null;
        if (isFree) {
            cspa = CSPayAction.newBuilder().setActionId(actionId).setPayType(functionalPayMode).setAcctFee(acctFee).setThirdFee(thirdFee).setUserName(userName)
                    .build();
        }
        else {
            if (coupon != null) {
                String couponId = coupon.getCouponId();
                String couponCode = coupon.getCode();
                int amount = coupon.getAmount();
                cspa = CSPayAction.newBuilder().setActionId(actionId).setPayType(functionalPayMode).setAcctFee(acctFee).setThirdFee(thirdFee).setCouponId(couponId)
                        .setCouponCode(couponCode).setCouponFee(amount).setPayPwd(payPwd).setUserName(userName).build();
            }
            else {
                cspa = CSPayAction.newBuilder().setActionId(actionId).setPayType(functionalPayMode).setAcctFee(acctFee).setThirdFee(thirdFee).setPayPwd(payPwd)
                        .setUserName(userName).build();
            }
        }
        // the pay password is left out of the log
        Logger.d(TAG, "payAction() cspa", cspa.toBuilder().clearPayPwd().build());

        // On success the loading and password dialogs close before the result is handled; on
        // failure the loading dialog closes and PayManageEngine.handlePayResult receives the
        // password dialog and the server's codes and message.
        NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSPayAction, cspa, true, new NetworkCallback() {

            @Override
            public void onFinish(int seqNo, ECmd cmdId, int retCode, int dataRetCode, String dataRetString,
                    GeneratedMessage dataRet) {
                Logger.d(TAG, "onFinish()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode",
                        dataRetCode, "dataRetString", dataRetString);
                if (retCode == 0 && dataRetCode == 0 && dataRet != null) {
                    hideLoading();
                    PayManageEngine.dismissDialogSafely(payPwdDialog);
                    Logger.d(TAG, "onFinish() Succ");
                    onPayActionResult(dataRet, payMode);
                }
                else {
                    Logger.error(TAG, "onFinish() failed");
                    hideLoading();
                    PayManageEngine.handlePayResult(context, payPwdDialog, retCode, dataRetCode, dataRetString);
                }
            }
        });

    }

    /**
     * Same three builder variants as payAction2 for a recipel record, adding pieces, shipping
     * address and remark. decoction and entId come from the page fields set in init rather than
     * from parameters.
     */
    public void payRecipelRecord2(int payMode, boolean isFree, String recipelRecordId, int functionalPayMode, int acctFee, int thirdFee, String payPwd,
            boolean pieces, String shippingAddrId, String remark, KUserCoupon coupon) {
        Logger.d(TAG, "payAction() start");
        CSPayRecipelRecord cspa = null;
        if (isFree) {
            cspa = CSPayRecipelRecord.newBuilder().setDecoction(decoction).setEntId(entId).setRecipelRecordId(recipelRecordId).setPayType(functionalPayMode)
                    .setAcctFee(acctFee).setThirdFee(thirdFee).setPieces(pieces).setShippingAddrId(shippingAddrId).setRemark(remark).build();
        }
        else {
            if (coupon != null) {
                String couponId = coupon.getCouponId();
                String couponCode = coupon.getCode();
                int amount = coupon.getAmount();
                cspa = CSPayRecipelRecord.newBuilder().setDecoction(decoction).setEntId(entId).setRecipelRecordId(recipelRecordId).setPayType(functionalPayMode)
                        .setAcctFee(acctFee).setThirdFee(thirdFee).setCouponId(couponId).setCouponCode(couponCode).setCouponFee(amount).setPayPwd(payPwd)
                        .setPieces(pieces).setShippingAddrId(shippingAddrId).setRemark(remark).build();
            }
            else {
                cspa = CSPayRecipelRecord.newBuilder().setDecoction(decoction).setEntId(entId).setRecipelRecordId(recipelRecordId).setPayType(functionalPayMode)
                        .setAcctFee(acctFee).setThirdFee(thirdFee).setPayPwd(payPwd).setPieces(pieces).setShippingAddrId(shippingAddrId).setRemark(remark).build();
            }
        }

        // the pay password is left out of the log
        Logger.d(TAG, "payRecipelRecord() cspa", cspa.toBuilder().clearPayPwd().build());

        // Success and failure are handled as in payAction2, with the result routed to
        // onRecipelResult.
        NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSPayRecipelRecord, cspa, true, new NetworkCallback() {

            @Override
            public void onFinish(int seqNo, ECmd cmdId, int retCode, int dataRetCode, String dataRetString,
                    GeneratedMessage dataRet) {
                Logger.d(TAG, "onFinish()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode",
                        dataRetCode, "dataRetString", dataRetString);
                if (retCode == 0 && dataRetCode == 0 && dataRet != null) {
                    hideLoading();
                    PayManageEngine.dismissDialogSafely(payPwdDialog);
                    Logger.d(TAG, "onFinish() Succ");
                    onRecipelResult(dataRet, payMode);
                }
                else {
                    Logger.error(TAG, "onFinish() failed");
                    hideLoading();
                    PayManageEngine.handlePayResult(context, payPwdDialog, retCode, dataRetCode, dataRetString);
                }
            }
        });

    }

    /**
     * Subscribe request in the same pattern; joinCollage and collageId are read from the page
     * fields in all three variants, and userName is sent even in the free one.
     */
    public void paySubscribe2(int payMode, boolean isFree, String subscribeId, int functionalPayMode, int acctFee, int thirdFee, String payPwd,
            KUserCoupon coupon, String userName) {
        Logger.d(TAG, "paySubscribe() start");
        CSSubscribe cspa = null;
        if (isFree) {
            cspa = CSSubscribe.newBuilder().setSubscribeId(subscribeId).setPayType(functionalPayMode).setAcctFee(acctFee).setThirdFee(thirdFee).setUserName(userName)
                    .setJoinCollage(joinCollage).setCollageId(collageId).build();
        }
        else {
            if (coupon != null) {
                String couponId = coupon.getCouponId();
                String couponCode = coupon.getCode();
                int amount = coupon.getAmount();
                cspa = CSSubscribe.newBuilder().setSubscribeId(subscribeId).setPayType(functionalPayMode).setAcctFee(acctFee).setThirdFee(thirdFee).setPayPwd(payPwd)
                        .setCouponId(couponId).setCouponCode(couponCode).setCouponFee(amount).setUserName(userName).setJoinCollage(joinCollage).setCollageId(collageId)
                        .build();
            }
            else {
                cspa = CSSubscribe.newBuilder().setSubscribeId(subscribeId).setPayType(functionalPayMode).setAcctFee(acctFee).setThirdFee(thirdFee).setPayPwd(payPwd)
                        .setUserName(userName).setJoinCollage(joinCollage).setCollageId(collageId).build();
            }
        }
        // the pay password is left out of the log
        Logger.d(TAG, "paySubscribe() cspa", cspa.toBuilder().clearPayPwd().build());

        NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSSubscribe, cspa, true, new NetworkCallback() {

            @Override
            public void onFinish(int seqNo, ECmd cmdId, int retCode, int dataRetCode, String dataRetString,
                    GeneratedMessage dataRet) {
                Logger.d(TAG, "onFinish()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode",
                        dataRetCode, "dataRetString", dataRetString);
                if (retCode == 0 && dataRetCode == 0 && dataRet != null) {
                    hideLoading();
                    PayManageEngine.dismissDialogSafely(payPwdDialog);
                    Logger.d(TAG, "onFinish() Succ");
                    onSubscribeResult(dataRet, payMode);
                }
                else {
                    Logger.error(TAG, "onFinish() failed");
                    hideLoading();
                    PayManageEngine.handlePayResult(context, payPwdDialog, retCode, dataRetCode, dataRetString);
                }
            }
        });
    }

    /**
     * Red-packet request in the same pattern without a user name; the free variant carries only
     * the id, pay type and amounts.
     */
    public void payRedPacket(int payMode, boolean isFree, String redPacketId, int functionalPayMode, int acctFee, int thirdFee, String payPwd,
            KUserCoupon coupon) {
        Logger.d(TAG, "paySubscribe() start");
        CSPayRedPackage cspa = null;
        if (isFree) {
            cspa = CSPayRedPackage.newBuilder().setRedPackageId(redPacketId).setPayType(functionalPayMode).setAcctFee(acctFee).setThirdFee(thirdFee).build();
        }
        else {
            if (coupon != null) {
                String couponId = coupon.getCouponId();
                String couponCode = coupon.getCode();
                int amount = coupon.getAmount();
                cspa = CSPayRedPackage.newBuilder().setRedPackageId(redPacketId).setPayType(functionalPayMode).setAcctFee(acctFee).setThirdFee(thirdFee).setPayPwd(payPwd)
                        .setCouponId(couponId).setCouponCode(couponCode).setCouponFee(amount).build();
            }
            else {
                cspa = CSPayRedPackage.newBuilder().setRedPackageId(redPacketId).setPayType(functionalPayMode).setAcctFee(acctFee).setThirdFee(thirdFee).setPayPwd(payPwd)
                        .build();
            }
        }
        // the pay password is left out of the log
        Logger.d(TAG, "paySubscribe() cspa", cspa.toBuilder().clearPayPwd().build());

        NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSPayRedPackage, cspa, true, new NetworkCallback() {

            @Override
            public void onFinish(int seqNo, ECmd cmdId, int retCode, int dataRetCode, String dataRetString,
                    GeneratedMessage dataRet) {
                Logger.d(TAG, "onFinish()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode",
                        dataRetCode, "dataRetString", dataRetString);
                if (retCode == 0 && dataRetCode == 0 && dataRet != null) {
                    hideLoading();
                    PayManageEngine.dismissDialogSafely(payPwdDialog);
                    Logger.d(TAG, "onFinish() Succ");
                    onRedPacketResult(dataRet, payMode);
                }
                else {
                    Logger.error(TAG, "onFinish() failed");
                    hideLoading();
                    PayManageEngine.handlePayResult(context, payPwdDialog, retCode, dataRetCode, dataRetString);
                }
            }
        });
    }

    /**
     * Generic pay request for the QA ask, QA ask-see and point-exchange kinds, told apart by
     * category; the pay type goes through setPayWay, and the refId parameter hides the page field
     * of the same name, with callers passing qaId.
     */
    public void payQa(int payMode, boolean isFree, String refId, EPayCategory category, int functionalPayMode, int acctFee, int thirdFee, String payPwd,
            KUserCoupon coupon, String remark) {
        Logger.d(TAG, "paySubscribe() start");
        CSPay cspa = null;
        if (isFree) {
            cspa = CSPay.newBuilder().setRefId(refId).setPayCategory(category).setPayWay(functionalPayMode).setAcctFee(acctFee).setThirdFee(thirdFee).setRemark(remark)
                    .build();
        }
        else {
            if (coupon != null) {
                String couponId = coupon.getCouponId();
                String couponCode = coupon.getCode();
                int amount = coupon.getAmount();
                cspa = CSPay.newBuilder().setRefId(refId).setPayCategory(category).setPayWay(functionalPayMode).setAcctFee(acctFee).setThirdFee(thirdFee).setPayPwd(payPwd)
                        .setCouponId(couponId).setCouponCode(couponCode).setCouponFee(amount).setRemark(remark).build();
            }
            else {
                cspa = CSPay.newBuilder().setRefId(refId).setPayCategory(category).setPayWay(functionalPayMode).setAcctFee(acctFee).setThirdFee(thirdFee).setPayPwd(payPwd)
                        .setRemark(remark).build();
            }
        }
        // the pay password is left out of the log
        Logger.d(TAG, "paySubscribe() cspa", cspa.toBuilder().clearPayPwd().build());

        NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSPay, cspa, true, new NetworkCallback() {

            @Override
            public void onFinish(int seqNo, ECmd cmdId, int retCode, int dataRetCode, String dataRetString,
                    GeneratedMessage dataRet) {
                Logger.d(TAG, "onFinish()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode",
                        dataRetCode, "dataRetString", dataRetString);
                if (retCode == 0 && dataRetCode == 0 && dataRet != null) {
                    hideLoading();
                    PayManageEngine.dismissDialogSafely(payPwdDialog);
                    Logger.d(TAG, "onFinish() Succ");
                    onPayResult(dataRet, payMode);
                }
                else {
                    Logger.error(TAG, "onFinish() failed");
                    hideLoading();
                    PayManageEngine.handlePayResult(context, payPwdDialog, retCode, dataRetCode, dataRetString);
                }
            }
        });
    }

    /**
     * Stores the response for the event handlers, then starts WeChat pay, posts Alipay to the UI
     * thread, or, for every other mode, registers at once without a status query; the third-party
     * modes register later through the 10047 or 10048 event.
     */
    private void onPayActionResult(GeneratedMessage dataRet, int payMode) {
        payActionResult = (SCPayAction) dataRet;

        Logger.d(TAG, "registrationCallBack()", payMode);
        if (payMode == 223) {
            // The WeChat call takes the prepay id, nonce, timestamp, package and sign exactly as
            // the server returned them.
            payByWeChat(payActionResult.getPrepayId(), payActionResult.getNonceStr(), payActionResult.getWxTimestamp(), payActionResult.getWxPackage(),
                    payActionResult.getSign());
        }
        else if (payMode == 224) {
            ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
                @Override
                public void run() {
                    payByAliPay(getBaseActivity(), payActionResult.getFlowNo(), payActionResult.getAliTitle(), payActionResult.getBody(), payActionResult.getThirdFee(),
                            payActionResult.getNotifyUrl());
                }
            }));
        }
        else if (payMode == 225) {
            onRegisterSuccess(payActionResult.getJoinActionId(), payActionResult.getAction().getId());
        }
        else {
            onRegisterSuccess(payActionResult.getJoinActionId(), payActionResult.getAction().getId());
        }
    }

    /**
     * Stores the response, then starts WeChat or Alipay from its fields; any other mode goes
     * straight to a status query for the returned flow number.
     */
    private void onPayResult(GeneratedMessage dataRet, int payMode) {
        payResult = (SCPay) dataRet;
        if (payResult == null) {
            ToastUtil.show(context, "支付失败！");
            return;
        }
        Logger.d(TAG, "redbagCallBack()", payMode);
        if (payMode == 223) {
            payByWeChat(payResult.getPrepayId(), payResult.getNonceStr(), payResult.getWxTimestamp(), payResult.getWxPackage(), payResult.getSign());
        }
        else if (payMode == 224) {
            ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
                @Override
                public void run() {
                    payByAliPay(getBaseActivity(), payResult.getFlowNo(), payResult.getAliTitle(), payResult.getBody(), payResult.getThirdFee(), payResult.getNotifyUrl());
                }
            }));
        }
        else if (payMode == 225) {
            queryPayStatus(payResult.getFlowNo());
        }
        else {
            queryPayStatus(payResult.getFlowNo());
        }
    }

    /**
     * Stores the response for the event handlers and the red-packet result screen, then routes by
     * payMode like onPayResult.
     */
    private void onRedPacketResult(GeneratedMessage dataRet, int payMode) {
        redPacketResult = (SCPayRedPackage) dataRet;
        if (redPacketResult == null) {
            ToastUtil.show(context, "支付失败！");
            return;
        }
        Logger.d(TAG, "redbagCallBack()", payMode);
        if (payMode == 223) {
            payByWeChat(redPacketResult.getPrepayId(), redPacketResult.getNonceStr(), redPacketResult.getWxTimestamp(), redPacketResult.getWxPackage(),
                    redPacketResult.getSign());
        }
        else if (payMode == 224) {
            ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
                @Override
                public void run() {
                    payByAliPay(getBaseActivity(), redPacketResult.getFlowNo(), redPacketResult.getAliTitle(), redPacketResult.getBody(),
                            redPacketResult.getThirdFee(), redPacketResult.getNotifyUrl());
                }
            }));
        }
        else if (payMode == 225) {
            queryPayStatus(redPacketResult.getFlowNo());
        }
        else {
            queryPayStatus(redPacketResult.getFlowNo());
        }
    }

    /**
     * Stores the response for the event handlers, then routes by payMode: WeChat, Alipay on the UI
     * thread, or an immediate status query for every other mode.
     */
    private void onSubscribeResult(GeneratedMessage dataRet, int payMode) {
        subscribeResult = (SCSubscribe) dataRet;
        Logger.d(TAG, "subscribeCallBack()", payMode);
        if (payMode == 223) {
            payByWeChat(subscribeResult.getPrepayId(), subscribeResult.getNonceStr(), subscribeResult.getWxTimestamp(), subscribeResult.getWxPackage(),
                    subscribeResult.getSign());
        }
        else if (payMode == 224) {
            ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
                @Override
                public void run() {
                    payByAliPay(getBaseActivity(), subscribeResult.getFlowNo(), subscribeResult.getAliTitle(), subscribeResult.getBody(), subscribeResult.getThirdFee(),
                            subscribeResult.getNotifyUrl());
                }
            }));
        }
        else if (payMode == 225) {
            queryPayStatus(subscribeResult.getFlowNo());
        }
        else {
            queryPayStatus(subscribeResult.getFlowNo());
        }
    }

    /**
     * Stores the response for the event handlers, then routes by payMode in the same way as
     * onSubscribeResult.
     */
    private void onRecipelResult(GeneratedMessage dataRet, int payMode) {
        recipelRecordResult = (SCPayRecipelRecord) dataRet;
        Logger.d(TAG, "recipelCallBack()", payMode);
        if (payMode == 223) {
            payByWeChat(recipelRecordResult.getPrepayId(), recipelRecordResult.getNonceStr(), recipelRecordResult.getWxTimestamp(), recipelRecordResult.getWxPackage(),
                    recipelRecordResult.getSign());
        }
        else if (payMode == 224) {
            ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
                @Override
                public void run() {
                    payByAliPay(getBaseActivity(), recipelRecordResult.getFlowNo(), recipelRecordResult.getAliTitle(), recipelRecordResult.getBody(),
                            recipelRecordResult.getThirdFee(), recipelRecordResult.getNotifyUrl());
                }
            }));
        }
        else if (payMode == 225) {
            queryPayStatus(recipelRecordResult.getFlowNo());
        }
        else {
            queryPayStatus(recipelRecordResult.getFlowNo());
        }
    }

    /**
     * Shows the loading dialog from the UI thread, asks the server for the flow's status and opens
     * the result screen that fits pageType. Action pages do not reach this method from the code in
     * this class; they end in onRegisterSuccess.
     */
    private void queryPayStatus(String flowNo) {
        ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
            @Override
            public void run() {
                showLoading(true);
            }
        }));
        CSGetPayStatus cspa = CSGetPayStatus.newBuilder().setFlowNo(flowNo).build();
        NetworkEngine.getInstance().sendItemWithFlags(ECmd.Cmd_CSGetPayStatus, cspa, 8, false, new NetworkCallback() {

            @Override
            public void onFinish(int seqNo, ECmd cmdId, int retCode, int dataRetCode, String dataRetString,
                    GeneratedMessage dataRet) {
                Logger.d(TAG, "onFinish()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode",
                        dataRetCode, "dataRetString", dataRetString);
                // The loading dialog is hidden on both outcomes before branching.
                hideLoading();
                if (retCode == 0 && dataRetCode == 0 && dataRet != null) {
                    SCGetPayStatus scgps = (SCGetPayStatus) dataRet;
                    scgps.getPayStatus();
                    EPayStatus payStatus = EPayStatus.EPS_SUCCESS;
                    if (pageType == TYPE_SUBSCRIBE) {
                        showSubscribeResult(scgps.getPayStatus());
                    }
                    else if (pageType == TYPE_RED_PACKET) {
                        showRedPacketResult(scgps.getPayStatus());
                    }
                    else {
                        // Recipel, QA-style and point-exchange kinds share the generic result
                        // screen with the fixed title.
                        showPayResult(scgps.getPayStatus(), pageType, "支付");
                    }
                }
                else {
                    Logger.error(TAG, "onFinish() failed");
                    // The failure path shows the server's message through the longer toast.
                    ToastUtil.showLong(context, dataRetString);
                }
            }
        });
    }

    /**
     * A collage join with no collage id opens the collage order screen for this subscription,
     * while joining an existing collage opens nothing. Either way 10081 is raised, which this
     * page's own observer turns into finishing the activity.
     */
    private void showSubscribeResult(final EPayStatus status) {
        if (joinCollage) {
            if (StringUtils.isEmpty(collageId)) {
                Intent intent = new Intent(context, OrderColumnCollageActivity.class);
                intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                intent.putExtra("id", subscribeDetail.getSubscribeId());
                ActivityUtil.startActivity(context, intent);
            }
            EventCenter.getInstance().notify(null, 10081, new Object[] { null });
        }
        else {
            EventCenter.getInstance().notify(null, 10081, new Object[] { null });
            // Without a collage the result screen is opened after a delay of 500, with the status,
            // the subscribe detail and the page's title.
            ThreadPool.getInstance().runInUiThreadDelay(new TPRunnable(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, PayResultActivity.class);
                    intent.putExtra("obj0", status);
                    intent.putExtra("KSubscribeDetail", subscribeDetail);
                    intent.putExtra("type.page", PayPage.TYPE_SUBSCRIBE);
                    intent.putExtra("type.title.txt", title);
                    ActivityUtil.startActivity(context, intent);
                }
            }), 500);
        }
    }

    /**
     * Takes the red package from the stored response, so redPacketResult must already be set, as
     * it is on every path that queries a red-packet status.
     */
    private void showRedPacketResult(final EPayStatus status) {
        Intent intent = new Intent(context, PayResultActivity.class);
        intent.putExtra("obj0", status);
        intent.putExtra("obj1", redPacketResult.getRedPackage());
        intent.putExtra("type.page", PayPage.TYPE_RED_PACKET);
        intent.putExtra("type.title.txt", "支付");
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * The title parameter hides the field of the same name; extra goes out as "v4" and is empty
     * for the kinds that never read it in init.
     */
    private void showPayResult(final EPayStatus status, final int pageType, final String title) {
        Intent intent = new Intent(context, PayResultActivity.class);
        intent.putExtra("obj0", status);
        intent.putExtra("type.page", pageType);
        intent.putExtra("type.title.txt", title);
        intent.putExtra("v4", extra);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * Paints the chosen tick blue and the other gray and sets the tags that refreshPayState reads.
     * 225 grays both and leaves the tags as they were; 222, 226 or -1 change nothing.
     */
    private void updatePayWayTicks() {
        if (payMode == 223) {
            wxTickImage.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_tick_blue));
            zfbTickImage.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_tick_gray));
            wxTickImage.setTag(true);
            zfbTickImage.setTag(false);
        }
        else if (payMode == 224) {
            wxTickImage.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_tick_gray));
            zfbTickImage.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_tick_blue));
            wxTickImage.setTag(false);
            zfbTickImage.setTag(true);
        }
        else if (payMode == 225) {
            wxTickImage.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_tick_gray));
            zfbTickImage.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_tick_gray));
        }
    }

    /**
     * Maps pageType to a reference id and use-scene type, asks the server for the balance and a
     * coupon, and applies the answer on the UI thread. The local refId hides the field of the same
     * name, which only the action kind copies.
     */
    private void loadPayInfo() {
        String refId = "";
        EUseSceneType useSceneType = EUseSceneType.EUS_NONE;
        if (pageType == TYPE_ACTION) {
            refId = this.refId;
            useSceneType = EUseSceneType.EUS_ACTION;
        }
        else if (pageType == TYPE_SUBSCRIBE) {
            refId = subscribeDetail.getSubscribeId();
            useSceneType = EUseSceneType.EUS_COLUMN;
        }
        else if (pageType == TYPE_RECIPEL) {
            refId = recipelRecordId;
            useSceneType = EUseSceneType.EUS_DRUG;
        }
        else if (pageType == TYPE_RED_PACKET) {
            refId = redPacketId;
            useSceneType = EUseSceneType.EUS_REDPACKAGE;
        }
        else if (pageType == TYPE_QA_ASK) {
            refId = qaId;
            useSceneType = EUseSceneType.EUS_QA_ASK;
        }
        else if (pageType == TYPE_QA_ASK_SEE) {
            refId = qaId;
            useSceneType = EUseSceneType.EUS_QA_ASK_SEE;
        }
        else if (pageType == TYPE_POINT_EXCHANGE) {
            refId = qaId;
            useSceneType = EUseSceneType.EUS_POINT_EXCHANGE;
        }

        CSGetPayInfo cspa = CSGetPayInfo.newBuilder().setRefId(refId).setUseSceneType(useSceneType).build();
        NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSGetPayInfo, cspa, true, new NetworkCallback() {

            @Override
            public void onFinish(int seqNo, ECmd cmdId, int retCode, int dataRetCode, String dataRetString,
                    GeneratedMessage dataRet) {
                Logger.d(TAG, "onFinish", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode",
                        dataRetCode, "dataRetString", dataRetString);
                if (retCode == 0 && dataRetCode == 0 && dataRet != null) {
                    final SCGetPayInfo sc = (SCGetPayInfo) dataRet;
                    ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {

                        @Override
                        public void run() {
                            // All field writes and view updates happen on the UI thread, so they
                            // cannot interleave with click handling.
                            walletBalance = sc.getBalance();
                            Logger.d(TAG, "gotoSucc()", walletBalance);
                            walletBalanceText.setText(PriceFormatter.format(true, walletBalance, 2, null));
                            // A coupon counts only when present with a non-empty id; otherwise
                            // couponAmount and coupon keep their earlier values, which are 0 and
                            // null unless a coupon was picked first.
                            if (sc.hasCoupon() && !StringUtils.isEmpty(sc.getCoupon().getCouponId())) {
                                couponAmount = sc.getCoupon().getAmount();
                                couponText.setText(PriceFormatter.formatAmount(true, (double) sc.getCoupon().getAmount()) + sc.getCoupon().getTitle());
                                coupon = sc.getCoupon();
                            }
                            else {
                                couponText.setText("无可用优惠券");
                                couponText.setTextColor(SkinManager.getInstance().getColor(R.color.gray_value));
                            }
                            // Runs only on success, so after a failed lookup payMode stays as
                            // initData left it until a row or the wallet box is used.
                            refreshPayState();
                        }
                    }));
                }
                else {
                    Logger.error(TAG, "onFinish() failed");
                    ToastUtil.show(context, dataRetString);
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // The system back key also goes through the discard dialog, in the same way as the title
        // bar's back button.
        showDiscardDialog();
        return true;
    }

    /**
     * Completes an action payment: shows a toast, notifies 10049 with the topic id, calls
     * PageUtil.addDailyPoint, opens the registration screen on its loading view with the join id,
     * action id, title and collage flag, then finishes this activity. topic and action must be
     * set, which init does only for action pages.
     */
    private void onRegisterSuccess(final String id, final String actionId) {
        ToastUtil.show(context, "报名成功");
        EventCenter.getInstance().notify(null, 10049, new Object[] { topic.getId() });
        PageUtil.addDailyPoint(8);

        Intent intent = new Intent(context, RegistrationActivity.class);
        intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
        intent.putExtra("v1", id);
        intent.putExtra("v2", actionId);
        intent.putExtra("v3", action.getTitle());
        intent.putExtra("v4", joinCollage);
        ActivityUtil.startActivity(context, intent);
        getBaseActivity().finish();
    }

    /**
     * Reuses one dialog and rebinds its message and both buttons on every show; the discard button
     * closes the dialog and finishes the activity, and the cancel button only closes the dialog.
     */
    private void showDiscardDialog() {
        Logger.d(TAG, "showDeleteTipsDialog()");
        if (discardDialog == null) {
            discardDialog = new CommonDialog(context);
        }
        discardDialog.setTitleIcon(-1);
        discardDialog.setMessage("确定放弃支付吗？");
        discardDialog.setButtonTwo("放弃", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDiscardDialog();
                getBaseActivity().finish();
            }
        });
        discardDialog.setButtonOne("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDiscardDialog();
            }
        });
        discardDialog.show();
    }

    private void dismissDiscardDialog() {
        if (discardDialog != null && discardDialog.isShowing()) {
            discardDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "onActivityResult()");
        // Only RESULT_OK (-1) with non-null data is handled, and only request code 115 from the
        // coupon row.
        if (-1 == resultCode) {
            if (data == null) {
                return;
            }
            switch (requestCode) {
                case 115:
                    // "v1" true means a coupon was chosen and is carried in the "KUserCoupon"
                    // extra.
                    if (data.getExtras().getBoolean("v1", false)) {
                        KUserCoupon value = (KUserCoupon) data.getExtras().get("KUserCoupon");
                        couponText.setText(PriceFormatter.formatAmount(true, (double) value.getAmount()) + value.getTitle());
                        couponText.setTextColor(SkinManager.getInstance().getColor(R.color.orange));
                        // The picked coupon is always shown, but it is applied only when fee
                        // reaches its amountMin. Otherwise no coupon is applied.
                        if (fee >= value.getAmountMin()) {
                            couponAmount = value.getAmount();
                            coupon = value;
                        }
                        else {
                            couponAmount = 0;
                            coupon = null;
                        }
                        refreshPayState();
                    }
                    else {
                        // No coupon chosen: the amounts reset, and if the coupon had covered
                        // everything the page switches to WeChat with the wallet box checked.
                        // Checking the box fires its listener, which already runs refreshPayState;
                        // the explicit call below then runs it again with the same inputs.
                        // Example: fee 200, balance 500: r is 200, the wallet covers it and
                        // payMode ends at 222.
                        couponText.setText("不使用优惠券");
                        couponText.setTextColor(SkinManager.getInstance().getColor(R.color.gray_value));
                        couponAmount = 0;
                        coupon = null;
                        if (payMode == 225) {
                            payMode = 223;
                            walletCheckBox.setChecked(true);
                        }
                        refreshPayState();
                    }

                    break;
            }
        }
    }

    /**
     * Asks the server to cancel the flow; success is only logged, failure shows the server's
     * message, and no page state changes either way.
     */
    private void cancelPay(String flowNo) {
        Logger.d(TAG, "cancelPay()");
        CSCancelPay cscp = CSCancelPay.newBuilder().setFlowNo(flowNo).build();
        NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSCancelPay, cscp, false, new NetworkCallback() {

            @Override
            public void onFinish(int seqNo, ECmd cmdId, int retCode, int dataRetCode, String dataRetString,
                    GeneratedMessage dataRet) {
                Logger.d(TAG, "onFinish()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode",
                        dataRetCode, "dataRetString", dataRetString);
                if (retCode == 0 && dataRetCode == 0 && dataRet != null) {
                    Logger.d(TAG, "onFinish() Succ");
                }
                else {
                    Logger.error(TAG, "onFinish() failed");
                    ToastUtil.show(context, dataRetString);
                }
            }
        });
    }

}
