/*
 * Lets the user ask a paid question of a doctor. It shows the doctor's avatar, name, certification
 * icons, intro, answer and approval counts and follow state, and takes a price in an edit box. On
 * Next it checks the price and the consent box, then opens EditTopicActivity with a copy of the
 * doctor record carrying the chosen price. The doctor and the two topic strings come from intent
 * extras in init, so init must run before bindViews and onClick read them. A finish observer
 * registered in onCreate ties the page to an outside event, and the follow listener holds the page
 * only weakly.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditTopicActivity;

import java.lang.ref.WeakReference;

import cyviro.core.KRegist;
import cyviro.model.KModelCell;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.ActivityUtil;
import unnamed.AlertDialogs;
import unnamed.BasePage;
import unnamed.EventCenter;
import unnamed.FollowEngine;
import unnamed.GlideImageLoader;
import unnamed.NetworkEngine;
import unnamed.BaseTitleBar;
import unnamed.PageUtil;
import unnamed.PriceFormatter;
import unnamed.ToastUtil;
import unnamed.TitleBar;

public class QuestionPage extends BasePage {

    /**
     * Must be set before bindViews runs, which reads it directly to fill every view.
     */
    private KModelCell.KQaDoctor doctor;
    /**
     * Both topic strings default to an empty string when the extra is missing, and are passed on
     * unchanged to EditTopicActivity.
     */
    private String     topicSource;
    private String     topicFrom;

    @BindView(R.id.iv_image)
    NtBorderImageView  mNtBorderImageView;
    @BindView(R.id.user_info_verify)
    LinearLayout       mLinearLayoutVerify;
    @BindView(R.id.tv_name)
    NTTextView         mNTTextViewName;
    @BindView(R.id.tv_degree)
    NTTextView         mNTTextViewDegree;
    @BindView(R.id.tv_attention)
    NTTextView         mNTTextViewAttention;
    @BindView(R.id.tv_follow)
    NTTextView         mNTTextViewFollow;
    @BindView(R.id.edit_price)
    NTEditText         mNTEditTextPrice;
    @BindView(R.id.cb_select)
    CheckBox           mCheckBoxSelect;
    @BindView(R.id.tv_explain)
    TextView           mTextViewExplain;
    @BindView(R.id.btn_next)
    NTButton           mNTButtonNext;

    public QuestionPage(Context context) {
        super(context, R.layout.layout_question);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "提问", null, null, null, null, null, null, null, null);
        titleBar.applyDefaultStyle();
        titleBar.applySecondaryStyle();
        return titleBar;
    }

    @Override
    public void onCreate(Bundle bt) {
        super.onCreate(bt);
        // Paired with the removal in onDestroy; event 10121 closes this page's activity.
        EventCenter.getInstance().addListener(10121, finishObserver);
    }

    @Override
    public void init(Intent intent) {
        // Extras come from getShowIdItent when present, else from the activity's intent; the
        // intent parameter itself is not read here.
        if (getBaseActivity().getShowIdItent() != null) {
            doctor = (KModelCell.KQaDoctor) getBaseActivity().getShowIdItent().getExtras()
                    .get("v0");
            topicSource = getBaseActivity().getShowIdItent().getExtras()
                    .getString("v1", "");
            topicFrom = getBaseActivity().getShowIdItent().getExtras()
                    .getString("v4", "");
        } else {
            doctor = (KModelCell.KQaDoctor) getBaseActivity().getIntent().getExtras().get("v0");
            topicSource = getBaseActivity().getIntent().getExtras().getString("v1", "");
            topicFrom = getBaseActivity().getIntent().getExtras().getString("v4", "");
        }
        super.init(intent);
        bindViews();
    }

    private void bindViews() {
        ButterKnife.bind(this, view);
        mNtBorderImageView.setCoverTyoe(2);
        GlideImageLoader.getInstance().loadImage(context, mNtBorderImageView,
                doctor.getDoctor().getAvatar().getRelativeUrl(), 4);
        // Tapping the avatar opens the doctor's user page by user name and nick name.
        mNtBorderImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.openUserPage(context, doctor.getDoctor().getUserName(), doctor.getDoctor()
                        .getNickName());
            }
        });
        mNTTextViewName.setText(doctor.getDoctor().getNickName());
        PageUtil.showCertIcons(context, doctor.getDoctor(), mLinearLayoutVerify);
        mNTTextViewDegree.setText(doctor.getIntro());
        mNTTextViewAttention
                .setText(doctor.getAnswerNum() + "回答 " + doctor.getGoodNum() + "觉得值");

        // A zero asking price shows as "0" rather than a formatted amount; any other value goes
        // through PriceFormatter.formatMoney.
        if (doctor.getAskMoney() == 0) {
            mNTEditTextPrice.setText("0");
        } else {
            mNTEditTextPrice.setText(PriceFormatter.formatMoney(false, doctor.getAskMoney(), 2, null));
        }

        // keeps at most 5 integer digits and 2 decimals, and normalizes leading "." and "0"
        mNTEditTextPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().contains(".")) {
                    // With no ".", text longer than five characters keeps its first five, so
                    // "123456" becomes "12345". Each setText here runs this watcher again on the
                    // new text.
                    if (s.length() > 5) {
                        s = s.toString().subSequence(0, 5);
                        mNTEditTextPrice.setText(s);
                        mNTEditTextPrice.setSelection(s.length());
                    }
                }
                // With a ".", anything beyond two digits after it is cut: "12.345" has three
                // digits after the point at index 2, so it becomes "12.34".
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        mNTEditTextPrice.setText(s);
                        mNTEditTextPrice.setSelection(s.length());
                    }
                }
                // Text that is only "." becomes "0." with the cursor after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mNTEditTextPrice.setText(s);
                    mNTEditTextPrice.setSelection(2);
                }

                // A leading "0" followed by anything but "." collapses the text to "0". For
                // example, "05" becomes "0", while "0.5" is left alone.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        mNTEditTextPrice.setText(s.subSequence(0, 1));
                        mNTEditTextPrice.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // followListener is a field initialized at construction, so it exists by the time init
        // reaches here.
        FollowEngine.bindFollowView(mNTTextViewFollow,
                NetworkEngine.getInstance().getUserId2().getUserName(), KRegist.KUserId.newBuilder()
                        .setUserName(doctor.getDoctor().getUserName()).setRelationType(doctor.getDoctor().getRelationType()).build(),
                followListener);
    }

    @OnClick({R.id.btn_next, R.id.tv_explain})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // The typed text is parsed as a float and converted by PriceFormatter.toCents.
                // Empty or non-numeric text throws NumberFormatException and shows the allowed
                // range instead.
                int price;
                try {
                    price = PriceFormatter.toCents(Float.parseFloat(mNTEditTextPrice.getText()
                            .toString()));
                } catch (NumberFormatException e) {
                    ToastUtil.show(context, "提问金额为"
                            + PriceFormatter.formatMoneyDouble(false, (double) doctor.getAskMoney()) + "～10000");
                    return;
                }
                // The converted price must lie between the doctor's askMoney and the converted
                // 10000, both ends included, so askMoney is compared in the same units that
                // toCents produces.
                if (price > PriceFormatter.toCents(10000.0F) || price < doctor.getAskMoney()) {
                    ToastUtil.show(context, "提问金额为"
                            + PriceFormatter.formatMoneyDouble(false, (double) doctor.getAskMoney()) + "～10000");
                    return;
                }
                // The consent box must be checked before the question editor opens; otherwise only
                // a toast is shown.
                if (mCheckBoxSelect.isChecked()) {
                    Intent intent = new Intent(context, EditTopicActivity.class);
                    intent.putExtra("v2", "提问");
                    intent.putExtra("type.page", 6);
                    // A new KQaDoctor is built from the loaded one with askMoney replaced by the
                    // entered price, leaving the page's doctor field unchanged.
                    intent.putExtra("KQaDoctor", KModelCell.KQaDoctor.newBuilder(doctor).setAskMoney(price)
                            .build());
                    intent.putExtra("v5", topicSource);
                    intent.putExtra("v4", topicFrom);
                    ActivityUtil.startActivity(context, intent);
                } else {
                    ToastUtil.show(context, "请了解并同意提问须知");
                }
                break;
            case R.id.tv_explain:
                // The share shown per viewing is askerSeparate, parsed as a float, times seeMoney:
                // "0.5" and 200 give 100. Only a positive result adds the third rule about earning
                // from each view.
                float money = Float.valueOf(Float.parseFloat(doctor.getAskerSeparate()))
                        * doctor.getSeeMoney();
                String txt = "";
                if (money > 0) {
                    txt = "1、若7天内未回答，则全额退款；\n2、回答后24小时内可免费追问；\n3、答案每被围观一次，您分成"
                            + PriceFormatter.formatMoneyFloat(false, money) + "元。";
                } else {
                    txt = "1、若7天内未回答，则全额退款；\n2、回答后24小时内可免费追问；";
                }
                // Both dialog callbacks are empty, so the dialog only informs and its buttons just
                // close it.
                AlertDialogs.showGravityAlert(context, 0, "提问须知", txt,
                        3, "知道了", null,
                        new AlertDialogs.ConfirmListener() {
                            @Override
                            public void cancel() {
                            }
                            @Override
                            public void confirm(String str) {
                            }
                        }, true, R.color.blue_text);

                break;
        }
    }

    /**
     * Created as a field initializer, so it exists before onCreate registers it.
     */
    private Observer finishObserver = new Observer() {
        @Override
        public void onNotify(Object object, int msg, Object... param) {
            switch (msg) {
                case 10121:
                    getBaseActivity().finish();
                    break;
            }

        }
    };

    static class FollowListener implements FollowEngine.RelationCallback {

        /**
         * A weak reference lets the page be collected even while FollowEngine still holds this
         * callback.
         */
        private WeakReference<QuestionPage> pageRef;

        private FollowListener(QuestionPage page) {
            pageRef = new WeakReference<QuestionPage>(page);
        }

        @Override
        public void onRelationChanged(final KRegist.EFollowRelationType relationType) {
            // An early exit skips posting work when the page is already gone.
            if (pageRef.get() == null)
                return;
            // The style change is run through ThreadPool on the UI thread, since it touches a
            // view.
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                @Override
                public void run() {
                    QuestionPage page = pageRef.get();
                    // Checked again inside the task, because the page may have been collected, or
                    // unbind may have nulled mNTTextViewFollow, between posting and running.
                    if (page == null || page.mNTTextViewFollow == null)
                        return;
                    FollowEngine.applyRelationStyle(
                            page.mNTTextViewFollow, relationType, true, 1);
                }
            }));
        }
    }

    private FollowListener     followListener = new FollowListener(this);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the observer added in onCreate so EventCenter stops referencing this page.
        EventCenter.getInstance().remove(finishObserver);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
