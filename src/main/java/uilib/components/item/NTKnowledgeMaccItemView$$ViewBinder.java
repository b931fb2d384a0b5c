/*
 * Finds the name text view by ID in the given source and assigns it to tvName of an
 * NTKnowledgeMaccItemView. It returns a MaccItemBinder that clears the field and drops the target
 * on unbind.
 */
package uilib.components.item;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;

public class NTKnowledgeMaccItemView$$ViewBinder<T extends NTKnowledgeMaccItemView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new NTKnowledgeMaccItemView$$ViewBinder.MaccItemBinder<>(target, finder, source);
    }

    public static class MaccItemBinder<T extends NTKnowledgeMaccItemView> implements Unbinder {
        protected T target;

        protected MaccItemBinder(T target, Finder finder, Object source) {
            this.target = target;
            target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field \'tvName\'", NTTextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // The target is null once unbind has run, so a second call throws instead of repeating
            // the clear.
            if(target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                target.tvName = null;
                this.target = null;
            }
        }
    }
}
