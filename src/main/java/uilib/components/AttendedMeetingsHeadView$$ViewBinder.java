/*
 * Binds AttendedMeetingsHeadView's five view fields by id from a source and clears them again, in
 * ButterKnife's ViewBinder form. bind creates an InnerViewBinder, whose constructor looks up each
 * field with findRequiredViewAsType, which raises an error when an id is absent or of the wrong
 * view type. unbind sets the fields to null and can succeed only once; a second call throws
 * IllegalStateException.
 */
package uilib.components;

import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class AttendedMeetingsHeadView$$ViewBinder<T extends AttendedMeetingsHeadView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerViewBinder<>(target, finder, source);
  }

  public static class InnerViewBinder<T extends AttendedMeetingsHeadView> implements Unbinder {
    /**
     * Set to null by unbind; a null target marks the bindings as already cleared.
     */
    protected T target;

    protected InnerViewBinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mNTTextViewColumn = finder.findRequiredViewAsType(source, R.id.tv_column, "field 'mNTTextViewColumn'", NTTextView.class);
      target.mLinearLayoutAddColumn = finder.findRequiredViewAsType(source, R.id.ll_add_column, "field 'mLinearLayoutAddColumn'", LinearLayout.class);
      target.mNTTextViewAddColumn = finder.findRequiredViewAsType(source, R.id.tv_add_column, "field 'mNTTextViewAddColumn'", NTTextView.class);
      target.mImageViewEdit = finder.findRequiredViewAsType(source, R.id.iv_edit, "field 'mImageViewEdit'", ImageView.class);
      target.mNTTextViewContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'mNTTextViewContent'", NTTextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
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
