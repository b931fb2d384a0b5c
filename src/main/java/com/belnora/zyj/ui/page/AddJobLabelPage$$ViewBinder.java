/*
 * Binds AddJobLabelPage's two tag flow layouts and its new-label button from a view source, and
 * sends button clicks to the page's onClick. bind only creates a PageUnbinder. That unbinder's
 * constructor does every lookup and keeps the button view, so unbind can later clear the page's
 * fields and detach the listener.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class AddJobLabelPage$$ViewBinder<T extends AddJobLabelPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new PageUnbinder<>(target, finder, source);
  }

  public static class PageUnbinder<T extends AddJobLabelPage> implements Unbinder {
    protected T target;

    private View newLabelView;

    protected PageUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each lookup is required: the finder is given the field name text for the error it raises
      // when the id is absent or of another type.
      target.mTagFlowLayoutSelected = finder.findRequiredViewAsType(source, R.id.tagFlowLayout_selected, "field 'mTagFlowLayoutSelected'", TagFlowLayout.class);
      target.mTagFlowLayoutRecommend = finder.findRequiredViewAsType(source, R.id.tagFlowLayout_recommend, "field 'mTagFlowLayoutRecommend'", TagFlowLayout.class);
      view = finder.findRequiredView(source, R.id.btn_new_label, "field 'mButtonNewLabel' and method 'onClick'");
      target.mButtonNewLabel = (Button) finder.castView(view, R.id.btn_new_label, "field 'mButtonNewLabel'");
      // The view is kept here because unbind clears the target's button field first and still
      // needs this view to remove its listener.
      newLabelView = view;
      // Clicks pass through Butter Knife's debouncing listener before reaching the page's onClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is set to null at the end of the first unbind, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTagFlowLayoutSelected = null;
      target.mTagFlowLayoutRecommend = null;
      target.mButtonNewLabel = null;

      newLabelView.setOnClickListener(null);
      newLabelView = null;

      this.target = null;
    }
  }
}
