/*
 * Wires NTSignUpCollageView's annotated fields to views in an inflated layout, and clears them
 * again. bind passes the work to Binding. Its constructor looks up each required view by id, casts
 * it, stores it on the target and attaches a debounced click handler to the guide row. unbind
 * nulls the same fields and detaches that handler.
 */
package uilib.components;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.list.ListViewForScrollView2;

public class NTSignUpCollageView$$ViewBinder<T extends NTSignUpCollageView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new Binding<>(target, finder, source);
  }

  public static class Binding<T extends NTSignUpCollageView> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can still remove the click listener after the target's field has been
     * cleared.
     */
    private View guideView;

    protected Binding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mNTTextViewCollagePrice = finder.findRequiredViewAsType(source, R.id.tv_collage_price, "field 'mNTTextViewCollagePrice'", NTTextView.class);
      target.mNTTextViewPrice = finder.findRequiredViewAsType(source, R.id.tv_price, "field 'mNTTextViewPrice'", NTTextView.class);
      // Butter Knife's required lookups throw when the id is absent from source, so a layout
      // missing any of these ids fails here instead of leaving a null field.
      view = finder.findRequiredView(source, R.id.ll_guide, "field 'mLinearLayoutGuide' and method 'onClick'");
      target.mLinearLayoutGuide = (LinearLayout) finder.castView(view, R.id.ll_guide, "field 'mLinearLayoutGuide'");
      guideView = view;
      // The debouncing listener filters rapid repeated clicks before forwarding the click to the
      // target's onClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mListView = finder.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListViewForScrollView2.class);
      target.mNTTextViewHint = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'mNTTextViewHint'", NTTextView.class);
      target.mNTTextViewStart = finder.findRequiredViewAsType(source, R.id.tv_start, "field 'mNTTextViewStart'", NTTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so each Binding can be unbound only
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNTTextViewCollagePrice = null;
      target.mNTTextViewPrice = null;
      target.mLinearLayoutGuide = null;
      target.mListView = null;
      target.mNTTextViewHint = null;
      target.mNTTextViewStart = null;

      guideView.setOnClickListener(null);
      guideView = null;

      this.target = null;
    }
  }
}
