/*
 * Makes a full-size topic row with zero side padding whose HomeColumnItemBinder in slot 1 reads a
 * NewTopicItemData. bind is public and can be called after the no-argument constructor. Until bind
 * runs, data is null, so getSubscribe and updateSubscribe need bind to have run first.
 */
package unnamed;

import android.widget.RelativeLayout;

import cyviro.model.KModelSubscribe;

import uilib.components.item.NTNewTopicView;

/**
 * 新话题数据模型
 */
public class NewTopicItemModel extends ElementItemModel {

    private NewTopicItemData data;

    public static int MODE_DEFAULT = 1;

    public static int MODE_DISABLED = 2;

    public NewTopicItemModel() {
        super((short) 13, 5);
    }

    public NewTopicItemModel(KModelSubscribe.KSubscribe subscribe, NTNewTopicView.ITopicViewListener callback, int
            mode) {
        super((short) 13, 5);
        bind(subscribe, callback, mode);
    }

    /**
     * Calling bind again replaces the data and the binder and resets the tag, padding, background
     * and layout params.
     */
    public void bind(KModelSubscribe.KSubscribe subscribe, NTNewTopicView.ITopicViewListener callback, int mode) {
        setTag(subscribe);
        setPaddingLeft(0);
        setPaddingRight(0);
        // Only MODE_DISABLED gets the gray background. Other modes, including MODE_DEFAULT, have
        // the background cleared.
        if (MODE_DISABLED == mode) {
            setBackground(ViewInflater.getDrawable(AppConfig.APP_CONTEXT, com.belnora.zyj.R.drawable.item_bg_gray));
        } else {
            setBackground(null);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        data = new NewTopicItemData(subscribe, callback);
        HomeColumnItemBinder binder = new HomeColumnItemBinder(data);
        binders[1] = binder;
    }

    public KModelSubscribe.KSubscribe getSubscribe() {
        return data.getSubscribe();
    }

    public void updateSubscribe(KModelSubscribe.KSubscribe subscribe, boolean update) {
        // Delegates to the data only; the row's tag still refers to the subscribe given to bind.
        data.updateSubscribe(subscribe, update);
    }
}
