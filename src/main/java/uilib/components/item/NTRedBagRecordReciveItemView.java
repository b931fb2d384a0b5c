/*
 * Shows one received red-bag record for a KModelTopic.KGrabbed: an avatar, a nickname, a formatted
 * amount, the grab time, a badge for the lucky entry, and an extra icon shown only when the send
 * type is ESTRT_RANDOM. It inflates the same row layout as the history view, binds the six
 * annotated fields and styles the avatar. Afterwards, refreshViews fills the views from the
 * inherited item and clearViews resets them. The touch overrides pass the superclass result
 * through and add logging.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class NTRedBagRecordReciveItemView extends BaseItemView<KModelTopic.KGrabbed> {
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
    /**
     * clearViews does not touch this icon, so its visibility is whatever bindData last set.
     */
    @BindView(R.id.iv_ping)
    ImageView mImageViewPing;

    public NTRedBagRecordReciveItemView(Context context) {
        super(context);
        initView(context);
    }

    public NTRedBagRecordReciveItemView(Context context, AttributeSet attrs) {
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
        // Logs the consumed flag and action name under the CheckClick tag, then returns the
        // superclass result unchanged.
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
        // Must run before ivTouxiang is styled below, since the field is null until binding
        // assigns it.
        ButterKnife.bind(this, view);
        ivTouxiang.setCoverTyoe(2);
        ivTouxiang.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        viewParams.gravity = Gravity.CENTER;
        addView(view, viewParams);
    }

    @Override
    public void refreshViews() {
        bindData();
    }

    @Override
    public void clearViews() {
        // Resets the avatar, texts and badge so no value from an earlier item stays visible.
        ivTouxiang.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.info_avatar_default));
        tvNameRight.setText("");
        tvCount.setText("");
        tvTime.setText("");
        tvBest.setVisibility(View.GONE);
    }

    private void bindData() {
        // With no item, the method returns before touching any view, so the views keep whatever
        // clearViews or an earlier bind left there.
        if (item == null) return;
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

        // Only ESTRT_RANDOM shows the icon; every other send type, including null, takes the else
        // branch and hides it.
        if (item.getSendType() == KModelTopic.ESendType.ESTRT_RANDOM) {
            mImageViewPing.setVisibility(View.VISIBLE);
        } else {
            mImageViewPing.setVisibility(View.GONE);
        }
    }

}
