/*
 * Binds the two child views of an NTResourceView by resource id and returns an Unbinder that
 * clears them again. The unbinder's constructor looks up tv_time and gl_cell in the source view
 * and assigns them to the target's fields. unbind nulls those fields and its own target reference.
 */
package uilib.components.item;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.view.NoScrollGridView;

import uilib.components.NTTextView;

public class NTResourceView$$ViewBinder<T extends NTResourceView> implements ViewBinder<T> {
	@Override
	public Unbinder bind(Finder finder, T target, Object source) {
		return new ResourceViewUnbinder<>(target, finder, source);
	}

	public static class ResourceViewUnbinder<T extends NTResourceView> implements Unbinder {
		protected T target;

		protected ResourceViewUnbinder(T target, Finder finder, Object source) {
			this.target = target;

			// Butterknife's findRequiredViewAsType fails with an exception if the id is absent or
			// the view is of another type, so both ids must exist in the source layout.
			target.mNTTextView = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mNTTextView'", NTTextView.class);
			target.mGridViewCell = finder.findRequiredViewAsType(source, R.id.gl_cell, "field 'mGridViewCell'", NoScrollGridView.class);
		}

		@Override public void unbind() {
			T target = this.target;
			if (target == null) throw new IllegalStateException("Bindings already cleared.");

			target.mNTTextView = null;
			target.mGridViewCell = null;


			this.target = null;
		}
	}
}
