/*
 * Builds a prescription row with no right padding, whose GoodRecipelBinder in slot 1 reads a
 * RecipelItemData. The model keeps no reference to that data.
 */
package unnamed;

import cyviro.model.KModelRecipel;

import uilib.components.item.NTGoodRecipelItemView;

/**
 * 处方项数据模型
 */
public class RecipelItemModel extends ElementItemModel {

    public RecipelItemModel(KModelRecipel.KRecipel recipel, boolean showName, NTGoodRecipelItemView.ItemClickListener
            click) {
        super((short) 13, 5);
        bind(recipel, showName, click);
    }

    private void bind(KModelRecipel.KRecipel recipel, boolean showName, NTGoodRecipelItemView.ItemClickListener
            click) {
        setTag(recipel);
        setPaddingRight(0);
        // The showName argument is stored as the data's selected flag.
        RecipelItemData recipelItem = new RecipelItemData(recipel, showName, click);
        GoodRecipelBinder binder = new GoodRecipelBinder(recipelItem);
        binders[1] = binder;
    }

    public interface RecipelCallback {
        void onAction();
    }
}
