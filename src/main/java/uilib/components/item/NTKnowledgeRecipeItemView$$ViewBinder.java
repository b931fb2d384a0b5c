/*
 * Finds the name text view by ID in the given source and stores it in tvName of an
 * NTKnowledgeRecipeItemView. The returned RecipeItemBinder keeps that target only until unbind
 * nulls the field.
 */
package uilib.components.item;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;

public class NTKnowledgeRecipeItemView$$ViewBinder<T extends NTKnowledgeRecipeItemView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new NTKnowledgeRecipeItemView$$ViewBinder.RecipeItemBinder<>(target, finder, source);
    }

    public static class RecipeItemBinder<T extends NTKnowledgeRecipeItemView> implements Unbinder {
        protected T target;

        protected RecipeItemBinder(T target, Finder finder, Object source) {
            this.target = target;
            // Fails at bind time if the layout has no view with this ID or if that view is not an
            // NTTextView.
            target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field \'tvName\'", NTTextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Repeat unbind calls throw.
            if(target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                target.tvName = null;
                this.target = null;
            }
        }
    }
}
