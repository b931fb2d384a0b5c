/*
 * Finds the single name text view by ID in the given source and assigns it to the tvName field of
 * an NTKnowledgeAcuPointItemView. It returns an AcuPointItemBinder whose unbind clears that field
 * and drops its own target.
 */
package uilib.components.item;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;

public class NTKnowledgeAcuPointItemView$$ViewBinder<T extends NTKnowledgeAcuPointItemView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new NTKnowledgeAcuPointItemView$$ViewBinder.AcuPointItemBinder<>(target, finder, source);
    }

    public static class AcuPointItemBinder<T extends NTKnowledgeAcuPointItemView> implements Unbinder {
        protected T target;

        protected AcuPointItemBinder(T target, Finder finder, Object source) {
            this.target = target;
            target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field \'tvName\'", NTTextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind already ran. Calling it again throws
            // IllegalStateException instead of passing silently.
            if(target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                target.tvName = null;
                this.target = null;
            }
        }
    }
}
