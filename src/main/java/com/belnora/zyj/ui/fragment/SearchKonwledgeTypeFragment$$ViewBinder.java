/*
 * Connects SearchKonwledgeTypeFragment's result list and empty-state layout to the views in an
 * inflated layout, and releases them later. bind delegates to an unbinder whose constructor looks
 * up both views by id and assigns them to the fragment's fields. Its unbind nulls those fields, so
 * the fragment keeps no view references once its view is destroyed.
 */
package com.belnora.zyj.ui.fragment;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.list.NTRefreshListView;

public class SearchKonwledgeTypeFragment$$ViewBinder<T extends SearchKonwledgeTypeFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        return new SearchViewUnbinder<>(target, finder, source);
    }


    public static class SearchViewUnbinder<T extends SearchKonwledgeTypeFragment> implements Unbinder {
        protected T target;

        protected SearchViewUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // findRequiredViewAsType throws when the id is missing or the view is of another type,
            // so the layout must provide both ids.
            target.mNTRestultListView = finder.findRequiredViewAsType(source, R.id.listview, "field 'mNTRestultListView'", NTRefreshListView.class);
            target.mLinearLayoutEmpty = finder.findRequiredViewAsType(source, R.id.ll_default_empty, "field 'mLinearLayoutEmpty'", LinearLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Calling unbind a second time finds target null and throws, so each binding is
            // released only once.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mNTRestultListView = null;
            target.mLinearLayoutEmpty = null;

            this.target = null;
        }
    }
}
