/*
 * Binds and releases the views of a WorkExperienceHeadView. bind returns a ViewUnbinder whose
 * constructor looks up five required views in the given source by resource id and assigns them to
 * the target's fields. Its unbind sets those fields back to null and can run only once. The string
 * passed with each lookup names the field for the error Butter Knife raises when a required view
 * is missing or has the wrong type.
 */
package uilib.components;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.list.ListViewForScrollView;

public class WorkExperienceHeadView$$ViewBinder<T extends WorkExperienceHeadView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ViewUnbinder<>(target, finder, source);
  }

  public static class ViewUnbinder<T extends WorkExperienceHeadView> implements Unbinder {
    protected T target;

    protected ViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mNTTextViewColumn = finder.findRequiredViewAsType(source, R.id.tv_column, "field 'mNTTextViewColumn'", NTTextView.class);
      target.mLinearLayoutAddColumn = finder.findRequiredViewAsType(source, R.id.ll_add_column, "field 'mLinearLayoutAddColumn'", LinearLayout.class);
      target.mNTTextViewAddColumn = finder.findRequiredViewAsType(source, R.id.tv_add_column, "field 'mNTTextViewAddColumn'", NTTextView.class);
      target.mListViewForScrollView = finder.findRequiredViewAsType(source, R.id.lv, "field 'mListViewForScrollView'", ListViewForScrollView.class);
      // The divider is stored as a plain View, so the untyped lookup is enough here.
      target.mViewLine = finder.findRequiredView(source, R.id.view_lv_line, "field 'mViewLine'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      // unbind clears target at its end, so a second call is rejected here instead of running
      // again on a released view.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNTTextViewColumn = null;
      target.mLinearLayoutAddColumn = null;
      target.mNTTextViewAddColumn = null;
      target.mListViewForScrollView = null;
      target.mViewLine = null;

      this.target = null;
    }
  }
}
