/*
 * Renders one doctor row in a question list: avatar, name, certificate icons, introduction, answer
 * and approval counts, and an ask button label that depends on the price. It extends BaseItemView,
 * whose item field holds the doctor to show. refreshViews renders that item through bindDoctor,
 * and clearViews blanks the texts and restores the default avatar. initView runs in both
 * constructors and inflates layout_question_item, binds the fields and adds the layout as the
 * single child.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import cyviro.model.KModelCell;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.PriceFormatter;
import unnamed.PageUtil;
import unnamed.ActivityUtil;
import unnamed.ViewInflater;
import unnamed.GlideImageLoader;

public class NTQuestionItemView extends BaseItemView<KModelCell.KQaDoctor> {
    @BindView(R.id.iv_image) NtBorderImageView mNtBorderImageView;
    @BindView(R.id.tv_name) NTTextView mNTTextViewName;
    @BindView(R.id.user_info_verify) LinearLayout mLinearLayoutVerify;
    @BindView(R.id.tv_degree) NTTextView mNTTextViewDegree;
    @BindView(R.id.tv_attention) NTTextView mNTTextViewAttention;
    @BindView(R.id.tv_question) NTTextView mNTTextViewQuestion;

    public NTQuestionItemView(Context context) {
        super(context);
        initView(context);
    }

    public NTQuestionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both touch overrides only delegate to super, so touch handling is the same as in
     * LinearLayout.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * The inflated root is cast to RelativeLayout, so the root element of layout_question_item
     * must be a RelativeLayout or construction fails with ClassCastException.
     */
    private void initView(Context context) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.VERTICAL);
        RelativeLayout mainView = (RelativeLayout) ViewInflater.inflate(R.layout.layout_question_item, null);
        // Binding happens against mainView before addView, since setCoverTyoe on the next line
        // needs mNtBorderImageView already set.
        ButterKnife.bind(this, mainView);
        mNtBorderImageView.setCoverTyoe(2);
        LinearLayout.LayoutParams contentLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayoutParams.gravity = Gravity.CENTER;
        addView(mainView, contentLayoutParams);
    }

    @Override public void refreshViews() {
        bindDoctor(item);
    }

    /**
     * Only texts and the avatar are reset. Certificate icons and the avatar click listener stay as
     * they were until the next bind replaces them.
     */
    @Override public void clearViews() {
        mNTTextViewName.setText("");
        mNTTextViewDegree.setText("");
        mNTTextViewAttention.setText("");
        mNTTextViewQuestion.setText("");
        mNtBorderImageView.setImageResource(R.drawable.info_avatar_default);
    }

    private void bindDoctor(final KModelCell.KQaDoctor qaDoctor) {
        GlideImageLoader.getInstance()
                .loadRelativeImage(getContext(), mNtBorderImageView, qaDoctor.getDoctor()
                        .getAvatar()
                        .getRelativeUrl(), 4);
        // The listener captures this qaDoctor, so after a rebind a tap opens the newly shown
        // doctor.
        mNtBorderImageView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                ActivityUtil.openUserInfo(getContext(),
                        qaDoctor.getDoctor().getUserName(),
                        qaDoctor.getDoctor().getNickName());
            }
        });
        mNTTextViewName.setText(qaDoctor.getDoctor().getNickName());
        PageUtil.showCertIcons(getContext(), qaDoctor.getDoctor(), mLinearLayoutVerify);
        mNTTextViewDegree.setText(qaDoctor.getIntro());
        // For example, answerNum 5 and goodNum 2 produce "5回答 2觉得值".
        mNTTextViewAttention.setText(qaDoctor.getAnswerNum() + "回答 " + qaDoctor.getGoodNum() + "觉得值");
        // A price of 0 shows the plain ask label; otherwise the formatted price is shown with "问"
        // appended.
        if (qaDoctor.getAskMoney() == 0) {
            mNTTextViewQuestion.setText("提问");
        } else {
            mNTTextViewQuestion.setText(
                    PriceFormatter.formatPrice(true, qaDoctor.getAskMoney(), 2, null) + "问");
        }
    }
}
