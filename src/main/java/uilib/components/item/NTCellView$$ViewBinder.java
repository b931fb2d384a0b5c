/*
 * Butter Knife binder for NTCellView. The unbinder's constructor finds the date text view and the
 * grid by id in the source view and stores them in the cell view's fields. unbind clears both
 * fields and then the target, and throws if it is called again.
 */
package uilib.components.item;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.view.NoScrollGridView;

import uilib.components.NTTextView;

public class NTCellView$$ViewBinder<T extends NTCellView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new CellViewUnbinder<>(target, finder, source);
    }

    public static class CellViewUnbinder<T extends NTCellView> implements Unbinder {
        protected T target;

        protected CellViewUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // NTCellView members:
            // mNTTextView
            // mGridViewCell
            target.mNTTextView = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mNTTextView'", NTTextView.class);
            target.mGridViewCell = finder.findRequiredViewAsType(source, R.id.gl_cell, "field 'mGridViewCell'", NoScrollGridView.class);
        }

        @Override
        public void unbind() {
            // target is nulled last, so a second unbind finds it null and throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // NTCellView members:
            // mNTTextView
            // mGridViewCell
            target.mNTTextView = null;
            target.mGridViewCell = null;
            target = null;
        }
    }
}
