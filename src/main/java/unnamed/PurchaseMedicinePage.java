/*
 * Shows a purchase screen for one prescription record and sends the user on to payment. init reads
 * the record and its pay-info message from the activity's intent, then builds the views and fills
 * them, so both objects must be in place before initViews and refreshViews run. The make-powder
 * checkbox and the decoction (infusion) toggle each rebind FeeListItemView, which redraws the fee
 * rows and the total in feeView. When the event center sends 10079, requestPayInfo fetches new pay
 * info for that address and redraws on the UI thread. Event 10082 closes the activity, and the pay
 * button packs the current choices into an intent for PayActivity.
 */
package unnamed;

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
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PayActivity;
import com.belnora.zyj.ui.activity.ShowRecipelRecordActivity;

import cyviro.core.KCore;
import cyviro.model.KModelMy;
import cyviro.model.KModelRecipel;

import uilib.components.EditDrugListView;
import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;
import uilib.components.item.FeeListItemView;
import uilib.frame.BaseActivity;

public class PurchaseMedicinePage extends BasePage {
    /**
     * Total-price text that FeeListItemView.bindPayInfo writes to each time the fee rows are
     * rebound.
     */
    private NTTextView feeView;
    private View infusionLayout;
    /**
     * Recreated by every refreshViews call and added to drugListView, so it is null only before
     * the first refresh.
     */
    private FeeListItemView feeListItemView;
    /**
     * One shared instance, so the single remove call in onDestroy unregisters it from both event
     * ids.
     */
    private Observer observer = new EventObserver();
    private View.OnClickListener clickListener = new PageClickListener();
    private EditDrugListView drugListView;
    private NTTextView recipientsView;
    private NTTextView addressView;
    private NTTextView doseNumView;
    private NTTextView patientInfoView;
    private NTTextView recipelInfoView;
    private NTTextView tipContentView;
    private CheckBox makePowderCheckBox;
    private NTTextView odTipsView;
    private ImageView infusionCheckView;
    private NTEditText remarksEditText;
    /**
     * Set once in init from the intent. Its id is sent with the pay-info request and passed on to
     * both activities this page opens.
     */
    private KModelRecipel.KRecipelRecord recipelRecord;
    /**
     * Comes from the intent at first and is replaced by each successful requestPayInfo response.
     * Every view update and the fee calculation read it.
     */
    private KModelRecipel.SCGetRecipelPayInfo payInfo;

    /**
     * Rebinds the fee rows with the checkbox state as the flag. The warning dialog opens only when
     * the box is turned on.
     */
    class MakePowderCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                PurchaseMedicinePage.this.showMakePowderTip();
                PurchaseMedicinePage.this.feeListItemView.bindPayInfo(PurchaseMedicinePage.this.payInfo, true, PurchaseMedicinePage.this.feeView);
                return;
            }
            PurchaseMedicinePage.this.feeListItemView.bindPayInfo(PurchaseMedicinePage.this.payInfo, false, PurchaseMedicinePage.this.feeView);
        }
    }

    /**
     * Flips the icon's selected state, which serves as the infusion flag, and then rebinds the
     * fees with the new value. gotoPay reads the same selected state.
     */
    class InfusionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            PurchaseMedicinePage.this.infusionCheckView.setSelected(!PurchaseMedicinePage.this.infusionCheckView.isSelected());
            PurchaseMedicinePage.this.feeListItemView.bindPayInfo(PurchaseMedicinePage.this.payInfo, PurchaseMedicinePage.this.infusionCheckView.isSelected(), PurchaseMedicinePage.this.feeView);
        }
    }

    /**
     * Both callbacks do nothing, so the make-powder dialog only informs and changes no state.
     */
    class MakePowderTipListener implements AlertDialogs.ConfirmListener {
        @Override
        public void cancel() {
        }

        @Override
        public void confirm(String content) {
        }
    }

    class EventObserver implements Observer {
        @Override
        public void onNotify(Object target, int eventId, Object... eventArgs) {
            // Only ids 10079 and 10082 are handled. Any other id is ignored.
            switch (eventId) {
                // the argument is the id of the chosen shipping address
                case 10079:
                    PurchaseMedicinePage.this.requestPayInfo((String) eventArgs[0]);
                    return;
                case 10082:
                    // Finishes the hosting activity, which also ends this page.
                    PurchaseMedicinePage.this.getBaseActivity().finish();
                    return;
                default:
                    return;
            }
        }
    }

    class PageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Routes each click by view id. One listener serves the pay button, the recipe-detail
            // row, the address row and the make-powder row.
            switch (view.getId()) {
                case R.id.btn_pay:
                    PurchaseMedicinePage.this.gotoPay();
                    return;
                case R.id.rl_recipel_detail:
                    // Opens the record's detail activity in view mode, passing only the record id,
                    // so that screen loads the data itself.
                    Intent intent = new Intent(PurchaseMedicinePage.this.context, ShowRecipelRecordActivity.class);
                    intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    intent.putExtra("KRecipelRecordId", PurchaseMedicinePage.this.recipelRecord.getId());
                    intent.putExtra("view.mode", true);
                    ActivityUtil.startActivity(PurchaseMedicinePage.this.context, intent);
                    return;
                // In Java the position of default does not matter, so the address and make-powder
                // cases below still match their ids.
                default:
                    return;
                case R.id.ll_select_address:
                    // With no saved address the edit page is opened with a null id. Otherwise it
                    // is opened with the current address's id so that address can be edited.
                    KModelMy.KShippingAddr addr = PurchaseMedicinePage.this.payInfo.getShippingAddr();
                    if (addr == null) {
                        ActivityUtil2.openWebView(PurchaseMedicinePage.this.context, true, "选择收货地址", NetworkEngine.getDoUrl2(IpPlot.getAddressEditUrl(null)));
                        return;
                    } else {
                        ActivityUtil2.openWebView(PurchaseMedicinePage.this.context, true, "选择收货地址", NetworkEngine.getDoUrl2(IpPlot.getAddressEditUrl(addr.getId())));
                        return;
                    }
                // Tapping the row flips the checkbox. setChecked fires MakePowderCheckedListener
                // when the state changes, so the fees and the tip follow the flip.
                case R.id.ll_make_powder:
                    if (PurchaseMedicinePage.this.makePowderCheckBox.isChecked()) {
                        PurchaseMedicinePage.this.makePowderCheckBox.setChecked(false);
                        return;
                    } else {
                        PurchaseMedicinePage.this.makePowderCheckBox.setChecked(true);
                        return;
                    }
            }
        }
    }

    public PurchaseMedicinePage(Context context) {
        super(context, R.layout.layout_purchase_medicine);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(this.context, "代拍购药", null, null, null, null, null, null, null, null);
        titleBar.setupViews();
        return titleBar;
    }

    @Override
    protected void init(Intent intent) {
        // The show-id intent wins over the activity's own intent when present. Both hold the
        // record under "KRecipelRecord" and the pay info under "v1".
        if (getBaseActivity().getShowIdItent() != null) {
            this.recipelRecord = (KModelRecipel.KRecipelRecord) getBaseActivity().getShowIdItent().getExtras().get("KRecipelRecord");
            this.payInfo = (KModelRecipel.SCGetRecipelPayInfo) getBaseActivity().getShowIdItent().getExtras().get("v1");
        } else {
            this.recipelRecord = (KModelRecipel.KRecipelRecord) getBaseActivity().getIntent().getExtras().get("KRecipelRecord");
            this.payInfo = (KModelRecipel.SCGetRecipelPayInfo) getBaseActivity().getIntent().getExtras().get("v1");
        }
        // Both models are assigned before super.init and before initViews and refreshViews,
        // because refreshViews dereferences both of them.
        super.init(intent);
        initViews();
        refreshViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both events go to one observer. onDestroy removes it for all ids at once.
        EventCenter.getInstance().addListener(10079, this.observer);
        EventCenter.getInstance().addListener(10082, this.observer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(this.observer);
    }

    /**
     * Looks up every view from the inflated layout and wires its listeners. Only views needed
     * after setup are kept in fields.
     */
    private void initViews() {
        LinearLayout ll_select_address = (LinearLayout) SkinManager.findView(this.view, R.id.ll_select_address);
        this.recipientsView = (NTTextView) SkinManager.findView(this.view, R.id.tv_recipients);
        this.addressView = (NTTextView) SkinManager.findView(this.view, R.id.tv_address);
        this.doseNumView = (NTTextView) SkinManager.findView(this.view, R.id.tv_dose_num);
        this.patientInfoView = (NTTextView) SkinManager.findView(this.view, R.id.tv_patient_info);
        this.recipelInfoView = (NTTextView) SkinManager.findView(this.view, R.id.tv_recipel_info);
        RelativeLayout rl_recipel_detail = (RelativeLayout) SkinManager.findView(this.view, R.id.rl_recipel_detail);
        this.tipContentView = (NTTextView) SkinManager.findView(this.view, R.id.tv_tip_content);
        this.drugListView = (EditDrugListView) SkinManager.findView(this.view, R.id.drug_list_view);
        this.remarksEditText = (NTEditText) SkinManager.findView(this.view, R.id.et_remarks);
        // Padding of 20dp left and right and 15dp top and bottom, converted to pixels for this
        // context.
        this.remarksEditText.setPadding(ImageUtils2.dpToPx(this.context, 20.0f), ImageUtils2.dpToPx(this.context, 15.0f), ImageUtils2.dpToPx(this.context, 20.0f), ImageUtils2.dpToPx(this.context, 15.0f));
        this.remarksEditText.setBackgroundResource(R.drawable.bg_linecolor_stroke_white_solid);
        LinearLayout ll_make_powder = (LinearLayout) SkinManager.findView(this.view, R.id.ll_make_powder);
        this.makePowderCheckBox = (CheckBox) SkinManager.findView(this.view, R.id.cb_make_powder);
        this.feeView = (NTTextView) SkinManager.findView(this.view, R.id.tv_fee);
        NTButton payButton = (NTButton) SkinManager.findView(this.view, R.id.btn_pay);
        this.infusionCheckView = (ImageView) SkinManager.findView(this.view, R.id.iv_infusion_check);
        this.infusionLayout = SkinManager.findView(this.view, R.id.rl_recipel_infusion);
        this.odTipsView = (NTTextView) SkinManager.findView(this.view, R.id.tv_od_tips);
        payButton.setOnClickListener(this.clickListener);
        ll_make_powder.setOnClickListener(this.clickListener);
        ll_select_address.setOnClickListener(this.clickListener);
        rl_recipel_detail.setOnClickListener(this.clickListener);
        this.makePowderCheckBox.setOnCheckedChangeListener(new MakePowderCheckedListener());
        // Infusion starts unselected, so the first fee binding in refreshViews uses false.
        this.infusionCheckView.setSelected(false);
        this.infusionCheckView.setOnClickListener(new InfusionClickListener());
        // Tapping the whole decoction row flips the flag in the same way as tapping the icon.
        // refreshViews may replace this listener with one that only shows a toast.
        this.infusionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PurchaseMedicinePage.this.infusionCheckView.setSelected(!PurchaseMedicinePage.this.infusionCheckView.isSelected());
                PurchaseMedicinePage.this.feeListItemView.bindPayInfo(PurchaseMedicinePage.this.payInfo, PurchaseMedicinePage.this.infusionCheckView.isSelected(), PurchaseMedicinePage.this.feeView);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A null address or one with an empty name shows only the add-address prompt. In that case
     * addressView keeps its previous text and visibility.
     */
    private void showShippingAddr(KModelMy.KShippingAddr shippingAddr) {
        if (shippingAddr == null || StringUtils.isEmpty(shippingAddr.getName())) {
            this.recipientsView.setText("新增收件地址");
            return;
        }
        this.recipientsView.setText("收件人：" + shippingAddr.getName() + "  " + shippingAddr.getPhone());
        this.addressView.setText("收件地址：" + shippingAddr.getCity() + shippingAddr.getAddr());
        // 0 is View.VISIBLE. The address line appears only once a named address is present.
        this.addressView.setVisibility(0);
    }

    /**
     * Fills every data-driven view from payInfo and recipelRecord. It runs after init and again
     * after each successful requestPayInfo, so each step has to tolerate repeated calls.
     */
    private void refreshViews() {
        showShippingAddr(this.payInfo.getShippingAddr());
        // Drug-type name, then the dose count, then a fixed suffix. With doseNum 7 the number 7
        // sits between the type name and the suffix.
        this.doseNumView.setText(RecipelUtils.getDrugTypeName(this.recipelRecord.getRecipelType(), this.recipelRecord.getPillType()) + this.payInfo.getDoseNum() + "剂");
        this.patientInfoView.setText(PriceFormatter.formatPatientInfo(this.recipelRecord));
        StringBuilder sb = new StringBuilder();
        // Each drug is written as its name, an optional "(remark)", its amount with unit, and two
        // spaces. Drug "A" with remark "r" and amount "10g" gives "A(r)10g  ".
        for (int i = 0; i < this.recipelRecord.getDrugItemsList().size(); i++) {
            KModelRecipel.KDrugItem item = this.recipelRecord.getDrugItemsList().get(i);
            sb.append(item.getDrug().getName());
            if (!StringUtils.isEmpty(item.getRemark())) {
                sb.append("(" + item.getRemark() + ")");
            }
            sb.append(RecipelUtils.getNumWithUnit(item));
            sb.append("  ");
        }
        this.recipelInfoView.setText(sb.toString());
        if (StringUtils.isEmpty(this.payInfo.getPiecesTips())) {
            // 8 is View.GONE, so an empty pieces tip takes no space in the layout.
            this.tipContentView.setVisibility(8);
        } else {
            this.tipContentView.setText(this.payInfo.getPiecesTips());
            this.tipContentView.setVisibility(0);
        }
        // Removes the fee row from an earlier refresh so the list keeps exactly one.
        if (this.feeListItemView != null) {
            this.drugListView.removeView(this.feeListItemView);
        }
        this.feeListItemView = new FeeListItemView(this.context);
        // -2 is WRAP_CONTENT for both width and height, with a 15dp margin above and below.
        LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(-2, -2);
        mlp.topMargin = ImageUtils2.dpToPx(this.context, 15.0f);
        mlp.bottomMargin = ImageUtils2.dpToPx(this.context, 15.0f);
        this.feeListItemView.setLayoutParams(mlp);
        this.drugListView.addItem(this.feeListItemView);
        // Binds with the current infusion selection, so a refresh after an address change keeps
        // the user's choice.
        this.feeListItemView.bindPayInfo(this.payInfo, this.infusionCheckView.isSelected(), this.feeView);
        // If there is no enterprise price or no decoction offer, the row is hidden and the icon
        // disabled. The early return also skips the OB hint below.
        if (this.payInfo.getEntPrice() == null || !this.payInfo.getEntPrice().getOfferDecoction()) {
            this.infusionCheckView.setEnabled(false);
            this.infusionLayout.setVisibility(8);
            return;
        }
        this.infusionLayout.setVisibility(0);
        this.odTipsView.setText(this.payInfo.getEntPrice().getTipsOD());
        // too few doses for decoction: the option is disabled and only a hint is shown
        if (this.payInfo.getDoseNum() < this.payInfo.getEntPrice().getLeastODDose()) {
            this.infusionCheckView.setEnabled(false);
            // Replaces the toggle listener set in initViews, so the row can no longer change the
            // infusion flag.
            this.infusionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtil.show(PurchaseMedicinePage.this.context, "代煎最小剂数为" + PurchaseMedicinePage.this.payInfo.getEntPrice().getLeastODDose());
                }
            });
        }
        // The OB hint is set only when decoction is offered and the text is non-empty.
        if (!StringUtils.isEmpty(this.payInfo.getEntPrice().getDrugPayOB())) {
            this.feeListItemView.setOBHint(this.payInfo.getEntPrice().getDrugPayOB());
        }
    }

    /**
     * Modal alert with one confirm button and no second button. MakePowderTipListener takes its
     * result.
     */
    private void showMakePowderTip() {
        AlertDialogs.showButtonAlert(this.context, 0, "提醒", "药物打粉后将不支持空运，走陆运可能导致收到药物的时间有所延迟", "确定", null, new MakePowderTipListener());
    }

    /**
     * Builds the PayActivity intent from the current screen state. The total is computed here from
     * payInfo and the infusion flag, not read from feeView.
     */
    private void gotoPay() {
        // Stops with a toast when the address's string form is empty. Nothing is sent in that
        // case.
        if (StringUtils.isEmpty(this.payInfo.getShippingAddr().toString())) {
            ToastUtil.show(this.context, "请选择收货地址");
            return;
        }
        boolean infusion = this.infusionCheckView.isSelected();
        // calcPayInfoTotal gets the same infusion flag that is packed as "v2", so the price and
        // the flag match.
        int price = RecipelUtils.calcPayInfoTotal(this.payInfo, infusion);
        String remarks = this.remarksEditText.getText().toString();
        Intent intent = new Intent(this.context, PayActivity.class);
        intent.putExtra("v1", this.recipelRecord.getId());
        intent.putExtra("v2", infusion);
        intent.putExtra("v3", price);
        intent.putExtra("v4", this.payInfo.getShippingAddr());
        intent.putExtra("v5", remarks);
        intent.putExtra("v6", this.infusionCheckView.isSelected());
        // "id" carries the record's enterprise id, and "type.page" 2 tells PayActivity which flow
        // this is.
        intent.putExtra("id", this.recipelRecord.getEntId());
        intent.putExtra("type.page", 2);
        ActivityUtil.startActivity(this.context, intent);
    }

    /**
     * Requests pay info for this record at the given address. Only a response with result 0,
     * resultEx 0 and a non-null message replaces payInfo.
     */
    private void requestPayInfo(String shippingAddrId) {
        KModelRecipel.CSGetRecipelPayInfo cs = KModelRecipel.CSGetRecipelPayInfo.newBuilder().setAddressId(shippingAddrId)
                .setRecipelRecordId(this.recipelRecord.getId()).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetRecipelPayInfo, cs, true, new NetworkCallback() {
            @Override
            public void onFinish(int requestId, KCore.ECmd ecmd, int result, int resultEx, String errmsg, GeneratedMessage resMessage) {
                if (result == 0 && resultEx == 0 && resMessage != null) {
                    // The field is assigned on the callback's thread. View updates are posted to
                    // the UI thread because refreshViews touches views.
                    PurchaseMedicinePage.this.payInfo = (KModelRecipel.SCGetRecipelPayInfo) resMessage;
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            PurchaseMedicinePage.this.refreshViews();
                        }
                    }));
                    return;
                }
                // On failure payInfo keeps its previous value and the views are not redrawn.
                PageUtil.getNetworkErrorMessage(result, resultEx, errmsg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (-1 == resultCode && data != null) {
            return;
        }
    }
}
