/*
 * Shows a pending sign-up with its fee, the registrant's name and phone, any extra join fields and
 * up to three identification images, and lets the user pay or give up. init reads the action, join
 * id, topic, user name, page type and collage flag from intent extras, picks the price, then calls
 * super.init and fills the views. Paying passes the same extras on to PayActivity and finishes
 * this page. Giving up asks for confirmation, sends a cancel request, and on success broadcasts
 * event 10045 and finishes. While registered, event 10049 also finishes the page.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.PayActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelCell;
import cyviro.model.KModelTopic;

import uilib.components.NTButton;
import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class RegistrationCancelPage extends BasePage implements View.OnClickListener {

    private static final String TAG = "RegistrationCancelPage";
    /**
     * 正常取消报名的情况
     */
    public static final int TYPE_NORMAL = 0;
    /**
     * 查看报名用户信息
     */
    public static final int TYPE_SIGN_UP_INFO = 1;
    /**
     * action数据
     */
    private KModelTopic.KAction action;
    /**
     * action id
     */
    private String joinActionId;

    /**
     * Price shown on the page and passed to the pay page. init sets it from the collage price, the
     * first listed price or the empty default.
     */
    private KModelTopic.KPrice price;

    /**
     * Read from the extras and only passed on to the pay page.
     */
    private KModelCell.KTopic topic;

    /**
     * Defaults to an empty string when the extra is absent, and is only forwarded to the pay page.
     */
    private String userName;

    private NTTextView tvFee;
    private NTTextView tvDescribe;
    private NTTextView tvName;
    private NTTextView tvPhone;
    private LinearLayout otherInfoLayout;
    private LinearLayout identificationLayout;
    private NtBorderImageView identificationImage1;
    private NtBorderImageView identificationImage2;
    private NtBorderImageView identificationImage3;
    private NTButton payButton;
    /**
     * Defaults to 0 (TYPE_NORMAL) when the extra is absent. TYPE_SIGN_UP_INFO replaces the title
     * and hides the header and the bottom bar.
     */
    private int pageType;
    /**
     * Taken from the "v2" extra. It chooses the collage price and is forwarded under the same key.
     */
    private boolean collage;

    /**
     * Created on first use and then reused. Its buttons are set again each time it is shown.
     */
    private CommonDialog dialog;

    public RegistrationCancelPage(Context context) {
        super(context, R.layout.layout_registration_cancel);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // Reads action, so action must already be set from the extras before the title bar is
        // built.
        String title = action.getTitle();
        if (pageType == TYPE_SIGN_UP_INFO) {
            title = "报名人信息";
        }
        TitleBar titleBar = new TitleBar(context, title, null, null, null, null, null, null, null, null);
        titleBar.showBackButton();
        titleBar.hideDivider();
        return titleBar;
    }

    @Override
    protected void init(Intent intent) {
        // The inner intent is tried first. Its extras are read without a null check.
        if (getBaseActivity().getShowIdItent() != null) {// 内部activity页面跳转使用
            Logger.d(TAG, "内部activity页面跳转");
            joinActionId = (String) getBaseActivity().getShowIdItent().getExtras().get("v1");
            action = (KModelTopic.KAction) getBaseActivity().getShowIdItent().getExtras().get("KAction");
            topic = (KModelCell.KTopic) getBaseActivity().getShowIdItent().getExtras().get("KTopic");
            userName = getBaseActivity().getShowIdItent().getExtras().getString("KUserId.username", "");
            pageType = getBaseActivity().getShowIdItent().getExtras().getInt("type.page", 0);
            collage = getBaseActivity().getShowIdItent().getExtras().getBoolean("v2", false);
        }
        // Only action is checked, so an inner intent without "KAction" makes every field be read
        // again from the activity's own intent, replacing whatever the inner one gave.
        if (action == null) {
            Logger.d(TAG, "外部activity页面跳转");
            joinActionId = (String) getBaseActivity().getIntent().getExtras().get("v1");
            action = (KModelTopic.KAction) getBaseActivity().getIntent().getExtras().get("KAction");
            topic = (KModelCell.KTopic) getBaseActivity().getIntent().getExtras().get("KTopic");
            userName = getBaseActivity().getIntent().getExtras().getString("KUserId.username", "");
            pageType = getBaseActivity().getIntent().getExtras().getInt("type.page", 0);
            collage = getBaseActivity().getIntent().getExtras().getBoolean("v2", false);
        }
        // A collage sign-up pays the collage price, carried only as a discount fee. Otherwise the
        // first listed price is used. With no prices and no collage, the empty default price is
        // used, since initData and the pay intent read it.
        if (collage) {
            price = KModelTopic.KPrice.newBuilder().setDiscountFee(action.getCollagePrice()).build();
        } else if (action.getPricesCount() > 0) {
            price = action.getPrices(0);
        } else {
            price = KModelTopic.KPrice.getDefaultInstance();
        }
        // Runs only after all fields and the price are set.
        super.init(intent);
        initViews();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Removed again in onDestroy, so a finished page is not left registered and finished a
        // second time.
        EventCenter.getInstance().addListener(10049, payObserver);
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(payObserver);
    }

    /**
     * The finish is posted to the UI thread, so it runs there whatever thread sends the
     * notification. Other modes are ignored.
     */
    private Observer payObserver = new Observer() {
        @Override
        public void onNotify(Object sender, int mode, Object... data) {
            if (mode == 10049) {
                Logger.d(TAG, "MODE_SIGN_UP_PAY_SUCCESS");
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        getBaseActivity().finish();
                    }
                }));
            }
        }
    };

    /**
     * Looks up the views and wires the cancel and pay clicks. In sign-up info mode it hides the
     * header and the bottom bar, and then fills the data.
     */
    private void initViews() {
        tvFee = (NTTextView) view.findViewById(R.id.tv_fee);
        tvDescribe = (NTTextView) view.findViewById(R.id.tv_describe);
        tvName = (NTTextView) view.findViewById(R.id.tv_name);
        tvPhone = (NTTextView) view.findViewById(R.id.tv_phone);
        payButton = (NTButton) view.findViewById(R.id.btn_pay);
        NTTextView tvCancel = (NTTextView) view.findViewById(R.id.tv_cancel);
        otherInfoLayout = (LinearLayout) view.findViewById(R.id.ll_other_info);
        identificationImage1 = (NtBorderImageView) view.findViewById(R.id.iv_identification1);
        identificationImage2 = (NtBorderImageView) view.findViewById(R.id.iv_identification2);
        identificationImage3 = (NtBorderImageView) view.findViewById(R.id.iv_identification3);
        identificationLayout = (LinearLayout) view.findViewById(R.id.ll_identification);
        NTTextView tvHead = (NTTextView) view.findViewById(R.id.tv_head);
        LinearLayout llBottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        tvCancel.setOnClickListener(this);
        payButton.setOnClickListener(this);
        if (pageType == RegistrationCancelPage.TYPE_SIGN_UP_INFO) {
            tvHead.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
        }

        initData();
    }

    private void initData() {
        Logger.d(TAG, "initData", action.getImgsCount());
        // The identification row appears only when the action has at least one image.
        if (action.getImgsCount() > 0) {
            identificationLayout.setVisibility(View.VISIBLE);
        } else {
            identificationLayout.setVisibility(View.GONE);
        }
        // Only indexes 0 to 2 have image views, so a fourth image onward is skipped. Each view
        // gets its click listener only when an image exists at its index, so empty slots do not
        // open the full-screen view.
        for (int i = 0; i < action.getImgsCount(); i++) {
            String urlPath = action.getImgs(i);
            if (i == 0) {
                loadImage(urlPath, identificationImage1);
                identificationImage1.setOnClickListener(this);
            } else if (i == 1) {
                loadImage(urlPath, identificationImage2);
                identificationImage2.setOnClickListener(this);
            } else if (i == 2) {
                loadImage(urlPath, identificationImage3);
                identificationImage3.setOnClickListener(this);
            }
        }
        // Always shows the discount fee. For a collage sign-up that is the collage price, and with
        // no prices it is the default instance's fee.
        tvFee.setText(PriceFormatter.format(true, price.getDiscountFee()));
        tvDescribe.setText(action.getDiscountRemark());
        KModelTopic.KJoinSetting setting = action.getJoin();
        Logger.d(TAG, "initData", setting.getName(), setting.getPhone(), setting);
        tvName.setText(setting.getName());
        tvPhone.setText(setting.getPhone());
        // The pay button repeats the same formatted fee after its label.
        payButton.setText("立即支付" + PriceFormatter.format(true, price.getDiscountFee()));
        List<KModelTopic.KField> fields = setting.getFieldsList();
        List<LinearLayout> layouts = new ArrayList<>();
        // Each join field inflates one row holding its name and value, tagged with the field and
        // appended to otherInfoLayout in list order. An empty list adds no rows.
        for (int i = 0; i < fields.size(); i++) {
            KModelTopic.KField field = fields.get(i);
            LinearLayout layout = (LinearLayout) ViewInflater.inflate(R.layout.layout_registration_info_item, null);
            NTTextView tvTitle = (NTTextView) layout.findViewById(R.id.tv_title);
            NTTextView tvData = (NTTextView) layout.findViewById(R.id.tv_content);
            tvTitle.setText(field.getFieldName());
            tvData.setText(field.getValue());
            tvData.setBackgroundResource(R.drawable.bg_linecolor_stroke_white_solid);
            tvData.setVisibility(View.VISIBLE);
            layout.setTag(field);
            otherInfoLayout.addView(layout);
            layouts.add(layout);
        }
    }

    /**
     * A null URL leaves the view and its tag unchanged. Otherwise the tag keeps the URL for the
     * full-screen view opened on click.
     */
    private void loadImage(String urlPath, final ImageView image) {
        if (urlPath == null) {
            return;
        }
        image.setTag(urlPath);
        // 计算本地路径
        String fixedPath = BitmapCacheManager.toAbsolutePath(urlPath);
        // The bitmap is requested by URL together with the local cache path worked out above. The
        // listener shows it, or a placeholder image when it is null.
        BitmapCacheManager.getInstance().getBitmap2(0L, fixedPath, true, urlPath, 2, 0, true, new BitmapCacheManager.GotBitmapListener() {
            @Override
            public void onGotBitmapOnThread(long threadId, boolean uiThread, int qualityLevel, String urlPath,
                                            String absoluteLocalPath, Bitmap bitmap) {
                Logger.d(TAG, "onGotBitmapOnThread()");
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                } else {
                    image.setImageResource(R.drawable.image_defalut);
                }
            }
        });
    }

    /**
     * Pay starts PayActivity with the same extras this page read, and finishes this page so that
     * backing out of payment does not return to it. Each image click opens the URL stored in that
     * view's tag.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_pay:
                Intent i = new Intent(context, PayActivity.class);
                i.putExtra("v1", joinActionId);
                i.putExtra("KAction", action);
                i.putExtra("KPrice", price);
                i.putExtra("KTopic", topic);
                i.putExtra("KUserId.username", userName);
                i.putExtra("v2", collage);
                // Always 0 (TYPE_NORMAL), whatever type this page was opened with.
                i.putExtra("type.page", 0);
                ActivityUtil.startActivity(context, i);
                getBaseActivity().finish();
                break;
            case R.id.tv_cancel:// 放弃报名
                showGiveUpDialog();
                break;
            case R.id.iv_identification1:
                openFullScreen((String) identificationImage1.getTag());
                break;
            case R.id.iv_identification2:
                openFullScreen((String) identificationImage2.getTag());
                break;
            case R.id.iv_identification3:
                openFullScreen((String) identificationImage3.getTag());
                break;
        }
    }

    /**
     * Passes mode 4, the network path and its local absolute path, so the full-screen view gets
     * both sources for the image.
     */
    private void openFullScreen(String netPath) {
        Intent intent = new Intent(context, FullScreenActivity.class);
        intent.putExtra("fs.vt", 4);
        intent.putExtra("obj1", netPath);
        intent.putExtra("obj2", BitmapCacheManager.toAbsolutePath(netPath));  // 本地大图
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * 显示取消报名弹框
     */
    private void showGiveUpDialog() {
        Logger.d(TAG, "showDialog()");
        // The same dialog is reused, and its message and both buttons are set again on every call.
        if (dialog == null) {
            dialog = new CommonDialog(context);
        }
        dialog.setTitleIcon(-1);
        dialog.setMessage("确定放弃报名吗？");
        // Only this button sends the cancel request. Both buttons dismiss the dialog first.
        dialog.setButtonTwo("放弃", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                cancelJoin();
            }
        });
        dialog.setButtonOne("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 取消报名
     */
    private void cancelJoin() {
        // Built from the action's id and the join id read from the "v1" extra.
        KModelTopic.CSCancelJoinAction req = KModelTopic.CSCancelJoinAction.newBuilder()
                .setActionId(action.getId())
                .setJoinActionId(joinActionId)
                .build();
        // Success needs retCode and dataRetCode both 0, a non-null response and a true succ flag.
        // A transport or data failure shows a toast with both codes and the message.
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSCancelJoinAction, req, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String retMsg, GeneratedMessage response) {
                Logger.d(TAG, "onFinish", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode,
                        "dataRetCode", dataRetCode);
                if (retCode == 0 && dataRetCode == 0 && response != null) {
                    Logger.d(TAG, "onFinish() Succ");
                    KModelTopic.SCCancelJoinAction rsp = (KModelTopic.SCCancelJoinAction) response;
                    // The server answered but refused, so the toast carries no codes.
                    if (!rsp.getSucc()) {
                        Logger.e(TAG, new Object[]{"onFinish() faild"});
                        ToastUtil.show(context, "取消报名失败，请重试");
                        return;
                    }
                    // Runs on the UI thread: it broadcasts 10045 with a single null argument, then
                    // finishes the activity.
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d(TAG, "onFinish() succeed");
                            EventCenter.getInstance().notify(null, 10045, new Object[]{null});
                            getBaseActivity().finish();
                        }
                    }));
                    Logger.d(TAG, "onFinish() done");
                    return;
                }
                Logger.e(TAG, new Object[]{"onFinish() faild"});
                ToastUtil.show(context, "取消报名失败，请重试" + "(" + retCode + "," + dataRetCode + "," + retMsg + ")");
            }
        });
    }
}
