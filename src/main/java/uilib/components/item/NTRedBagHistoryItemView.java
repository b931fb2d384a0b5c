/*
 * Shows one red-bag history row for a KModelTopic.KGrabber: an avatar, a nickname, a formatted
 * amount, the grab time, and a badge that appears only for the lucky entry. Construction inflates
 * the row layout, binds its views into the annotated fields and styles the avatar. After that,
 * refreshViews copies the inherited item into the views and clearViews puts them back to defaults.
 * The touch overrides keep the superclass result and only add logging.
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

import com.belnora.zyj.R;

import cyviro.model.KModelTopic;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.DateUtil;
import unnamed.GlideImageLoader;
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTRedBagHistoryItemView extends BaseItemView<KModelTopic.KGrabber> {
    /**
     * ButterKnife.bind in initView assigns these fields from the inflated layout, so they stay
     * null until the constructor's call to initView has run.
     */
    @BindView(R.id.iv_touxiang)
    NtBorderImageView ivTouxiang;
    @BindView(R.id.tv_name_right)
    NTTextView tvNameRight;
    @BindView(R.id.tv_time)
    NTTextView tvTime;
    @BindView(R.id.tv_count)
    NTTextView tvCount;
    @BindView(R.id.tv_best)
    NTTextView tvBest;

    public NTRedBagHistoryItemView(Context context) {
        super(context);
        initView(context);
    }

    public NTRedBagHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consumed = super.dispatchTouchEvent(ev);
        return consumed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean consumed = super.onTouchEvent(ev);
        // Logs, under the CheckClick tag, whether the event was consumed and its action name; the
        // value returned is the superclass's, so touch handling is unchanged.
        Logger.log("CheckClick", "NTCardInfoItemView onTouchEvent", consumed, PriceFormatter.getActionName(ev.getAction()));
        return consumed;
    }

    private void initView(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(params);
        setOrientation(LinearLayout.VERTICAL);
        View view = ViewInflater.inflate(R.layout.layout_red_bag_history_item, null);
        // Binding must come before the next two lines, which use ivTouxiang and would otherwise
        // hit a null field.
        ButterKnife.bind(this, view);
        ivTouxiang.setCoverTyoe(2);
        ivTouxiang.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        viewParams.gravity = Gravity.CENTER;
        // The inflated row is added with match-parent, centered params, so it fills this vertical
        // container.
        addView(view, viewParams);
    }

    @Override
    public void refreshViews() {
        bindData();
    }

    @Override
    public void clearViews() {
        // Restores the placeholder avatar, empties every text and hides the badge, so nothing from
        // an earlier item stays visible.
        ivTouxiang.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.info_avatar_default));
        tvNameRight.setText("");
        tvCount.setText("");
        tvTime.setText("");
        tvBest.setVisibility(View.GONE);
    }

    private void bindData() {
        // item and its user info are dereferenced directly here; an empty nickname is shown as an
        // empty string rather than leaving the old text.
        String name = item.getUserInfo().getNickName();

        if (!StringUtils.isEmpty(name)) {
            tvNameRight.setText(name);
        } else {
            tvNameRight.setText("");
        }
        GlideImageLoader.getInstance().loadRelativeImageWithSize(getContext(), ivTouxiang, item.getUserInfo().getAvatar().getRelativeUrl(), 4, R.drawable.info_avatar_default);

        // The amount goes through PriceFormatter with 元 appended, and the grab time uses the
        // pattern year-month-day hour:minute.
        tvCount.setText(PriceFormatter.formatPrice(false, item.getMoney()) + "元");
        tvTime.setText(DateUtil.formatTime(item.getGrabTime(), "yyyy-MM-dd HH:mm"));

        tvBest.setVisibility(item.getLuckily() ? View.VISIBLE : View.GONE);
    }

}
