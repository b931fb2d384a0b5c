/*
 * Connects BaseListFragment's list view and empty-state layout to the views in an inflated layout,
 * and disconnects them later. bind hands the work to an unbinder. Its constructor looks up both
 * views by id and assigns them to the fragment. Its unbind clears those fields, so the fragment
 * holds no views after its view is gone.
 */
package com.belnora.zyj.ui.fragment;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.list.NTRefreshListView;

public class BaseListFragment$$ViewBinder<T extends BaseListFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        return new BaseListViewUnbinder<T>(target, finder, source);
    }


    public static class BaseListViewUnbinder<T extends BaseListFragment> implements Unbinder {
        protected T target;

        protected BaseListViewUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // findRequiredViewAsType fails with an exception when the id is absent or the view has
            // another type, so the layout must contain both ids.
            target.mListview = finder.findRequiredViewAsType(source, R.id.listview, "field 'mListview'", NTRefreshListView.class);
            target.mLinearLayoutDefaultEmpty = finder.findRequiredViewAsType(source, R.id.ll_default_empty, "field 'mLinearLayoutDefaultEmpty'", LinearLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind call finds target already null and throws, so each binding can be
            // cleared only once.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mListview = null;
            target.mLinearLayoutDefaultEmpty = null;

            this.target = null;
        }
    }
}
