/*
 * Shows one sent red-bag record for a KModelTopic.KRedPackageInfo: a label chosen from the red-bag
 * type, the formatted amount, the send time, and a grey status line with claimed and total counts.
 * It reuses the row layout and field bindings of the other red-bag rows but hides the avatar at
 * construction, so the avatar stays hidden in this class. refreshViews fills the views from the
 * inherited item and clearViews empties them. The touch overrides only add logging.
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
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.ViewInflater;

public class NTRedBagRecordSendItemView extends BaseItemView<KModelTopic.KRedPackageInfo> {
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

    public NTRedBagRecordSendItemView(Context context) {
        super(context);
        initView(context);
    }

    public NTRedBagRecordSendItemView(Context context, AttributeSet attrs) {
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
        // Logs the consumed flag and action name under the CheckClick tag and returns the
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
        // Binding must come before the avatar and tvBest are configured below, since those fields
        // are null until it runs.
        ButterKnife.bind(this, view);
        ivTouxiang.setCoverTyoe(2);
        ivTouxiang.setBorderColor(SkinManager.getInstance().getResources().getColor(R.color.circle_color));
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        viewParams.gravity = Gravity.CENTER;
        // The avatar is hidden here and nothing in this class shows it again; tvBest is turned
        // grey because it carries the status line instead of a badge.
        ivTouxiang.setVisibility(View.GONE);
        tvBest.setTextColor(SkinManager.getInstance().getColor(R.color.gray_value));
        addView(view, viewParams);
    }

    @Override
    public void refreshViews() {
        bindData();
    }

    @Override
    public void clearViews() {
        ivTouxiang.setImageResource(R.drawable.info_avatar_default);
        tvNameRight.setText("");
        tvCount.setText("");
        tvTime.setText("");
        // Unlike the other rows, tvBest is emptied rather than hidden, because here it holds the
        // status text.
        tvBest.setText("");
    }

    private void bindData() {
        // With no item, the method returns before any view changes, leaving the previous or
        // cleared content in place.
        if (item == null) return;

        // ERPTE_APP and ERPTE_OUT_APP get their own labels; any other type falls to the generic 红包
        // label.
        switch (item.getRedPackageType()) {
            case ERPTE_APP:
                tvNameRight.setText("社区红包");
                break;
            case ERPTE_OUT_APP:
                tvNameRight.setText("患者红包");
                break;
            default:
                tvNameRight.setText("红包");
                break;
        }

        tvCount.setText(PriceFormatter.formatPrice(false, item.getMoney()) + "元");
        tvTime.setText(DateUtil.formatTime(item.getSendTime(), "yyyy-MM-dd HH:mm"));


        String status = "";
        // Status codes 1 to 5 map to fixed labels; any other value leaves status empty, so only
        // the counts appear.
        switch (item.getRedPackageStatusValue()) {
            case 1:
                status = "未支付";
                break;
            case 2:
                status = "进行中";
                break;
            case 3:
                status = "已领完";
                break;
            case 4:
                status = "已过期";
                break;
            case 5:
                status = "已失效";
                break;
        }
        // For example, status 2 with 3 grabbed out of 10 gives 进行中3/10, while status 7 with the
        // same counts gives just 3/10.
        tvBest.setText(status + String.valueOf(item.getGrabNum()) + "/" + String.valueOf(item.getNum()));
    }

}
