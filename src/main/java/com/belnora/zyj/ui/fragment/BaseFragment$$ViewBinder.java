/*
 * ButterKnife view binder for BaseFragment. bind creates a ViewBinding, which finds the required
 * listview and ll_default_empty views in source and stores them in the fragment's fields. unbind
 * clears both fields and its own target, so a second unbind throws IllegalStateException.
 */
package com.belnora.zyj.ui.fragment;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.list.NTRefreshListView;

public class BaseFragment$$ViewBinder<T extends BaseFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new ViewBinding<>(target, finder, source);
    }

    public static class ViewBinding<T extends BaseFragment> implements Unbinder {
        protected T target;

        protected ViewBinding(T target, Finder finder, Object source) {
            this.target = target;
            // findRequiredViewAsType fails if the layout lacks the id or the view has another
            // type; the quoted field name is used in that error message.
            target.mListview = finder.findRequiredViewAsType(source, R.id.listview, "field 'mListview'", NTRefreshListView.class);
            target.mLinearLayoutDefaultEmpty = finder.findRequiredViewAsType(source, R.id.ll_default_empty, "field 'mLinearLayoutDefaultEmpty'", LinearLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            target.mListview = null;
            target.mLinearLayoutDefaultEmpty = null;
            this.target = null;
        }
    }
}
