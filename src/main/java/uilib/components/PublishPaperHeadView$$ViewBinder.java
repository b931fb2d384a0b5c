/*
 * Looks up five views of a PublishPaperHeadView by resource id in a source, assigns them to its
 * fields, and clears them on unbind. bind hands back a Holder whose constructor does the five
 * lookups in order, so a missing id stops binding at that field. unbind nulls each field and the
 * Holder's target, so calling it twice throws IllegalStateException.
 */
package uilib.components;

import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class PublishPaperHeadView$$ViewBinder<T extends PublishPaperHeadView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new Holder<>(target, finder, source);
  }

  public static class Holder<T extends PublishPaperHeadView> implements Unbinder {
    protected T target;

    protected Holder(final T target, Finder finder, Object source) {
      this.target = target;

      target.mNTTextViewColumn = finder.findRequiredViewAsType(source, R.id.tv_column, "field 'mNTTextViewColumn'", NTTextView.class);
      // The add row is bound as a LinearLayout, so the layout must declare ll_add_column with that
      // class or a subclass.
      target.mLinearLayoutAddColumn = finder.findRequiredViewAsType(source, R.id.ll_add_column, "field 'mLinearLayoutAddColumn'", LinearLayout.class);
      target.mNTTextViewAddColumn = finder.findRequiredViewAsType(source, R.id.tv_add_column, "field 'mNTTextViewAddColumn'", NTTextView.class);
      target.mImageViewEdit = finder.findRequiredViewAsType(source, R.id.iv_edit, "field 'mImageViewEdit'", ImageView.class);
      target.mNTTextViewContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'mNTTextViewContent'", NTTextView.class);
    }

    @Override public void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      T target = this.target;

      target.mNTTextViewColumn = null;
      target.mLinearLayoutAddColumn = null;
      target.mNTTextViewAddColumn = null;
      target.mImageViewEdit = null;
      target.mNTTextViewContent = null;

      this.target = null;
    }
  }
}
