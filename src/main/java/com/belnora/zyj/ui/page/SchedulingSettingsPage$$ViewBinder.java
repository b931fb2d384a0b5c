/*
 * Connects the scheduling settings page's add button and outpatient list to its fields, and sends
 * the button's clicks to the page's onClick. The list view is bound without a listener, so the
 * binder keeps only the button view for later cleanup. unbind clears both fields and the listener
 * and may run only once.
 */
package com.belnora.zyj.ui.page;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTButton;
import uilib.components.list.ListViewForScrollView;

public class SchedulingSettingsPage$$ViewBinder<T extends SchedulingSettingsPage> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        return new SchedulingSettingsBinder<>(target, finder, source);
    }

    public static class SchedulingSettingsBinder<T extends SchedulingSettingsPage> implements Unbinder {
        private View addButtonView;
        protected T target;

        protected SchedulingSettingsBinder(final T target, Finder finder, Object source) {
            this.target = target;
            // A missing btn_add view fails the bind, and the description string supplies the field
            // and method names for that error.
            View view = finder.findRequiredView(source, R.id.btn_add, "field 'mNTButtonAdd' and method 'onClick'");
            target.mNTButtonAdd = (NTButton) finder.castView(view, R.id.btn_add, "field 'mNTButtonAdd'");
            this.addButtonView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    // The debouncing listener drops a tap that arrives before the previous one has
                    // been handled.
                    target.onClick(p0);
                }
            });
            // Looked up and cast to ListViewForScrollView in one call. No listener is attached, so
            // no view reference is kept for it.
            target.mListOutpatientInfo = finder.findRequiredViewAsType(source, R.id.lv_outpatient_info, "field 'mListOutpatientInfo'", ListViewForScrollView.class);
        }

        @Override
        public void unbind() {
            // Calling unbind a second time throws before any field is touched.
            if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
            this.target.mNTButtonAdd = null;
            this.target.mListOutpatientInfo = null;
            this.addButtonView.setOnClickListener(null);
            this.addButtonView = null;
            this.target = null;
        }
    }
}
