/*
 * Shows one reward record row: the giver's nickname, avatar, "good at" text and the formatted
 * amount. setRewardRecord stores the record as the tag and binds it. The avatar loads
 * asynchronously through BitmapCacheManager. avatarUrl holds the URL most recently requested, so a
 * late callback from an earlier binding cannot replace the image of a reused row. Avatar taps go
 * to the RewardRecordListener set with setIRewardRecordViewOnClick.
 */
package uilib.components.model;

import android.content.Context;
import android.graphics.Bitmap;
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

import unnamed.PriceFormatter;
import unnamed.BitmapCacheManager;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTRewardRecordItemView extends LinearLayout {

    private final static String TAG = "NTRewardRecordItemView";

    /**
     * 打赏人名字
     */
    private NTTextView nameText;
    /**
     * 打赏人头像
     */
    private NtBorderImageView avatarView;
    /**
     * 打赏人描述
     */
    private NTTextView describeText;
    /**
     * 打赏金额
     */
    private NTTextView feeText;
    /**
     * 当前绑定的头像地址
     */
    private volatile String avatarUrl;

    public NTRewardRecordItemView(Context context) {
        super(context);
        initUi(context);
    }

    public NTRewardRecordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi(context);
    }

    /**
     * Read only when the avatar is tapped, so it must be set before a tap happens.
     */
    private RewardRecordListener listener;

    /**
     * The touch overrides trace under the "NTPatienterItemView" name and return the superclass
     * result unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean ret = super.dispatchTouchEvent(event);
        Logger.trace("CheckClick", "NTPatienterItemView dispatchTouchEvent", ret, PriceFormatter.motionActionName(event.getAction()));
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = super.onTouchEvent(event);
        Logger.trace("CheckClick", "NTPatienterItemView onTouchEvent", ret, PriceFormatter.motionActionName(event.getAction()));
        return ret;
    }

    private void initUi(Context context) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(layoutParams);
        setOrientation(VERTICAL);

        LinearLayout itemLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_reward_record_item, null);
        nameText = (NTTextView) itemLayout.findViewById(R.id.tv_name);
        avatarView = (NtBorderImageView) itemLayout.findViewById(R.id.iv_avatar);
        avatarView.setCoverTyoe(2);
        describeText = (NTTextView) itemLayout.findViewById(R.id.tv_describe);
        feeText = (NTTextView) itemLayout.findViewById(R.id.tv_reward_fee);

        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams1.gravity = Gravity.CENTER;
        addView(itemLayout, layoutParams1);
    }

    /**
     * A null rewarder only logs. The earlier name, avatar, amount and click handler stay in place.
     */
    private void bindRewardRecord(final KModelTopic.KRewarder rewarder, boolean bx) {
        if (rewarder == null) {
            Logger.d(TAG, "initWithRewardRecord() item null");
        } else {
            Logger.d(TAG, "initWithRewardRecord()", rewarder);
            // The rewarder's user and that user's avatar must be non-null, because their getters
            // are called without a check.
            KRegist.KUserId userId = rewarder.getRewarder();
            nameText.setText(userId.getNickName());
            // An empty avatar URL skips loading and clears the avatar.
            setRewarderAvatar(userId.getAvatar().getRelativeUrl());
            describeText.setText(userId.getGoodAt());
            feeText.setText(PriceFormatter.formatMoney(true, rewarder.getMoney()));
            // 设置事件监听
            avatarView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // The record captured at bind time is passed. A rebind installs a new handler
                    // with the new record.
                    listener.onAvatarClick(rewarder);
                }
            });

        }

    }

    /**
     * 设置打赏人头像
     */
    private void setRewarderAvatar(final String url) {
        avatarUrl = url;
        if (!StringUtils.isEmpty(url)) {
            String cache = BitmapCacheManager.toAbsolutePath(url);
            BitmapCacheManager.getInstance().getBitmap2(0L, cache, true, url, 2, 0, true, new BitmapCacheManager.GotBitmapListener() {
                @Override
                public void onGotBitmapOnThread(long requetsId, boolean isDefaultImage, int type, String linkUrl, String cacheKey, Bitmap bitmap) {
                    // Only a non-null bitmap for the URL still bound replaces the image; if a load
                    // yields no bitmap, the current image stays.
                    if (bitmap != null && url.equals(avatarUrl))
                    {
                        avatarView.setImageBitmap(bitmap);
                    }
                }
            });
        } else {
            // An empty URL still overwrites avatarUrl. So after binding "a" and then an empty URL,
            // a late callback for "a" fails the equals check and the avatar stays blank.
            avatarView.setImageDrawable(null);
        }
    }
    public void setIRewardRecordViewOnClick(RewardRecordListener itemListener) {
        listener = itemListener;
    }

    /**
     * 打赏人信息
     */
    public void setRewardRecord(KModelTopic.KRewarder rewarder, boolean bx) {
        Logger.d(TAG, "setRewardRecord()");
        if (getTag() != null) {
            bindRewardRecord(null, false);
        }
        setTag(rewarder);
        bindRewardRecord(rewarder, bx);
    }

    /**
     * onAvatarClick receives the record bound when the handler was set.
     */
    public interface RewardRecordListener {
        void onItemClick(KModelTopic.KRewarder rewarder);

        void onAvatarClick(KModelTopic.KRewarder rewarder);
    }
}
