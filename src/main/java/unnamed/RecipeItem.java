/*
 * Builds a view-type-13 list row for a recipe book. It wraps the book, the listener, the tab and
 * the selection flag in a RecipeData and hands that to a RecipeContentBinder. The book is also
 * stored as the row's tag, and getBook reads it back from the holder.
 */
package unnamed;

import cyviro.model.KModelRecipel;

import uilib.components.item.NTRecipeContentItemView;

public class RecipeItem extends ElementItemModel {
    private RecipeData holder;

    public interface RecipeCallback {

        void onClick();

    }

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SELECTED = 1;
    public static final int TYPE_LOCKED = 2;
    public static final int TYPE_HIDDEN = 3;
    public static final int TYPE_DISABLED = 4;


    public RecipeItem(KModelRecipel.KRecipelBook book, NTRecipeContentItemView.RecipelClickListener callback, int locateTab, boolean isSelected) {
        super((short) 13, 5);
        // Only rows located from tab 2 get the gray background; other tabs keep the inherited
        // background.
        if (2 == locateTab) {
            setBackground(ViewInflater.getDrawable(AppConfig.APP_CONTEXT, com.belnora.zyj.R.drawable.item_bg_gray));
        }
        init(book, callback, locateTab, isSelected);
    }

    private void init(KModelRecipel.KRecipelBook book, NTRecipeContentItemView.RecipelClickListener callback, int locateTab, boolean isSelected) {
        setTag(book);
        holder = new RecipeData(book, callback, locateTab, isSelected);
        RecipeContentBinder componentBinder = new RecipeContentBinder(holder);
        binders[1] = componentBinder;
    }

    public KModelRecipel.KRecipelBook getBook() {
        return holder.getBook();
    }

}
