/*
 * Shows one KModelRecipel.KKbMacc entry as a single name line, using the same list-item layout as
 * the acupoint and recipe views. Construction sets this view to fill its parent with vertical
 * orientation, binds tvName from the inflated content and adds the content centered. refreshViews
 * shows the item's name, and clearViews empties it.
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

import cyviro.model.KModelRecipel;

import uilib.components.NTTextView;

import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.ViewInflater;

public class NTKnowledgeMaccItemView extends BaseItemView<KModelRecipel.KKbMacc> {

    public NTKnowledgeMaccItemView(Context context) {
        super(context);
        initView(context);
    }

    public NTKnowledgeMaccItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean retValue = super.onTouchEvent(event);
        Logger.log("CheckClick", "NTCardInfoItemView onTouchEvent", retValue, PriceFormatter.actionName(event.getAction()));
        return retValue;
    }
    @BindView(R.id.tv_name)
    NTTextView tvName;

    /**
     * ButterKnife.bind must come before any use of tvName. A new LayoutParams is built for the
     * child so the centered gravity does not change the object already given to setLayoutParams.
     */
    private void initView(Context context) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(params);
        setOrientation(LinearLayout.VERTICAL);
        View contentView = ViewInflater.inflate(R.layout.layout_list_item_knowledge_recipe, null);
        ButterKnife.bind(this, contentView);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(contentView, params);
    }

    @Override
    public void refreshViews() {
        // Needs a non-null item.
        tvName.setText(item.getName());
    }

    @Override
    public void clearViews() {
        tvName.setText("");
    }
}
