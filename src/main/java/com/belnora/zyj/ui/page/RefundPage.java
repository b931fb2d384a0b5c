/*
 * Lets the user confirm a refund to a patient and hands the new bill id back to the calling
 * screen. init reads the refund info, the patient object and the patient's user name from the
 * launch intent's extras. It binds the views, shows the name, avatar and amount, and wires the
 * button to submitRefund. submitRefund checks its inputs, then sends a refund request built from
 * that user name and the refund's money through NetworkEngine. On success it finishes the activity
 * with RESULT_OK and "refundId"; on failure it only shows a toast and leaves the page open.
 */
package com.belnora.zyj.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;

import cyviro.core.KCore;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelCell;

import uilib.components.NTButton;
import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.BasePage;
import unnamed.GlideImageLoader;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.BaseTitleBar;
import unnamed.PriceFormatter;
import unnamed.StringUtils;
import unnamed.TitleBar;
import unnamed.ToastUtil;

public class RefundPage extends BasePage{
    @BindView(R.id.tv_fee)NTTextView mNTTextViewFee;
    @BindView(R.id.tv_name)NTTextView mNTTextViewName;
    @BindView(R.id.iv_avatar)NtBorderImageView mNtBorderImageViewAvatar;
    @BindView(R.id.btn_refund)NTButton mNTButtonRefun;
    /**
     * Taken from the "KPatient.username" extra, separately from the KPatient object. Only this
     * string identifies the refund recipient in the request, and when it is null or empty
     * submitRefund stops with a toast.
     */
    private String patientUserName;
    /**
     * Comes from extra "obj0". Its money is both shown on the page and copied unchanged into the
     * refund request.
     */
    private KModelAdvisory.SCGetAdvisoryRefund refundInfo;
    public RefundPage(Context context) {
            super(context, R.layout.layout_refund);
        }

        @Override
        public BaseTitleBar createTitleBar() {
            TitleBar titleBar = new TitleBar(
                    context,
                    "退款",
                    "",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,null);
            titleBar.applyDefaultStyle();;
            titleBar.updateStyle();;
            return titleBar;
        }

        @Override
        public void init(Intent intents) {
            // All three extras are read before super.init, while the bound views are used only
            // after ButterKnife.bind further down.
            refundInfo = (KModelAdvisory.SCGetAdvisoryRefund) getBaseActivity().getIntent().getExtras().get("obj0");
            KModelCell.KPatient mInfo = (KModelCell.KPatient) getBaseActivity().getIntent().getExtras().get("KPatient");
            patientUserName =  getBaseActivity().getIntent().getExtras().getString("KPatient.username");
            super.init(intents);
            ButterKnife.bind(this, view);
            mNtBorderImageViewAvatar.setCoverTyoe(2);
            mNTButtonRefun.setText("确认退款");
            // With no KPatient extra, the name and avatar keep whatever the layout shows, but the
            // button is still wired.
            if (mInfo != null) {
                mNTTextViewName.setText(mInfo.getName());
                GlideImageLoader.getInstance().loadRelativeImage(context,mNtBorderImageViewAvatar,mInfo.getUserId().getAvatar().getRelativeUrl(),3);
            }
            if(refundInfo != null){
                // The amount is shown with two decimals, and it is left unset when there is no
                // refund info.
                mNTTextViewFee.setText(PriceFormatter.format(true,refundInfo.getMoney(),2,null));
            }
            mNTButtonRefun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitRefund();
                }
            });
        }

        /**
         * Validates in a fixed order, user name first and then refund info, so only the first
         * missing input is reported. A request is sent only when both are present.
         */
        private void submitRefund(){
            if (StringUtils.isEmpty(patientUserName)){
                ToastUtil.show(context,"退款人UserName不能为空");
                return;
            }
            if (refundInfo == null){
                ToastUtil.show(context,"退款信息不能为空");
                return;
            }
            KModelAdvisory.CSAdvisoryRefund csAdvisoryRefund = KModelAdvisory.CSAdvisoryRefund.newBuilder()
                    .setUserName(patientUserName)
                    .setMoney(refundInfo.getMoney())
                    .build();
            NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSAdvisoryRefund, csAdvisoryRefund, false, new NetworkCallback() {
                @Override
                public void onFinish(int seq, KCore.ECmd cmd, int errorCode, int opCode, String opMsg, GeneratedMessage item2) {
                    // Success needs errorCode and opCode both equal to 0 and a non-null reply. A
                    // reply that is null with both codes at 0 still takes the failure branch.
                    if (errorCode == 0
                            && opCode == 0
                            && item2 != null) {
                        final KModelAdvisory.SCAdvisoryRefund result = (KModelAdvisory.SCAdvisoryRefund) item2;

                        // setResult and finish are posted through runInUiThread, so the activity
                        // calls run on the UI thread whatever thread delivers onFinish. The caller
                        // then receives the server's bill id under "refundId".
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                               Intent intent = new Intent();
                               intent.putExtra("refundId",result.getBillId());
                               getBaseActivity().setResult(Activity.RESULT_OK,intent);
                               getBaseActivity().finish();
                            }
                        }));
                    } else  {
                        // The toast text is the failure prefix followed by opMsg exactly as the
                        // callback delivered it.
                        ToastUtil.show(context, "操作失败,"+opMsg);
                    }
                }
            });
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }
}
