/*
 * Shows a page with five clickable views: back, history, two send options that open the same
 * sub-page of SendBagActivity with different type.page values, and a rules web page. BasePage is
 * given layout_bag_select, and the views are bound in onCreate. All five clicks go to onClick,
 * which switches on the clicked id. Both send options first pass through checkPhoneBound. That
 * method stops navigation and shows a dialog offering to bind a phone when the user's bind info
 * exists but has an empty phone.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.BindPhoneActivity;
import com.belnora.zyj.ui.activity.RedBagHistoryActivity;
import com.belnora.zyj.ui.activity.SendBagActivity;

import unnamed.ActivityUtil;
import unnamed.AlertDialogs;
import unnamed.BasePage;
import unnamed.IpPlot;
import unnamed.NetworkEngine;
import unnamed.StringUtils;
import unnamed.TitleBar;

public class BagTypeSelectPage extends BasePage {

    @BindView(R.id.iv_return)
    ImageView ivReturn;
    @BindView(R.id.tv_history)
    TextView tvHistory;
    @BindView(R.id.top_view)
    RelativeLayout topView;
    @BindView(R.id.btn_community)
    Button btnCommunity;
    @BindView(R.id.btn_patient)
    Button btnPatient;
    @BindView(R.id.view_about)
    LinearLayout viewAbout;

    public BagTypeSelectPage(Context context) {
        super(context, R.layout.layout_bag_select);
    }

    @Override
    public TitleBar createTitleBar() {
        return new TitleBar(context);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        initView();
    }

    private void initView() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding here rather than in init means the fields and the click listeners exist only
        // after onCreate has run.
        ButterKnife.bind(this, view);
    }

    @OnClick({R.id.iv_return, R.id.tv_history, R.id.btn_community, R.id.btn_patient, R.id.view_about})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                // Going back finishes the whole hosting activity, not just this page.
                getBaseActivity().finish();
                break;
            case R.id.tv_history:
                Intent intent = new Intent(context, RedBagHistoryActivity.class);
                ActivityUtil.startActivity(context, intent);
                break;
            case R.id.btn_community:
                // The two send options differ only in type.page, 1 for btn_community and 2 for
                // btn_patient; both ask SendBagActivity for SEND_BAG_PAGE_2.
                if (checkPhoneBound()) {
                    Intent communityIntent = new Intent(context, SendBagActivity.class);
                    communityIntent.putExtra("show.id", SendBagActivity.SEND_BAG_PAGE_2);
                    communityIntent.putExtra("type.page", 1);
                    ActivityUtil.startActivity(context, communityIntent);
                }
                break;
            case R.id.btn_patient:
                if (checkPhoneBound()) {
                    Intent patientIntent = new Intent(context, SendBagActivity.class);
                    patientIntent.putExtra("show.id", SendBagActivity.SEND_BAG_PAGE_2);
                    patientIntent.putExtra("type.page", 2);
                    ActivityUtil.startActivity(context, patientIntent);
                }
                break;
            case R.id.view_about:
                // The title literal and the URL from IpPlot are handed to the web page opener;
                // false is passed through as its boolean option.
                ActivityUtil.openWebPage(context, false, "红包规则说明", IpPlot.getRedPackageUrl());
                break;
        }
    }

    /**
     * 检查绑定手机号，未绑定就弹窗
     */
    private boolean checkPhoneBound() {
        // Returns false only when bind info is non-null and its phone is empty; a null bind info
        // passes the check, so the caller proceeds. The dialog is shown without waiting, so the
        // caller stops at once, and any binding happens later through the confirm callback.
        if (NetworkEngine.getInstance().getUserInfo().getBindInfo() != null && StringUtils.isEmpty(NetworkEngine.getInstance().getUserInfo().getBindInfo().getPhone())) {

            AlertDialogs.showGravityAlert(context, 0, "提醒", context.getResources().getString(R.string.verify_tips_bind1), Gravity.CENTER, "取消", new String[]{"绑定手机号"}, new AlertDialogs.ConfirmListener() {
                @Override
                public void confirm(String result) {
                    // result is compared with the single button label passed in the array above,
                    // so the two literals must stay identical for the bind screen to open.
                    if (result.equals("绑定手机号")) {
                        Intent intent = new Intent(context, BindPhoneActivity.class);
                        intent.putExtra("show.id", BindPhoneActivity.BIND_PHONE_PAGE_1);
                        ActivityUtil.startActivity(context, intent);
                    }
                }

                // Cancelling only closes the dialog; nothing is started and the send screen stays
                // closed.
                @Override
                public void cancel() {
                }
            }, true, 0);
            return false;
        } else {
            return true;
        }
    }
}
