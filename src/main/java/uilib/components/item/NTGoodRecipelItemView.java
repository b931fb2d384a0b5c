/*
 * Shows one saved prescription as a list row: its name, the drug type name, a timestamp, a
 * one-line drug list, and an edit icon. It extends LinearLayout directly. init inflates
 * layout_goodrecipel_item, keeps references to its children, and wires the icon's click to the
 * listener's onEditClick. setRecipel stores the prescription as the view tag and binds it through
 * bindRecipel. setIGoodRecipelViewOnClick supplies the listener. The icon's click handler uses
 * both the listener and the last bound recipel, so both should be set before the icon can be
 * tapped.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelRecipel;

import uilib.components.NTTextView;

import unnamed.DateUtil;
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.RecipelUtils;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTGoodRecipelItemView extends LinearLayout {
    // 条目点击回调
    public interface ItemClickListener {
        void onItemClick(KModelRecipel.KRecipel recipel);

        void onEditClick(KModelRecipel.KRecipel recipel);
    }

    private NTTextView nameView;
    private NTTextView timeView;
    private NTTextView drugListView;
    private ImageView iconView;
    private NTTextView typeView;

    /**
     * The last prescription passed to bindRecipel that was not null. A null argument leaves it
     * unchanged. The edit click reports this value.
     */
    private KModelRecipel.KRecipel recipel;
    private ItemClickListener listener;

    public NTGoodRecipelItemView(Context context) {
        super(context);
        init(context);
    }

    public NTGoodRecipelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isDispatch = super.dispatchTouchEvent(ev);
        Logger.log("CheckClick", "NTGoodRecipelItemView dispatchTouchEvent", isDispatch, PriceFormatter.actionName(ev.getAction()));
        return isDispatch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        Logger.log("CheckClick", "NTGoodRecipelItemView onTouchEvent", result, PriceFormatter.actionName(event.getAction()));
        return result;
    }
    private void init(Context context) {
        RelativeLayout view = (RelativeLayout) ViewInflater.inflate(R.layout.layout_goodrecipel_item, null);
        nameView = (NTTextView) view.findViewById(R.id.goodrecipel_name);
        typeView = (NTTextView) view.findViewById(R.id.tv_type);
        timeView = (NTTextView) view.findViewById(R.id.goodrecipel_time);
        drugListView = (NTTextView) view.findViewById(R.id.tv_drug_list);
        iconView = (ImageView) view.findViewById(R.id.goodrecipel_icon);
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither listener nor recipel is null-checked here, so a tap before
                // setIGoodRecipelViewOnClick and setRecipel have run reaches a null reference.
                listener.onEditClick(recipel);
            }
        });
        // Unlike the other item views, no orientation or layout params are set. The inflated root
        // is added with LinearLayout's defaults.
        addView(view);
    }

    /**
     * A null recipel returns at once and leaves the views untouched. An empty name clears the
     * previous one.
     */
    private void bindRecipel(KModelRecipel.KRecipel recipel, boolean notEdit) {
        if (recipel == null) {
            return;
        }
        this.recipel = recipel;
        if (!StringUtils.isEmpty(recipel.getName())) {
            nameView.setText(recipel.getName());
        } else {
            nameView.setText("");
        }
        typeView.setText(RecipelUtils.getDrugTypeName(this.recipel.getRecipelType(), null));
        timeView.setText(DateUtil.formatTime(recipel.getTimestamp(), "yyyy-MM-dd kk:mm"));
        StringBuilder builder = new StringBuilder();
        // Builds the drug line. For example, drug 黄芪 with remark 先煎 and num 10 gives "黄芪(先煎)10g
        // ". An empty remark drops the parentheses. Every entry, including the last, ends in two
        // spaces, and an empty list gives empty text.
        for (int i = 0; i < this.recipel.getDrugItemsList().size(); i++) {
            KModelRecipel.KDrugItem drugItem = this.recipel.getDrugItemsList().get(i);
            builder.append(drugItem.getDrug().getName());
            if (!StringUtils.isEmpty(drugItem.getRemark())) {
                builder.append("(" + drugItem.getRemark() + ")");
            }
            builder.append(drugItem.getNum());
            builder.append("g  ");
        }
        drugListView.setText(builder.toString());
        // notEdit hides the icon. Otherwise the icon is shown with the edit drawable from
        // SkinManager.
        if (notEdit) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_edit_recipe_content));
        }
    }

    /**
     * bindRecipel(null) returns at once, so the earlier call leaves the views as they are and the
     * result depends only on the second call. A null r sets the tag to null and keeps the previous
     * contents on screen.
     */
    public void setRecipel(KModelRecipel.KRecipel r, boolean notEdit) {
        if (this.getTag() != null) {
            bindRecipel(null, notEdit);
        }
        this.setTag(r);
        bindRecipel(r, notEdit);
    }

    public void setIGoodRecipelViewOnClick(ItemClickListener li) {
        this.listener = li;
    }
}
