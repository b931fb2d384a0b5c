/*
 * Carries one recipe book entry for a list row, together with its click listener, the tab it was
 * located from and a selection flag. Only the book can change after construction.
 */
package unnamed;

import cyviro.model.KModelRecipel;

import uilib.components.item.NTRecipeContentItemView;

public class RecipeData extends BaseModel {
    private KModelRecipel.KRecipelBook book;
    private NTRecipeContentItemView.RecipelClickListener callback;
    private int locateTab;
    private boolean isSelected;

    public RecipeData(KModelRecipel.KRecipelBook book, NTRecipeContentItemView.RecipelClickListener callback, int locateTab, boolean isSelected) {
        this.book= book;
        this.callback = callback;
        this.locateTab= locateTab;
        this.isSelected= isSelected;

    }

    public void setBook(KModelRecipel.KRecipelBook book) {
        // This compares references, so passing the same object after changing its contents does
        // not mark it dirty.
        if (this.book != book) {
            this.book = book;
            dirty = true;
        }
    }

    public KModelRecipel.KRecipelBook getBook() {
        return book;
    }

    public NTRecipeContentItemView.RecipelClickListener getCallback() {
        return callback;
    }

    public int getLocateTab() {
        return locateTab;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
