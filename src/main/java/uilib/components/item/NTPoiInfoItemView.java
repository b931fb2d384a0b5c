package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mapapi.search.core.PoiInfo;
import com.belnora.zyj.R;

import uilib.components.NTTextView;

import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.StringUtils;
import unnamed.ViewInflater;

/**
 * Search result row showing a place name and address. The tag holds the PoiInfo last passed to
 * setPoi.
 */
public class NTPoiInfoItemView extends LinearLayout {
    private NTTextView nameView;
    private NTTextView addressView;

    public NTPoiInfoItemView(Context context) {
        super(context);
        init(context);
    }

    public NTPoiInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean onclick=super.dispatchTouchEvent(event);
        Logger.log("CheckClick","NTGoodRecipelItemView dispatchTouchEvent",onclick,PriceFormatter.actionToString(event.getAction()));
        return onclick;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onclick=super.onTouchEvent(event);
        Logger.log("CheckClick", "NTGoodRecipelItemView onTouchEvent",onclick,PriceFormatter.actionToString(event.getAction()));
        return onclick;
    }

    /**
     * Added without params, so the content gets LinearLayout's default wrap-content size.
     */
    private void init(Context context) {
        RelativeLayout content = (RelativeLayout) ViewInflater.inflate(R.layout.layout_search_address_item, null);
        nameView = (NTTextView) content.findViewById(R.id.tv_name);
        addressView = (NTTextView) content.findViewById(R.id.tv_address);

        addView(content);
    }

    /**
     * A null entry clears the name and address, which a reused row gets first, so an empty name or
     * address leaves no earlier text.
     * The address is shown as is when it already contains the value built from the city and the
     * suffix character. Otherwise the city is put in front.
     */
    private void bindPoi(PoiInfo data, boolean selected) {
        if (data == null) {
            nameView.setText("");
            addressView.setText("");
            return;
        }
        if (!StringUtils.isEmpty(data.name)) {
            nameView.setText(data.name);
        }
        if (!StringUtils.isEmpty(data.address)) {
            if (data.address.contains(PriceFormatter.AddressFormatter.concat(data.city, "\u5e02")))
                addressView.setText(data.address);
            else
                addressView.setText(data.city + data.address);
        }

    }

    public void setPoi(PoiInfo data, boolean selected) {
        if (this.getTag() != null) {
            bindPoi(null, selected);
        }
        this.setTag(data);
        bindPoi(data, selected);
    }

}
