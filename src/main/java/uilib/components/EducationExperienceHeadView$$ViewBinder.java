/*
 * Binds the five view fields of EducationExperienceHeadView to views found by id in the given
 * source, and clears them again on unbind. Every lookup is required, so a layout that lacks one of
 * these ids fails at bind time, and the message names the field.
 */
package uilib.components;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.list.ListViewForScrollView;

public class EducationExperienceHeadView$$ViewBinder<T extends uilib.components.EducationExperienceHeadView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new EducationExperienceHeadViewBinding<>(target, finder, source);
  }

  /**
   * Holds the target until unbind; a second unbind throws, because target is null by then.
   */
  public static class EducationExperienceHeadViewBinding<T extends uilib.components.EducationExperienceHeadView> implements Unbinder {
    protected T target;

    protected EducationExperienceHeadViewBinding(T target, Finder finder, Object source) {
      this.target = target;

      target.mNTTextViewColumn = finder.findRequiredViewAsType(source, R.id.tv_column, "field 'mNTTextViewColumn'", NTTextView.class);
      target.mLinearLayoutAddColumn = finder.findRequiredViewAsType(source, R.id.ll_add_column, "field 'mLinearLayoutAddColumn'", LinearLayout.class);
      target.mNTTextViewAddColumn = finder.findRequiredViewAsType(source, R.id.tv_add_column, "field 'mNTTextViewAddColumn'", NTTextView.class);
      target.mListViewForScrollView = finder.findRequiredViewAsType(source, R.id.lv, "field 'mListViewForScrollView'", ListViewForScrollView.class);
      // The divider is bound as a plain View, so no type is checked for it.
      target.mViewLine = finder.findRequiredView(source, R.id.view_lv_line, "field 'mViewLine'");
    }

    @Override
    public void unbind() {
      T target = this.target;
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
