/*
 * Renders one paid question-and-answer row: answerer avatar and name, ask price, question, answer
 * text and the watch and approval counts. The constructors inflate layout_qa_ask, bind the fields
 * against that inflated view and add it as the only child. setData is the entry point: it keeps
 * the shown item in the view tag and calls bindData. bindData either blanks the row for null or
 * hands the item's qaAskDetail and topic to fillAskDetail. The touch overrides only log the
 * dispatch result and action name, and return it unchanged.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;

import cyviro.model.KModelCell;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.CommonEngine;
import unnamed.PriceFormatter;
import unnamed.ActivityUtil;
import unnamed.ViewInflater;
import unnamed.Logger;
import unnamed.GlideImageLoader;
import unnamed.StringUtils;

public class NTQAAskView extends LinearLayout {
    @BindView(R.id.iv_image) NtBorderImageView mNtBorderImageView;
    @BindView(R.id.tv_name) NTTextView mNTTextViewName;
    @BindView(R.id.tv_money) NTTextView mNTTextViewMoney;
    @BindView(R.id.tv_title) NTTextView mNTTextViewTitle;
    @BindView(R.id.tv_content) NTTextView mNTTextViewContent;
    @BindView(R.id.tv_value) NTTextView mNTTextViewValue;
    @BindView(R.id.iv_like) ImageView mImageViewLike;

    public NTQAAskView(Context context) {
        super(context);
        initView(context);
    }

    public NTQAAskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * super's return value is logged and passed back untouched, so logging never changes which
     * view consumes the event.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        Logger.log("CheckClick", "NTNewTopicView dispatchTouchEvent", result,
                PriceFormatter.actionName(ev.getAction()));
        return result;
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);
        Logger.log("CheckClick", "NTNewTopicView onTouchEvent", result,
                PriceFormatter.actionName(ev.getAction()));
        return result;
    }

    /**
     * The fields are bound against mainView before it is added, because they must be set before
     * setCoverTyoe uses mNtBorderImageView.
     */
    public void initView(Context context) {
        View mainView = ViewInflater.inflate(R.layout.layout_qa_ask, null);
        ButterKnife.bind(this, mainView);
        mNtBorderImageView.setCoverTyoe(2);
        FrameLayout.LayoutParams childLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        childLP.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        addView(mainView, childLP);
    }

    private void bindData(ZYJData.CellItem item) {
        // A null item blanks every text and restores the default avatar. It does not touch the
        // like icon, the content view's visibility or the avatar click listener.
        if (item == null) {
            mNtBorderImageView.setImageResource(R.drawable.info_avatar_default);
            mNTTextViewName.setText("");
            mNTTextViewMoney.setText("");
            mNTTextViewTitle.setText("");
            mNTTextViewContent.setText("");
            mNTTextViewValue.setText("");
            return;
        }
        fillAskDetail(item.qaAskDetail, item.topic);
    }

    /**
     * Each call records a view of the topic through CommonEngine, so binding the same item
     * repeatedly records it repeatedly; setData's tag check is what prevents that for an unchanged
     * item.
     */
    private void fillAskDetail(final KModelCell.KQaAskDetail askDetail, KModelCell.KTopic topic) {
        CommonEngine.getInstance().recordTopicView(topic);
        GlideImageLoader.getInstance()
                .loadRelativeImage(getContext(), mNtBorderImageView, askDetail.getDoctor()
                        .getAvatar()
                        .getRelativeUrl(), 4);
        // The listener captures this askDetail, and each bind replaces the previous listener, so a
        // tap always opens the doctor currently shown.
        mNtBorderImageView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                ActivityUtil.openUserInfo(getContext(),
                        askDetail.getDoctor().getUserName(),
                        askDetail.getDoctor().getNickName());
            }
        });
        mNTTextViewName.setText(askDetail.getDoctor().getNickName() + "的回答");
        // An ask price of 0 shows the free label; any other amount goes through formatPrice.
        if (askDetail.getAskMoney() == 0) {
            mNTTextViewMoney.setText("免费");
        } else {
            mNTTextViewMoney.setText(PriceFormatter.formatPrice(true, askDetail.getAskMoney(), 2, null));
        }
        mNTTextViewTitle.setText(askDetail.getContent());
        // If the answer has no text, the content line is removed from the layout rather than left
        // as empty space.
        if (StringUtils.isEmpty(askDetail.getQaAnswerDetail().getContent())) {
            mNTTextViewContent.setVisibility(View.GONE);
        } else {
            mNTTextViewContent.setVisibility(View.VISIBLE);
            mNTTextViewContent.setText(askDetail.getQaAnswerDetail().getContent());
        }
        // For example, seeNum 12 and goodNum 3 produce "12人围观，3人觉得值".
        mNTTextViewValue.setText(askDetail.getSeeNum() + "人围观，" + askDetail.getGoodNum() + "人觉得值");
    }

    public void setData(ZYJData.CellItem data) {
        // Skip rebinding when the same data is already shown; otherwise clear the old content first.
        if (getTag() != null) {
            // The check is by reference, not equals: passing the very same object returns at once,
            // while an equal but distinct object clears the row and binds it again. On the first
            // call the tag is null, so nothing is cleared before binding.
            boolean replace = getTag() != data;
            if (!replace) {
                return;
            } else {
                bindData(null);
            }
        }
        setTag(data);
        bindData(data);
    }
}
