/*
 * Shows the basic-info header of a resume as a vertical LinearLayout sized to sit in a list.
 * Construction inflates a layout, binds its child views into the annotated fields and adds the
 * layout as the only child. Callers set the editable and preview flags first and then call
 * setData, the only place either flag is read. setData fills in the name, summary, phone, mail and
 * city, and then shows either the edit icon or the detail rows. In preview mode it also relabels
 * the rows, hides the empty ones and makes the phone number open a dial menu.
 */
package uilib.components;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditResumeColumnActivity;

import cyviro.model.KModelRecruit;

import unnamed.AlertDialogs;
import unnamed.ActivityUtil;
import unnamed.GlideImageLoader;
import unnamed.PhoneDialer;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;

/**
 * Des: 简历基本信息头部
 */

public class BasicInfoHeadView extends LinearLayout {
    @BindView(R.id.iv_edit)
    ImageView mImageViewEdit;
    @BindView(R.id.iv_avatar)
    NtBorderImageView mNtBorderImageViewAvatar;
    @BindView(R.id.tv_name)
    NTTextView mNTTextViewName;
    @BindView(R.id.tv_info)
    NTTextView mNTTextViewInfo;
    @BindView(R.id.ll_head_info)
    LinearLayout mLinearLayoutHeadInfo;
    @BindView(R.id.tv_phone_key)
    NTTextView mNTTextViewPhoneKey;
    @BindView(R.id.tv_phone)
    NTTextView mNTTextViewPhone;
    @BindView(R.id.tv_mail_key)
    NTTextView mNTTextViewMailKey;
    @BindView(R.id.tv_mail)
    NTTextView mNTTextViewMail;
    @BindView(R.id.tv_place_key)
    NTTextView mNTTextViewPlaceKey;
    @BindView(R.id.tv_place)
    NTTextView mNTTextViewPlace;
    @BindView(R.id.ll_culture)
    LinearLayout mLinearLayoutCulture;
    @BindView(R.id.tv_culture_key)
    NTTextView mNTTextViewCultureKey;
    @BindView(R.id.tv_culture)
    NTTextView mNTTextViewCulture;
    @BindView(R.id.ll_newTechTitle)
    LinearLayout mLinearLayoutTechTitle;
    @BindView(R.id.tv_newTechTitle_key)
    NTTextView mNTTextViewNewTechTitleKey;
    @BindView(R.id.tv_newTechTitle)
    NTTextView mNTTextViewTechTitle;
    @BindView(R.id.ll_degree)
    LinearLayout mLinearLayoutDegree;
    @BindView(R.id.tv_degree_key)
    NTTextView mNTTextViewDegreeKey;
    @BindView(R.id.tv_degree)
    NTTextView mNTTextViewDegree;
    @BindView(R.id.ll_marriage)
    LinearLayout mLinearLayoutMarriage;
    @BindView(R.id.tv_marriage_key)
    NTTextView mNTTextViewMarriageKey;
    @BindView(R.id.tv_marriage)
    NTTextView mNTTextViewMarriage;

    /**
     * Holds the last object passed to setData; the edit click sends it on, so it is null if
     * setData has not run yet.
     */
    private KModelRecruit.KBase baseInfo;
    /**
     * Read only inside setData, so a change made afterwards has no effect until setData runs
     * again.
     */
    private boolean editable = true;
    /**
     * Built on the first phone tap in preview mode and reused for every later tap.
     */
    private Dialog dialog;
    private boolean previewMode = false;

    /**
     * Starts EditResumeColumnActivity through ActivityUtil with 0 under show.id and the current
     * baseInfo under v1.
     */
    @OnClick({R.id.iv_edit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_edit:
                Intent intent = new Intent(getContext(), EditResumeColumnActivity.class);
                intent.putExtra("show.id", 0);
                intent.putExtra("v1", baseInfo);
                ActivityUtil.startActivity(getContext(), intent);
                break;
        }
    }

    public BasicInfoHeadView(Context context) {
        super(context);
        initView(context);
    }

    public BasicInfoHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // AbsListView.LayoutParams let this view go straight into a ListView, full width and only
        // as tall as its content.
        setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT
        ));
        setOrientation(LinearLayout.VERTICAL);
        // Inflated without a parent, so the root's own layout params are replaced by the ones
        // given to addView below.
        LinearLayout linearLayoutIndexView = (LinearLayout) ViewInflater.inflate(R.layout.layout_basic_info_head, null);
        // Binds against the inflated root because its children are not yet in this view's tree;
        // the fields must be set before the avatar call on the next line.
        ButterKnife.bind(this, linearLayoutIndexView);
        mNtBorderImageViewAvatar.setCoverTyoe(NtBorderImageView.TYPE_CIRCLE);

        addView(linearLayoutIndexView, new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ));
    }

    public void setData(KModelRecruit.KBase data) {
        baseInfo = data;
        // A null data argument throws a NullPointerException at this first getter call.
        GlideImageLoader.getInstance().loadImage(getContext(), mNtBorderImageViewAvatar, baseInfo.getAvatar(), 4);
        mNTTextViewName.setText(baseInfo.getNickName());
        mNTTextViewInfo.setText(PriceFormatter.formatBaseInfo(baseInfo));
        mNTTextViewPhone.setText(baseInfo.getPhone());
        mNTTextViewMail.setText(baseInfo.getEmail());
        mNTTextViewPlace.setText(baseInfo.getCity());

        // The branches are opposites: when editable, the edit icon and head-info block show and
        // the four detail rows are hidden; otherwise they swap, and only then are the detail
        // values filled in.
        if (editable) {
            mImageViewEdit.setVisibility(VISIBLE);
            mLinearLayoutHeadInfo.setVisibility(VISIBLE);
            mLinearLayoutCulture.setVisibility(GONE);
            mLinearLayoutTechTitle.setVisibility(GONE);
            mLinearLayoutDegree.setVisibility(GONE);
            mLinearLayoutMarriage.setVisibility(GONE);
        } else {
            mImageViewEdit.setVisibility(GONE);
            mLinearLayoutHeadInfo.setVisibility(GONE);
            mLinearLayoutCulture.setVisibility(VISIBLE);
            mLinearLayoutTechTitle.setVisibility(VISIBLE);
            mLinearLayoutDegree.setVisibility(VISIBLE);
            mLinearLayoutMarriage.setVisibility(VISIBLE);
            mNTTextViewCulture.setText(PriceFormatter.formatCulture(data.getCulture()));
            mNTTextViewTechTitle.setText(data.getNewTechTitle());
            mNTTextViewDegree.setText(data.getDegree());
            mNTTextViewMarriage.setText(PriceFormatter.formatMarriage(data.getMarriage()));
        }

        // Applied on top of the branch above, so when editable is true the detail rows stay hidden
        // and only the labels and the phone behaviour change.
        if (previewMode) {
            mNTTextViewPhoneKey.setText("手        机：");
            mNTTextViewMailKey.setText("邮        箱：");
            mNTTextViewPlaceKey.setText("现居住地：");
            mNTTextViewCultureKey.setText("是否规培：");
            mNTTextViewNewTechTitleKey.setText("身        份：");
            mNTTextViewDegreeKey.setText("职        称：");
            mNTTextViewMarriageKey.setText("婚姻状况：");

            // Hides detail rows whose value is empty; marriage is checked after formatting, so a
            // value that formats to empty text also hides its row.
            if (StringUtils.isEmpty(data.getNewTechTitle())) {
                mLinearLayoutTechTitle.setVisibility(View.GONE);
            }
            if (StringUtils.isEmpty(data.getDegree())) {
                mLinearLayoutDegree.setVisibility(View.GONE);
            }
            if (StringUtils.isEmpty(PriceFormatter.formatMarriage(data.getMarriage()))) {
                mLinearLayoutMarriage.setVisibility(View.GONE);
            }

            mNTTextViewPhone.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));

            // Each setData in preview mode replaces the phone's click listener with a new one.
            mNTTextViewPhone.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The menu is built once, but confirm reads the phone text at the moment of
                    // the tap, so a later setData with a new number still dials that new number.
                    if (dialog == null) {
                        String[] args = new String[]{"拨打手机号码"};
                        dialog = AlertDialogs.showRadioMenu(getContext(), "", args, new AlertDialogs.SelectionListener() {
                            @Override
                            public void confirm(String option) {
                                PhoneDialer.dial(getContext(), mNTTextViewPhone.getText().toString(), true);
                            }
                        }, null);
                    }
                    dialog.show();
                }
            });
        }
    }

    /**
     * Takes effect at the next setData call; setPreviewMode below works the same way.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }
}
