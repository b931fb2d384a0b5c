/*
 * A list row that shows one question the user asked: the asker's avatar and nickname, a colored
 * status label, the question text, view and like counts, and the reward. Both constructors build
 * the row once through initView, which inflates the layout and binds its views. refreshViews then
 * fills them from the base class's current item via bindData, and clearViews resets them to blanks
 * and the default avatar. Both of those work on the bound fields, so initView must have run first.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import cyviro.model.KModelCell.KQaAskDetail;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.ActivityUtil;
import unnamed.GlideImageLoader;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTMyQuestionItemView extends BaseItemView<KQaAskDetail> {

    @BindView(R.id.iv_image)
    NtBorderImageView mNtBorderImageView;

    @BindView(R.id.tv_name)
    NTTextView mNTTextViewName;

    @BindView(R.id.tv_status)
    NTTextView mNTTextViewStatus;

    @BindView(R.id.tv_question)
    NTTextView mNTTextViewQuestion;

    @BindView(R.id.tv_like)
    NTTextView mNTTextViewLike;

    @BindView(R.id.tv_reward)
    NTTextView mNTTextViewReward;

    public NTMyQuestionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NTMyQuestionItemView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private void initView(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.VERTICAL);

        LinearLayout linearLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_my_question_item, null);
        // Views are looked up inside the inflated layout rather than in this row, which has no
        // children yet. This must come before the cover type call below, which uses a bound field.
        ButterKnife.bind(this, linearLayout);
        mNtBorderImageView.setCoverTyoe(2);


        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        linearLayoutParams.gravity = Gravity.CENTER;
        addView(linearLayout, linearLayoutParams);
    }

    @Override
    public void refreshViews() {
        // item comes from the base class. bindData reads it and its asker with no null checks, so
        // it must be set before a refresh.
        bindData(item);
    }

    @Override
    public void clearViews() {
        // The count line is not reset here, because bindData always overwrites it.
        mNTTextViewName.setText("");
        mNTTextViewStatus.setText("");
        mNTTextViewQuestion.setText("");
        mNTTextViewReward.setText("");

        mNtBorderImageView.setImageResource(R.drawable.info_avatar_default);

    }

    private void bindData(final KQaAskDetail detail) {
        GlideImageLoader.getInstance().loadRelativeImage(getContext(), mNtBorderImageView, detail.getAsker().getAvatar().getRelativeUrl(), 4);
        // The listener is replaced on every bind and captures this item. A tap therefore opens the
        // profile of the asker currently shown, looked up by user name and nickname.
        mNtBorderImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.openUserProfile(getContext(), detail.getAsker().getUserName(), detail.getAsker().getNickName());
            }
        });
        mNTTextViewName.setText(detail.getAsker().getNickName());

        // Each status maps to a label and color. Unpaid and awaiting answer show orange, both
        // answered states share a blue label, expired and refused show red, and a follow-up
        // awaiting answer shows orange. A status with no case here leaves the previous label and
        // color in place.
        switch (detail.getStatus()) {
            case EQAS_WAIT_PAY:
                mNTTextViewStatus.setText("未支付");
                mNTTextViewStatus.setTextColor(SkinManager.getInstance().getColor(R.color.orange));
                break;
            case EQAS_PAID:
                mNTTextViewStatus.setText("待回答");
                mNTTextViewStatus.setTextColor(SkinManager.getInstance().getColor(R.color.orange));
                break;
            case EQAS_ANSWERD:
            case EQAS_ANSWERD_AGAIN:
                mNTTextViewStatus.setText("已回答");
                mNTTextViewStatus.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
                break;
            case EQAS_EXPIRED:
                mNTTextViewStatus.setText("已过期");
                mNTTextViewStatus.setTextColor(SkinManager.getInstance().getColor(R.color.red_low_value));
                break;
            case EQAS_REFUSE:
                mNTTextViewStatus.setText("已拒绝");
                mNTTextViewStatus.setTextColor(SkinManager.getInstance().getColor(R.color.red_low_value));
                break;
            case EQAS_ASKAGAIN:
                mNTTextViewStatus.setText("追问待回答");
                mNTTextViewStatus.setTextColor(SkinManager.getInstance().getColor(R.color.orange));
                break;
        }

        // An empty question hides its text view instead of leaving a blank line. Visibility is set
        // in both branches because a reused row may have hidden it.
        if (StringUtils.isEmpty(detail.getContent())) {
            mNTTextViewQuestion.setVisibility(GONE);
        } else {
            mNTTextViewQuestion.setVisibility(VISIBLE);
            mNTTextViewQuestion.setText(detail.getContent());
        }

        // For example, seeNum 12 and goodNum 3 give "12人学习，3人觉得值".
        mNTTextViewLike.setText(detail.getSeeNum() + "人学习，" + detail.getGoodNum() + "人觉得值");
        mNTTextViewReward.setText(PriceFormatter.formatPrice(true, detail.getAskMoney(), 2, null));

    }
}
