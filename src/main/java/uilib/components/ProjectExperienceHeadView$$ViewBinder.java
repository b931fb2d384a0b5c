/*
 * Binds the five view fields of a ProjectExperienceHeadView by id from the given source, and nulls
 * them on unbind. bind delegates to the nested binding, whose constructor looks up every view at
 * once. A second unbind throws, because the first one clears the target reference.
 */
package uilib.components;

import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class ProjectExperienceHeadView$$ViewBinder<T extends ProjectExperienceHeadView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new ProjectExperienceHeadViewBinding<>(target, finder, source);
  }

  public static class ProjectExperienceHeadViewBinding<T extends ProjectExperienceHeadView> implements Unbinder {
    protected T target;

    /**
     * Each required lookup fails immediately if the resume column header layout lacks the id or
     * has a view of another type.
     */
    protected ProjectExperienceHeadViewBinding(T target, Finder finder, Object source) {
      this.target = target;

      target.mNTTextViewColumn = finder.findRequiredViewAsType(source, R.id.tv_column, "field 'mNTTextViewColumn'", NTTextView.class);
      target.mLinearLayoutAddColumn = finder.findRequiredViewAsType(source, R.id.ll_add_column, "field 'mLinearLayoutAddColumn'", LinearLayout.class);
      target.mNTTextViewAddColumn = finder.findRequiredViewAsType(source, R.id.tv_add_column, "field 'mNTTextViewAddColumn'", NTTextView.class);
      target.mImageViewEdit = finder.findRequiredViewAsType(source, R.id.iv_edit, "field 'mImageViewEdit'", ImageView.class);
      target.mNTTextViewContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'mNTTextViewContent'", NTTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The null target marks an earlier unbind, so a repeated call is reported rather than
      // ignored.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNTTextViewColumn = null;
      target.mLinearLayoutAddColumn = null;
      target.mNTTextViewAddColumn = null;
      target.mImageViewEdit = null;
      target.mNTTextViewContent = null;

      this.target = null;
    }
  }
}
