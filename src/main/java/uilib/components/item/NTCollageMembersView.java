/*
 * Row view for one group member: an avatar, a nickname, a captain badge and the join time.
 * initView inflates the layout, binds its views through Butter Knife and sets the avatar's cover
 * type. refreshViews fills the views from the inherited item and makes the row visible, while
 * clearViews hides the whole row. The avatar carries an @OnClick handler that the binder wires up.
 * Touch calls defer to the superclass and log the result.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnora.zyj.R;

import cyviro.model.KModelBase;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.PriceFormatter;
import unnamed.ViewInflater;
import unnamed.Logger;
import unnamed.DateUtil;
import unnamed.GlideImageLoader;
import unnamed.StringUtils;

public class NTCollageMembersView extends BaseItemView<KModelBase.KCollageUser> {

    /**
     * Package-visible so the binder in this package can assign it; it is null until
     * ButterKnife.bind runs.
     */
    @BindView(R.id.iv_avatar)
    NtBorderImageView mNtBorderImageViewAvatar;

    @BindView(R.id.tv_name)
    NTTextView mNTTextViewName;

    @BindView(R.id.tv_degree)
    NTTextView mNTTextViewDegree;

    @BindView(R.id.tv_time)
    NTTextView mNTTextViewTime;

    public NTCollageMembersView(Context context) {
        super(context);
        initView(context);
    }

    public NTCollageMembersView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        Logger.log("CheckClick", "NTWalletItemView dispatchTouchEvent", result, PriceFormatter.getActionName(ev.getAction()));
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        Logger.log("CheckClick", "NTWalletItemView onTouchEvent", result, PriceFormatter.getActionName(event.getAction()));
        return result;
    }

    private void initView(Context context){
        LinearLayout.LayoutParams lpRoot = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpRoot.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(lpRoot);
        setOrientation(VERTICAL);

        LinearLayout root = (LinearLayout) ViewInflater.inflate(R.layout.list_item_collage_members, null);
        ButterKnife.bind(this, root);

        // Cover type 2 is set on the border image view before any image is loaded.
        mNtBorderImageViewAvatar.setCoverTyoe(2);

        LinearLayout.LayoutParams lpItem = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpItem.gravity = Gravity.CENTER;
        addView(root, lpItem);
    }

    @Override
    public void refreshViews() {
        // Visibility is restored here because clearViews hides the row instead of blanking its
        // texts.
        this.setVisibility(VISIBLE);
        // With an empty avatar URL nothing is loaded and the image view is cleared.
        if (!StringUtils.isEmpty(item.getUserId().getAvatar().getRelativeUrl())) {
            // Loads the relative URL through GlideImageLoader's shared instance, with 4 passed as
            // the corner value.
            loadAvatar(item.getUserId().getAvatar().getRelativeUrl(),
                    mNtBorderImageViewAvatar, 4);
        } else {
            mNtBorderImageViewAvatar.setImageDrawable(null);
        }
        mNTTextViewName.setText(item.getUserId().getNickName());
        // The degree view serves as a captain badge and is visible only when getCaptain returns
        // true.
        if (item.getCaptain()){
            mNTTextViewDegree.setVisibility(VISIBLE);
        }else {
            mNTTextViewDegree.setVisibility(GONE);
        }
        // The join time is formatted to the minute and followed by three spaces and a fixed
        // suffix.
        mNTTextViewTime.setText(DateUtil.formatTime(item.getJoinTime(),"yyyy-MM-dd HH:mm") + "   参团");
    }

    @Override
    public void clearViews() {
        // Only hides the row; the texts and avatar keep their old values until the next
        // refreshViews.
        this.setVisibility(GONE);
    }

    private void loadAvatar(String url, NtBorderImageView circleView, int rectRound){
        GlideImageLoader.getInstance().loadRelativeImage(getContext(),circleView, url, rectRound);
    }

    @OnClick({R.id.iv_avatar})
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }
}
