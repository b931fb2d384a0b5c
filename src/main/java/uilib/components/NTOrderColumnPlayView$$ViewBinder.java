/*
 * Binds the six child views of an NTOrderColumnPlayView from a source root into that view's
 * fields, and later clears them. bind returns a ViewUnbinder whose constructor does every lookup
 * and whose unbind nulls the same fields and itself, so it can run only once.
 */
package uilib.components;

import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

@SuppressWarnings("unchecked")
public class NTOrderColumnPlayView$$ViewBinder<T extends NTOrderColumnPlayView> implements ViewBinder<T> {
  /**
   * The lookups happen in the ViewUnbinder constructor, so a missing required view fails at bind
   * time rather than at first use.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new ViewUnbinder<>(target, finder, source);
  }

  public static class ViewUnbinder<T extends NTOrderColumnPlayView> implements Unbinder {
    protected T target;

    protected ViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws if the id is absent under source or the view is not of the
      // given class; the quoted string names the field in that error.
      target.mLinearLayoutPlayAll = finder.findRequiredViewAsType(source, R.id.ll_play_all, "field 'mLinearLayoutPlayAll'", LinearLayout.class);
      target.mLinearLayoutSort = finder.findRequiredViewAsType(source, R.id.ll_sort, "field 'mLinearLayoutSort'", LinearLayout.class);
      target.mImageViewSort = finder.findRequiredViewAsType(source, R.id.iv_sort, "field 'mImageViewSort'", ImageView.class);
      target.mNTTextViewSort = finder.findRequiredViewAsType(source, R.id.tv_sort, "field 'mNTTextViewSort'", NTTextView.class);
      target.mLinearLayoutDownload = finder.findRequiredViewAsType(source, R.id.ll_download, "field 'mLinearLayoutDownload'", LinearLayout.class);
      // mViewLine is a plain View, so no type check is requested for it.
      target.mViewLine = finder.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
    }

    @Override public void unbind() {
      T target = this.target;
      // target is nulled at the end of unbind, so a second unbind call lands here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mLinearLayoutPlayAll = null;
      target.mLinearLayoutSort = null;
      target.mImageViewSort = null;
      target.mNTTextViewSort = null;
      target.mLinearLayoutDownload = null;
      target.mViewLine = null;

      this.target = null;
    }
  }
}
