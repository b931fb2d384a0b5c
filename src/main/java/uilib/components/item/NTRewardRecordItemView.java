/*
 * A LinearLayout row showing one rewarder: avatar, nickname, the user's good-at text and the
 * formatted reward money. init inflates layout_reward_record_item, looks up the four child views
 * and adds the layout as the row's child. setRewarder stores the rewarder in the view tag and
 * fills the views through bindRewarder, which also wires avatar taps to the listener. The click
 * handler reads mListener when the tap happens, so the listener can be set before or after
 * binding.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import cyviro.core.KRegist;
import cyviro.model.KModelTopic;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.GlideImageLoader;
import unnamed.PriceFormatter;
import unnamed.ViewInflater;
import unnamed.Logger;

public class NTRewardRecordItemView extends LinearLayout {

    //头像
    private NtBorderImageView mAvatarView;
    //名字
    private NTTextView mNameText;
    //擅长领域
    private NTTextView mDescribeText;
    //赏金金额
    private NTTextView mRewardFeeText;


    public NTRewardRecordItemView(Context context) {
        super(context);
        init(context);
    }

    public NTRewardRecordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean b = super.dispatchTouchEvent(ev);
        Logger.log("CheckClick", "NTPatienterItemView dispatchTouchEvent", b, PriceFormatter.actionToString(ev.getAction()));
        return b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean b = super.onTouchEvent(event);
        Logger.log("CheckClick", "NTPatienterItemView onTouchEvent", b, PriceFormatter.actionToString(event.getAction()));
        return b;
    }

    /**
     * The child views are found by id in the inflated layout and kept in fields, because
     * bindRewarder writes to them on every bind.
     */
    private void init(Context context) {
        LinearLayout.LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        flp.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(flp);
        setOrientation(VERTICAL);

        LinearLayout ll = (LinearLayout) ViewInflater.inflate(R.layout.layout_reward_record_item, null);
        mNameText = (NTTextView) ll.findViewById(R.id.tv_name);
        mAvatarView = (NtBorderImageView) ll.findViewById(R.id.iv_avatar);
        mAvatarView.setCoverTyoe(2);
        mDescribeText = (NTTextView) ll.findViewById(R.id.tv_describe);
        mRewardFeeText = (NTTextView) ll.findViewById(R.id.tv_reward_fee);

        flp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        flp.gravity = Gravity.CENTER;
        this.addView(ll, flp);
    }


    /**
     * A null rewarder returns without touching any view, so clearing in setRewarder leaves the old
     * values shown until the following non-null bind overwrites every field.
     */
    private void bindRewarder(final KModelTopic.KRewarder rewarder, boolean refresh) {
        if (rewarder == null) {
            return;
        }
        // The rewarder's user and that user's avatar must be non-null, since nickname, avatar URL
        // and good-at text are read from them without checks.
        KRegist.KUserId userId = rewarder.getRewarder();
        mNameText.setText(userId.getNickName());
        setRewarderAvatar(userId.getAvatar().getRelativeUrl());
        mDescribeText.setText(userId.getGoodAt());
        mRewardFeeText.setText(PriceFormatter.formatMoney(true, rewarder.getMoney()));
        // A new click listener replaces the old one on each bind and captures this rewarder, so a
        // tap always reports the row's current data.
        mAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAvatarClick(rewarder);
                }
            }
        });
    }

    private void setRewarderAvatar(String url) {
        GlideImageLoader.getInstance().loadRelativeImage(getContext(), mAvatarView, url, 4);
    }

    public void setIRewardRecordViewOnClick(RewardRecordListener listener) {
        this.mListener = listener;
    }

    /**
     * The tag is replaced by the new rewarder on each call, even when the rewarder is null.
     */
    public void setRewarder(KModelTopic.KRewarder rewarder, boolean refresh) {
        Object o = getTag();
        if (o != null) {
            bindRewarder(null, false);
        }
        setTag(rewarder);
        bindRewarder(rewarder, refresh);
    }

    /**
     * Null until setIRewardRecordViewOnClick is called; while it is null, avatar taps do nothing.
     */
    private RewardRecordListener mListener;


    public interface RewardRecordListener {
        void onRewarderSelected(KModelTopic.KRewarder rewarder);
        void onAvatarClick(KModelTopic.KRewarder rewarder);
    }

}
