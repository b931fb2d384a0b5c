/*
 * Connects KnowledgeBasePage's five annotated views to the page and sends their clicks to its
 * onClick. bind does all the work by building a PageUnbinder. Its constructor finds each view in
 * the source, stores it in the target's field, and keeps its own reference so that unbind can
 * later remove the listener and clear both sides.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class KnowledgeBasePage$$ViewBinder<T extends KnowledgeBasePage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new PageUnbinder(target, finder, source);
  }

  public static class PageUnbinder<T extends KnowledgeBasePage> implements Unbinder {
    protected T target;

    /**
     * Raw views are kept apart from the target's typed fields so unbind can still remove listeners
     * after those fields are nulled.
     */
    private View ivBackView;

    private View viewSearchView;

    private View llDrugView;

    private View llRecipelView;

    private View llAcupointView;

    protected PageUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails with an error that quotes the description text when the id is
      // absent from the source, so a layout missing any of these five ids breaks binding here
      // rather than at the first click.
      view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
      // castView checks the found view against the field's declared type, ImageView in this case.
      target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
      ivBackView = view;
      // The debouncing listener filters clicks that arrive in quick succession; all five views
      // forward to the same target.onClick, which tells them apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.view_search, "field 'viewSearch' and method 'onClick'");
      target.viewSearch = finder.castView(view, R.id.view_search, "field 'viewSearch'");
      viewSearchView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_drug, "field 'llDrug' and method 'onClick'");
      target.llDrug = finder.castView(view, R.id.ll_drug, "field 'llDrug'");
      llDrugView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_recipel, "field 'llRecipel' and method 'onClick'");
      target.llRecipel = finder.castView(view, R.id.ll_recipel, "field 'llRecipel'");
      llRecipelView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_acupoint, "field 'llAcupoint' and method 'onClick'");
      target.llAcupoint = finder.castView(view, R.id.ll_acupoint, "field 'llAcupoint'");
      llAcupointView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target is nulled at the end, so a second unbind lands here and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivBack = null;
      target.viewSearch = null;
      target.llDrug = null;
      target.llRecipel = null;
      target.llAcupoint = null;

      // Removing the listeners drops the anonymous classes that captured the target, so the views
      // no longer reach the page.
      ivBackView.setOnClickListener(null);
      ivBackView = null;
      viewSearchView.setOnClickListener(null);
      viewSearchView = null;
      llDrugView.setOnClickListener(null);
      llDrugView = null;
      llRecipelView.setOnClickListener(null);
      llRecipelView = null;
      llAcupointView.setOnClickListener(null);
      llAcupointView = null;

      this.target = null;
    }
  }
}
