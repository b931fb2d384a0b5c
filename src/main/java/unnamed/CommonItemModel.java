/*
 * Creates a row for one media item with a gray background and zero side padding. bind builds a
 * CommonItemData and puts its CommonItemBinder in slot 1. The model keeps that data so getItem
 * reads back whatever the data currently holds.
 */
package unnamed;

import com.belnora.zyj.model.ZYJData;

import uilib.components.item.NTCommonItemView;

public class CommonItemModel extends ElementItemModel {

    public static final int TYPE_ZERO = 0;

    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;

    public static final int TYPE_THREE = 3;

    private CommonItemData data;

    public CommonItemModel(ZYJData.MediaInfo item, NTCommonItemView.OnUserClickListener callback, int mode, boolean
            enabled) {
        super((short) 13, 5);
        bind(item, callback, mode, enabled);
    }

    private void bind(ZYJData.MediaInfo item, NTCommonItemView.OnUserClickListener callback, int mode, boolean
            enabled) {
        setTag(item);
        setPaddingLeft(0);
        setPaddingRight(0);
        // The background is set on every call, whatever the mode, unlike the type-dependent choice
        // in CardInfoItemModel.
        setBackground(ViewInflater.getDrawable(AppConfig.APP_CONTEXT, com.belnora.zyj.R.drawable.item_bg_gray));
        data = new CommonItemData(item, callback, mode, enabled);
        CommonItemBinder binder = new CommonItemBinder(data);
        binders[1] = binder;
    }

    public ZYJData.MediaInfo getItem() {
        return data.getItem();
    }

    public interface CommonCallback {
        void onAction();
    }
}
