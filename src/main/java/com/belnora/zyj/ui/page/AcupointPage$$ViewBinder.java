/*
 * Binds AcupointPage's view fields to views found in a source and routes clicks on the search view
 * to the page's onClick, then clears those bindings on unbind. bind only creates a ViewBinding,
 * whose constructor does every lookup and cast at once. Each findRequired call fails if its id is
 * absent and uses the quoted field description in the message. ViewBinding owns the clicked view
 * until unbind detaches its listener and drops all references.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.view.SideAcupointBar;

import uilib.components.list.NTLoadGridView;

public class AcupointPage$$ViewBinder<T extends AcupointPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new ViewBinding<>(target, finder, source);
  }

  public static class ViewBinding<T extends AcupointPage> implements Unbinder {
    private View clickView;
    protected T target;

    protected ViewBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.view_search, "field 'viewSearch' and method 'onClick'");
      target.viewSearch = (LinearLayout) finder.castView(view, R.id.view_search, "field 'viewSearch'");
      // Kept so unbind can remove the click listener later; the page field alone would already be
      // nulled.
      clickView = view;
      // DebouncingOnClickListener drops clicks that arrive in quick succession, so repeated taps
      // do not open the search screen several times.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick();
        }
      });
      target.tvLetterOverlay = finder.findRequiredViewAsType(source, R.id.tv_letter_overlay, "field 'tvLetterOverlay'", TextView.class);
      target.sideBar = finder.findRequiredViewAsType(source, R.id.side_bar, "field 'sideBar'", SideAcupointBar.class);
      target.mListView = finder.findRequiredViewAsType(source, R.id.eList, "field 'mListView'", ExpandableListView.class);
      target.resultGridView = finder.findRequiredViewAsType(source, R.id.result_grid_view, "field 'resultGridView'", NTLoadGridView.class);
      target.viewAll = finder.findRequiredViewAsType(source, R.id.view_all, "field 'viewAll'", RelativeLayout.class);
      target.llDefaultEmpty = finder.findRequiredViewAsType(source, R.id.ll_default_empty, "field 'llDefaultEmpty'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A cleared target marks a finished unbind, so calling unbind a second time throws instead
      // of silently passing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.viewSearch = null;
      target.tvLetterOverlay = null;
      target.sideBar = null;
      target.mListView = null;
      target.resultGridView = null;
      target.viewAll = null;
      target.llDefaultEmpty = null;

      clickView.setOnClickListener(null);
      clickView = null;

      this.target = null;
    }
  }
}
