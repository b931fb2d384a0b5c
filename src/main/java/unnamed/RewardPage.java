/*
 * Runs a reward (tip) page for one topic. The user picks an amount from a grid, can apply the
 * wallet balance, and pays either from the wallet with a password or through a third-party
 * channel. The amount list comes from a local store keyed by the Base64 of the user id; it is
 * fetched from the server only when the store holds no rows, and a custom-amount cell is added at
 * the end. Loading that list then requests the wallet balance. The shared fields rewardFee,
 * walletBalance and payType are read by click handlers and network callbacks to set the pay button
 * text and to choose the request sent. Event 10052 on EventCenter finishes the hosting activity.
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
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.InputRewardAmountActivity;
import com.belnora.zyj.ui.view.PawInputUtil.InputPwdView_Pwd;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelTopic;
import cyviro.model.KModelWallet;

import uilib.components.NTButton;
import uilib.components.NTTextView;
import uilib.pages.viewpager.PagerGridView;

/**
 * 赞赏页面
 */
public class RewardPage extends BasePage implements View.OnClickListener {
    private static final String TAG = "RewardPage";
    /**
     * Request code for the custom-amount screen started in onMoreClick; onActivityResult acts only
     * on results carrying this code.
     */
    private final int pageType = 1;
    /**
     * Created on the first wallet-only payment by showPwdDialog and reused after that.
     * requestReward and requestRewardPay both pass it to PayManageEngine, so it is still null in
     * requestRewardPay if no wallet-only payment has happened.
     */
    public PayPasswordDialog payPwdDialog;

    /**
     * UI
     */
    private CheckBox walletCheckBox;
    private NTTextView walletBalanceText;
    private ImageView wechatTick;
    private ImageView alipayTick;
    private RelativeLayout purseLayout;
    private NTButton payButton;
    private LinearLayout otherPayLayout;


    /**
     * Third-party channel: -1 means none picked, 223 is set by the wx row and 224 by the zfb row.
     * A wallet balance of zero or less also forces it to 223. The pay button shows a toast while
     * it is neither value.
     */
    private int payType = -1;

    /**
     * 赞赏费用列表
     */
    private List<RewardFeeAdapter.RewardItem> feeItems = new ArrayList<>();
    /**
     * Read in init from the activity intent extra "KTopic.id" and sent with every reward request.
     */
    private String topicId;
    /**
     * Amount currently selected. It is set from the stored item marked selected, a grid click or
     * the custom amount, and compared with walletBalance to build the pay button text.
     */
    private int rewardFee;
    /**
     * Stays 0 until the wallet detail response is applied on the UI thread.
     */
    private int walletBalance;
    private LoadingDialog loadingDialog;
    private RewardFeeAdapter feeAdapter;

    /**
     * Events 10047 and 10048 are re-posted as 10052, so the finish logic sits in one case.
     */
    private Observer notifyObserver = new Observer() {
        @Override
        public void onNotify(Object subject, int event, final Object... param) {
            switch (event) {
                case 10047: {
                    EventCenter.getInstance().notify(null, 10052,
                            new Object[] {null});
                    break;
                }
                case 10048: {
                    EventCenter.getInstance().notify(null, 10052,
                            new Object[] {null});
                    break;
                }
                // Ends the page; requestReward also posts 10052 after a wallet payment succeeds.
                case 10052: {
                    Logger.d(TAG, "MODE_REWARD_PAY_SUCCESS");
                    getBaseActivity().finish();
                    break;
                }
                default:
                    break;
            }
        }
    };

    public RewardPage(Context context) {
        super(context, R.layout.layout_reward);
    }

    /**
     * The dialog is built once and reused. Passing false makes outside touches stop cancelling it,
     * and nothing here sets that flag back to true, so later calls with true keep it
     * non-cancelable.
     */
    private void showLoading(boolean canceledOnTouchOutside) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance()
                    .getString(R.string.loading));
        }
        if (!canceledOnTouchOutside) {
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    /**
     * Safe to call before any loading dialog exists or after it is hidden; nothing happens in
     * either case.
     */
    private void dismissLoading() {
        if ((loadingDialog != null) && (loadingDialog.isShowing())) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar header = new TitleBar(context, "赞赏支持", null, null, null, null,
                null, null, null, null);
        header.init();
        return header;
    }

    @Override
    protected void init(Intent intent) {
        // The topic id comes from the hosting activity's own intent, not from the intent
        // parameter, and getExtras() must not be null here.
        topicId = (String) getBaseActivity().getIntent().getExtras().get("KTopic.id");
        super.init(intent);
        // initViews looks up widgets on view, wires the listeners, and ends by starting the
        // amount-list load.
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same observer is registered for all three events. onDestroy removes it so the bus
        // no longer calls into a closed page.
        EventCenter.getInstance().addListener(10052, notifyObserver);
        EventCenter.getInstance().addListener(10047, notifyObserver);
        EventCenter.getInstance().addListener(10048, notifyObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer is removed after the base teardown, so until then 10052 can still finish
        // the activity.
        EventCenter.getInstance().remove(notifyObserver);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        payButton = (NTButton) SkinManager.findView(view, R.id.btn_pay);
        purseLayout = (RelativeLayout) SkinManager.findView(view, R.id.rl_purse);
        LinearLayout payWechatLayout = (LinearLayout) SkinManager
                .findView(view, R.id.ll_pay_wx);
        LinearLayout payAlipayLayout = (LinearLayout) SkinManager
                .findView(view, R.id.ll_pay_zfb);
        walletCheckBox = (CheckBox) SkinManager.findView(view, R.id.cb_pay_wallet);
        wechatTick = (ImageView) SkinManager
                .findView(view, R.id.iv_tick_pay_wx);
        alipayTick = (ImageView) SkinManager
                .findView(view, R.id.iv_tick_pay_zfb);
        walletBalanceText = (NTTextView) SkinManager.findView(view,
                R.id.tv_wallet_balance);
        otherPayLayout = (LinearLayout) SkinManager.findView(view,
                R.id.ll_other_pay);

        PagerGridView gridView = (PagerGridView) SkinManager.findView(view, R.id.gridview);
        // The adapter starts with an empty list; setData replaces it once the stored amounts are
        // read.
        feeAdapter = new RewardFeeAdapter(context, new ArrayList<RewardFeeAdapter.RewardItem>(),
                R.layout.list_item_reward_fee);
        gridView.setAdapter(feeAdapter);
        feeAdapter.setListener(feeItemListener);

        payButton.setOnClickListener(this);
        purseLayout.setOnClickListener(this);
        payWechatLayout.setOnClickListener(this);
        payAlipayLayout.setOnClickListener(this);
        // Recomputes the pay button whenever the wallet box changes, including changes made by the
        // rl_purse row. For example, a balance of 1500 and a fee of 1000 show "立即支付" and hide the
        // other-pay rows; a fee of 2000 shows the 500 remainder.
        walletCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // With no balance the box is pushed back to unticked, and
                        // setChecked(false) calls this listener again with isChecked false.
                        if (walletBalance <= 0) {
                            walletCheckBox.setChecked(false);
                        }
                        if (isChecked) {
                            if (walletBalance < rewardFee) {
                                payButton.setText("还需支付"
                                        + PriceFormatter.formatMoney(true, rewardFee
                                        - walletBalance, 2, null));
                                otherPayLayout.setVisibility(View.VISIBLE);
                            } else {
                                payButton.setText("立即支付");
                                otherPayLayout.setVisibility(View.GONE);
                            }
                        } else {
                            payButton.setText("还需支付"
                                    + PriceFormatter.formatMoney(true, rewardFee, 2, null));
                            otherPayLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });

        // Opens the reward agreement page at the URL from IpPlot.getRewardUrl() in a web view.
        LinearLayout rewardLayout = (LinearLayout) SkinManager.findView(view, R.id.ll_reward_link);
        rewardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.openWebView(context, false, "杏林通赞赏协议", IpPlot.getRewardUrl());
            }
        });

        // Starts loading the amount list; the wallet balance request follows once that list is
        // read.
        initData();
    }

    /**
     * 用来响应feeAdapter
     */
    private RewardFeeAdapter.OnRewardClickListener feeItemListener = new RewardFeeAdapter.OnRewardClickListener() {

        // Marks the clicked cell selected in place and hands the same list back to the adapter so
        // it redraws.
        @Override
        public void onRewardClick(RewardFeeAdapter.RewardItem reward, int position) {
            setData(selectFeeItem(position));
        }

        @Override
        public void onMoreClick() {
            // The entered amount comes back through onActivityResult with request code pageType.
            Intent intent = new Intent(RewardPage.this.context, InputRewardAmountActivity.class);
            ActivityUtil.startActivityResult(RewardPage.this.getBaseActivity(),
                    intent, pageType);
        }
    };

    /**
     * 点击了哪项，就标识选择了哪项金额
     *
     * @param position
     * @return
     */
    private List<RewardFeeAdapter.RewardItem> selectFeeItem(int position) {
        // Changes feeItems in place so that only the entry at position is selected, and takes its
        // fee as rewardFee. For 5 items and position 2, items 0, 1, 3 and 4 are cleared. A
        // position out of range clears every entry and leaves rewardFee unchanged. In the unticked
        // branch only the button text changes; otherPayLayout keeps its visibility.
        Logger.d(TAG, "changeToFeeItem()", position);
        for (int i = 0; i < feeItems.size(); i++) {
            if (i == position) {
                feeItems.get(i).selected = true;
                rewardFee = feeItems.get(i).fee;
                if (walletCheckBox.isChecked()) {
                    if (walletBalance < rewardFee) {
                        payButton.setText("还需支付"
                                + PriceFormatter.formatMoney(true, rewardFee
                                - walletBalance, 2, null));
                        otherPayLayout.setVisibility(View.VISIBLE);
                    } else {
                        payButton.setText("立即支付");
                        otherPayLayout.setVisibility(View.GONE);
                    }
                } else {
                    payButton.setText("还需支付"
                            + PriceFormatter.formatMoney(true, rewardFee, 2, null));
                }
            } else {
                feeItems.get(i).selected = false;
            }
        }
        return feeItems;
    }

    /**
     * Replaces feeItems, so later selectFeeItem and markLastFeeItem work on this list. It notifies
     * the adapter, which is why loadLocalFeeList posts it to the UI thread.
     */
    public void setData(List<RewardFeeAdapter.RewardItem> list) {
        Logger.d(TAG, "setData()", list.size());
        feeItems = list;
        feeAdapter.setItems(feeItems);
        feeAdapter.notifyDataSetChanged();
    }

    /**
     * 从本地或服务器获取赞赏金额列表
     */
    private void initData() {
        // Once rows exist for this user, the server list is not fetched again on this path.
        RewardAmountDao store = new RewardAmountDao(context);
        // The store key is the Base64 of the user id bytes. requestRewardFeeList and
        // loadLocalFeeList build the key the same way, so writes and reads match.
        int count = store.getCountByUdbs(
                Base64Codec.encode(NetworkEngine.getInstance().getUserId2().getUserId().getBytes()));
        Logger.d(TAG, "initData()", count);
        if (count == 0) {
            requestRewardFeeList();
        } else {
            loadLocalFeeList();
        }
    }

    /**
     * 请求赞赏金额列表
     */
    private void requestRewardFeeList() {
        Logger.d(TAG, "getRewardFeeList()");
        KModelTopic.CSGetRewardFeeList req = KModelTopic.CSGetRewardFeeList.newBuilder().build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetRewardFeeList, req, false,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage cmdRet) {
                        // The call counts as a success only when both return codes are 0 and a
                        // message is present.
                        if (retCode == 0 && dataRetCode == 0 && cmdRet != null) {
                            Logger.d(TAG, "getRewardFeeList() Succ");
                            KModelTopic.SCGetRewardFeeList response = (KModelTopic.SCGetRewardFeeList) cmdRet;
                            List<KModelTopic.KRewardFee> rewardFeeList = response.getFeeListList();
                            Logger.d(TAG, "getRewardFeeList() Succ", rewardFeeList.size());
                            String udbs = Base64Codec.encode(NetworkEngine.getInstance().getUserId2().getUserId().getBytes());
                            RewardAmountDao store = new RewardAmountDao(context);
                            // Existing rows for this user are deleted before the new ones are
                            // inserted, so a second fetch replaces the list instead of adding to
                            // it.
                            store.delByUdbs(udbs);
                            for (KModelTopic.KRewardFee feeItem : rewardFeeList) {
                                RewardAmountDao.RewardAmount fee = new RewardAmountDao.RewardAmount();
                                // Each fee is stored as its serialized protobuf bytes;
                                // loadLocalFeeList reads them back with KRewardFee.parseFrom.
                                fee.udt = feeItem.toByteArray();
                                fee.udbs = udbs;
                                store.addItem(fee);
                            }
                            // Runs on the network callback thread; loadLocalFeeList moves only
                            // setData onto the UI thread.
                            loadLocalFeeList();
                        } else {
                            // On failure the grid stays empty and requestWalletDetail is never
                            // sent, because only loadLocalFeeList calls it.
                            Logger.e(TAG, "getRewardFeeList() get failed");
                        }
                    }
                });
    }

    /**
     * 读取本地保存的赞赏金额，末尾追加一项自定义金额
     */
    private void loadLocalFeeList() {
        // Builds one item per stored row, plus a final item with fee -1 that marks the
        // custom-amount cell. For example, 4 rows give 5 items, and index 4 holds -1 until
        // markLastFeeItem fills it.
        RewardAmountDao store = new RewardAmountDao(context);
        ArrayList<RewardAmountDao.RewardAmount> list = store.getItemsByUdbs(
                Base64Codec.encode(NetworkEngine.getInstance().getUserId2().getUserId().getBytes()));
        final List<RewardFeeAdapter.RewardItem> listData = new ArrayList<>();
        // The loop runs once more than the row count so the last pass adds the custom cell.
        for (int i = 0; i < list.size() + 1; i++) {
            if (i == list.size()) {
                RewardFeeAdapter.RewardItem feeItem = new RewardFeeAdapter.RewardItem(false);
                feeItem.fee = -1;
                listData.add(feeItem);
            } else {
                RewardFeeAdapter.RewardItem feeItem = new RewardFeeAdapter.RewardItem(false);
                KModelTopic.KRewardFee kRewardFee = null;
                try {
                    kRewardFee = KModelTopic.KRewardFee.parseFrom(list.get(i).udt);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                // The selected flag comes from the server data. If several rows are marked, the
                // last one sets rewardFee.
                feeItem.selected = kRewardFee.getSelected();
                feeItem.fee = kRewardFee.getFee();
                if (feeItem.selected) {
                    rewardFee = feeItem.fee;
                }
                listData.add(feeItem);
            }
        }
        // This method can run on the network callback thread, so the adapter update is posted to
        // the UI thread.
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                setData(listData);
            }
        }));
        // The wallet request is sent after rewardFee takes its default, so the balance response
        // builds the button text from that amount.
        requestWalletDetail();
    }

    /**
     * 点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // Wallet ticked: the wallet pays first. Any shortfall goes to the chosen channel
                // with server pay type 3 for 223 or 5 for 224. For example, a balance of 300 and a
                // fee of 1000 with 223 send (223, topicId, 3, 300, 700).
                if (walletCheckBox.isChecked()) {
                    if (walletBalance > 0) {
                        if (rewardFee > walletBalance) {
                            if (payType == 223) {
                                showLoading(false);
                                requestRewardPay(payType, topicId, 3, walletBalance, rewardFee - walletBalance);
                            } else if (payType == 224) {
                                showLoading(false);
                                requestRewardPay(payType, topicId, 5, walletBalance, rewardFee - walletBalance);
                            } else {
                                ToastUtil.show(context, "请选择额外支付项");
                            }
                        } else {
                            // The balance covers the fee, so the prepared password dialog goes to
                            // PayManageEngine.checkPayPasswordSet. A finished password entry
                            // reaches payCallback with the full rewardFee.
                            PayManageEngine.checkPayPasswordSet(context,
                                    showPwdDialog(rewardFee, payCallback));
                        }
                    } else {
                        ToastUtil.show(context, "钱包金额为0");
                    }
                } else {
                    // Wallet unticked: the channel pays the whole fee with server pay type 2 for
                    // 223 or 4 for 224, and the wallet part is 0.
                    if (payType == 223) {
                        showLoading(false);
                        requestRewardPay(payType, topicId, 2, 0, rewardFee);
                    } else if (payType == 224) {
                        showLoading(false);
                        requestRewardPay(payType, topicId, 4, 0, rewardFee);
                    } else {
                        ToastUtil.show(context, "请选择一项支付");
                    }
                }
                break;
            case R.id.ll_pay_wx:
                payType = 223;
                updatePayTicks();
                break;
            case R.id.ll_pay_zfb:
                payType = 224;
                updatePayTicks();
                break;
            // Toggling the box here also runs its change listener, which updates the button text.
            case R.id.rl_purse:
                if (walletCheckBox.isChecked()) {
                    walletCheckBox.setChecked(false);
                } else {
                    walletCheckBox.setChecked(true);
                }
                break;
            default:
                return;
        }
    }

    /**
     * 准备支付密码输入框
     */
    private PayPasswordDialog showPwdDialog(final int price,
                                            final PayManageEngine.PayResultCallback callback) {
        // Returns the dialog without showing it. Each call clears any earlier password and sets
        // the new price and finish listener, so a reused dialog never carries over a previous
        // entry or amount.
        if (payPwdDialog == null) {
            payPwdDialog = new PayPasswordDialog(context);
        }
        payPwdDialog.clearPassword();
        payPwdDialog.setPrice(price);
        payPwdDialog.setFinishListener(new InputPwdView_Pwd.OnFinishListener() {

            @Override
            public void onFinish(String pwd) {
                callback.onResult(price, pwd);
            }
        });
        return payPwdDialog;
    }

    /**
     * Moves to the UI thread before showing the loading dialog, because the password callback may
     * arrive on another thread.
     */
    private PayManageEngine.PayResultCallback payCallback = new PayManageEngine.PayResultCallback() {
        @Override
        public void onResult(final int price, final String pwd) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    showLoading(false);
                    requestReward(topicId, price, pwd);
                }
            }));
        }
    };

    /**
     * 赞赏
     *
     * @param topicId
     * @param acctFee
     * @param payPwd
     */
    private void requestReward(String topicId, int acctFee, String payPwd) {
        // Wallet-only reward: server pay type 1, the full amount as acctFee and the entered
        // password, sent with flag value 8. On success it closes both dialogs, shows a toast,
        // posts 10052 and finishes the activity.
        Logger.d(TAG, "reward() start", topicId, acctFee);
        KModelTopic.CSReward req = KModelTopic.CSReward.newBuilder().setTopicId(topicId)
                .setPayType(1).setAcctFee(acctFee).setPayPwd(payPwd).build();
        NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSReward, req,
                8, false,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage cmdRet) {
                        Logger.d(TAG, "onFinish()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode,
                                "dataRetCode", dataRetCode, "dataRetString", dataRetString);
                        if (retCode == 0 && dataRetCode == 0 && cmdRet != null) {
                            Logger.d(TAG, "onFinish() Succ");
                            dismissLoading();
                            /**
                             * 消除密码输入界面
                             */
                            PayManageEngine.dismissDialogSafely(payPwdDialog);

                            ToastUtil.show(context, "赞赏成功");
                            EventCenter.getInstance().notify(null, 10052,
                                    new Object[] {null});
                            getBaseActivity().finish();
                        } else {
                            Logger.e(TAG, "onFinish() failed");
                            dismissLoading();
                            // On failure the codes, message and password dialog go to
                            // PayManageEngine.handlePayResult.
                            PayManageEngine.handlePayResult(context, payPwdDialog, retCode, dataRetCode, dataRetString);
                        }
                    }
                });
        Logger.d(TAG, "reward() done");
    }

    /**
     * 微信支付
     *
     * @param prepayId
     * @param nonceStr
     * @param timeStamp
     * @param aPackage
     * @param sign
     */
    private void payWechat(String prepayId, String nonceStr, String timeStamp,
                           String aPackage, String sign) {
        // Shows a toast instead of paying when WeixinEngine reports that the installed client
        // cannot pay.
        if (WeixinEngine.getInstance2().isApiSupported()) {
            WeixinEngine.getInstance2().pay(prepayId, nonceStr, timeStamp,
                    aPackage, sign);
        } else {
            ToastUtil.show(context, "当前微信版本不支持支付");
        }
    }

    /**
     * 阿里支付
     *
     * @param activity
     * @param accountId
     * @param body
     * @param subject
     * @param price
     * @param serverReturnUrl
     */
    private void payAlipay(Activity activity, String accountId, String body,
                           String subject, int price, String serverReturnUrl) {
        // Hands the order to AlipayEngine.payAsync, which needs the Activity passed in.
        AlipayEngine.getInstance().payAsync(activity, accountId, body, subject,
                price, serverReturnUrl);
    }

    /**
     * 点击了哪个支付方式就显示哪个是打勾的
     */
    private void updatePayTicks() {
        // With payType -1 neither image is changed, so both keep their layout defaults.
        if (payType == 223) {
            wechatTick.setImageDrawable(SkinManager.getInstance().getDrawable(
                    R.drawable.icon_tick_blue));
            alipayTick.setImageDrawable(SkinManager.getInstance().getDrawable(
                    R.drawable.icon_tick_gray));
        } else if (payType == 224) {
            wechatTick.setImageDrawable(SkinManager.getInstance().getDrawable(
                    R.drawable.icon_tick_gray));
            alipayTick.setImageDrawable(SkinManager.getInstance().getDrawable(
                    R.drawable.icon_tick_blue));
        }
    }

    /**
     * 请求钱包详情
     */
    private void requestWalletDetail() {
        // On success the balance is applied on the UI thread; on failure the server message is
        // shown as a toast.
        KModelWallet.CSGetWalletDetail req = KModelWallet.CSGetWalletDetail.newBuilder().build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetWalletDetail, req, false,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage cmdRet) {
                        Logger.d(TAG, "onFinish", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode",
                                dataRetCode, "dataRetString", dataRetString);
                        if (retCode == 0 && dataRetCode == 0 && cmdRet != null) {
                            final KModelWallet.SCGetWalletDetail walletDetail = (KModelWallet.SCGetWalletDetail) cmdRet;
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    walletBalance = walletDetail.getBalance();
                                    walletBalanceText.setText(PriceFormatter.formatMoney(
                                            true, walletBalance, 2, null));
                                    // This button text is set whether or not the wallet box is
                                    // ticked. It shows the remainder only when the box is ticked
                                    // and the balance covers part of the fee. For example, balance
                                    // 300 and fee 1000 show 700.
                                    if (!walletCheckBox.isChecked() || walletBalance <= 0) {
                                        payButton.setText("还需支付"
                                                + PriceFormatter.formatMoney(true, rewardFee, 2, null));
                                        otherPayLayout.setVisibility(View.VISIBLE);
                                    } else if (walletBalance < rewardFee) {
                                        payButton
                                                .setText("还需支付"
                                                        + PriceFormatter.formatMoney(true,
                                                        rewardFee
                                                                - walletBalance, 2, null));
                                        otherPayLayout
                                                .setVisibility(View.VISIBLE);
                                    } else {
                                        otherPayLayout.setVisibility(View.GONE);
                                        payButton.setText("立即支付");
                                    }
                                    // With a balance of zero or less, the wallet option is
                                    // disabled and channel 223 is preselected, so the pay button
                                    // can send a full third-party payment without the user picking
                                    // a channel.
                                    if (walletBalance <= 0) {
                                        walletCheckBox.setChecked(false);
                                        walletCheckBox.setEnabled(false);
                                        purseLayout.setEnabled(false);
                                        payType = 223;
                                        updatePayTicks();
                                    }
                                }
                            }));
                        } else {
                            Logger.e(TAG, "onFinish() failed");
                            ToastUtil.show(context, dataRetString);
                        }
                    }
                });
    }

    /**
     * 赞赏（第三方支付，可混合钱包余额）
     *
     * @param payChannel
     * @param topicId
     * @param payType
     * @param acctFee
     * @param thirdFee
     */
    private void requestRewardPay(final int payChannel, String topicId, int payType, int acctFee,
                                  int thirdFee) {
        // The parameter payType is the server pay type (2 to 5) and hides the field of the same
        // name; the field is read as RewardPage.this.payType. payChannel (223 or 224) selects
        // which payment engine to start from the response.
        Logger.d(TAG, "reward() start");
        KModelTopic.CSReward req = KModelTopic.CSReward.newBuilder().setTopicId(topicId)
                .setPayType(payType).setAcctFee(acctFee).setThirdFee(thirdFee).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSReward, req, false,
                new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage cmdRet) {
                        Logger.d(TAG, "onFinish()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode",
                                dataRetCode, "dataRetString", dataRetString);
                        if (retCode == 0 && dataRetCode == 0 && cmdRet != null) {
                            dismissLoading();
                            /**
                             * 消除密码输入界面
                             */
                            PayManageEngine.dismissDialogSafely(payPwdDialog);
                            Logger.d(TAG, "onFinish() Succ");
                            final KModelTopic.SCReward result = (KModelTopic.SCReward) cmdRet;
                            Logger.d(TAG, "onFinish() succeed", RewardPage.this.payType);
                            // The WeixinEngine path runs straight on the callback thread. The
                            // AlipayEngine path is posted to the UI thread with the activity and
                            // uses the server's thirdFee as the price.
                            if (payChannel == 223) {
                                payWechat(result.getPrepayId(), result.getNonceStr(),
                                        result.getWxTimestamp(), result.getWxPackage(), result.getSign());
                            } else if (payChannel == 224) {
                                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        payAlipay(getBaseActivity(), result.getFlowNo(),
                                                result.getAliTitle(), result.getBody(), result.getThirdFee(),
                                                result.getNotifyUrl());
                                    }
                                }));
                            }
                        } else {
                            Logger.e(TAG, "onFinish() failed");
                            dismissLoading();
                            PayManageEngine.handlePayResult(context, payPwdDialog, retCode, dataRetCode, dataRetString);
                        }
                    }
                });
        Logger.d(TAG, "reward() done");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "onActivityResult()");
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to request code pageType that carries data is applied. The float
        // extra "v1" is converted with PriceFormatter.toCents.
        if ((requestCode == pageType) && (Activity.RESULT_OK == resultCode) && (data != null)) {
            float moneyNum = data.getExtras().getFloat("v1");
            Logger.d(TAG, "onActivityResult()", moneyNum);
            // rewardFee must be set before markLastFeeItem, because its button text reads
            // rewardFee rather than its argument.
            rewardFee = PriceFormatter.toCents(moneyNum);
            Logger.d(TAG, "onActivityResult()", rewardFee);
            setData(markLastFeeItem(PriceFormatter.toCents(moneyNum)));
        }
    }

    /**
     * 最后一项模拟点击
     *
     * @param customFee
     * @return
     */
    private List<RewardFeeAdapter.RewardItem> markLastFeeItem(int customFee) {
        // Selects the final (custom) cell, clears the rest, and replaces that cell's fee (-1 at
        // first) with customFee. For 5 items and customFee 2500, item 4 becomes 2500. If the list
        // was never loaded, nothing changes and an empty list is returned.
        for (int i = 0; i < feeItems.size(); i++) {
            if (i == feeItems.size() - 1) {
                feeItems.get(i).selected = true;
                feeItems.get(i).fee = customFee;
                if (walletCheckBox.isChecked()) {
                    if (walletBalance < rewardFee) {
                        payButton.setText("还需支付"
                                + PriceFormatter.formatMoney(true, rewardFee
                                - walletBalance, 2, null));
                        otherPayLayout.setVisibility(View.VISIBLE);
                    } else {
                        payButton.setText("立即支付");
                        otherPayLayout.setVisibility(View.GONE);
                    }
                } else {
                    payButton.setText("还需支付"
                            + PriceFormatter.formatMoney(true, rewardFee, 2, null));
                }
            } else {
                feeItems.get(i).selected = false;
            }

        }
        return feeItems;
    }
}
