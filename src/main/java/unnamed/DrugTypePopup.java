package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnora.zyj.R;

/**
 * Drop-down list of the drug types (剂型) under the record page's type selector. The chosen row is
 * highlighted; tapping a row reports its index. A shade view given to show() is made visible
 * while the popup is open (the caller hides it again in its dismiss listener).
 */
public class DrugTypePopup extends PopupWindow {

    private Context context;
    private LinearLayout listLayout;
    private String[] types = new String[0];
    private boolean showNewTip;
    private int selectedIndex = 0;
    private OnTypeSelectListener onTypeSelectListener;

    public DrugTypePopup(Context context) {
        this.context = context;
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        setContentView(listLayout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // A background drawable lets outside touches dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * showNewTip marks the last type (the patent medicines) as new.
     */
    public void setTypes(String[] types, boolean showNewTip) {
        this.types = types;
        this.showNewTip = showNewTip;
        refresh();
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        refresh();
    }

    public void setOnTypeSelectListener(OnTypeSelectListener listener) {
        this.onTypeSelectListener = listener;
    }

    public void show(View anchor, View shade) {
        if (shade != null) {
            shade.setVisibility(View.VISIBLE);
        }
        showAsDropDown(anchor);
    }

    private void refresh() {
        listLayout.removeAllViews();
        int padding = ImageUtils2.dpToPx(context, 12.0F);
        for (int i = 0; i < types.length; i++) {
            final int index = i;
            TextView item = new TextView(context);
            String text = types[i];
            if (showNewTip && i == types.length - 1) {
                text = text + " (新)";
            }
            item.setText(text);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding, padding, padding);
            item.setTextColor(context.getResources().getColor(i == selectedIndex ? R.color.blue_text : R.color.item_text_33));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTypeSelectListener != null) {
                        onTypeSelectListener.onTypeSelected(index);
                    }
                }
            });
            listLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public interface OnTypeSelectListener {
        void onTypeSelected(int index);
    }
}
