/*
 * Butterknife binder for NTCourseHeaderView. bind returns a FieldBinder that looks up each
 * annotated view by id in the given context and assigns it to the target's package-visible fields,
 * and unbind sets the same fields back to null. Each lookup's string names the field for the error
 * raised when a required view is missing or has the wrong type.
 */
package uilib.components;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class NTCourseHeaderView$$ViewBinder<T extends NTCourseHeaderView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object context) {
    return new FieldBinder<>(target, finder, context);
  }

  /**
   * Holds the target only until unbind.
   */
  public static class FieldBinder<T extends NTCourseHeaderView> implements Unbinder {
    protected T target;

    protected FieldBinder(T target, Finder finder, Object context) {
      this.target = target;

      // Required lookups throw instead of leaving a field null.
      target.mImageViewReturn = finder.findRequiredViewAsType(context, R.id.iv_return, "field 'mImageViewReturn'", ImageView.class);
      target.mImageViewShare = finder.findRequiredViewAsType(context, R.id.iv_share, "field 'mImageViewShare'", ImageView.class);
      target.mImageViewBac = finder.findRequiredViewAsType(context, R.id.iv_bac, "field 'mImageViewBac'", ImageView.class);
      // Declared as plain View, so no type check is needed.
      target.mViewShade = finder.findRequiredView(context, R.id.view_shade, "field 'mViewShade'");
      target.mNTTextViewTitle = finder.findRequiredViewAsType(context, R.id.tv_title, "field 'mNTTextViewTitle'", NTTextView.class);
      target.mNTTextViewUpdatedInstructions = finder.findRequiredViewAsType(context, R.id.tv_updated_instructions, "field 'mNTTextViewUpdatedInstructions'", NTTextView.class);
      target.mNTTextViewLearnNumber = finder.findRequiredViewAsType(context, R.id.tv_learn_number, "field 'mNTTextViewLearnNumber'", NTTextView.class);
      target.mNTCollageView = finder.findRequiredViewAsType(context, R.id.collage_view, "field 'mNTCollageView'", NTOrderColumnCollageView.class);
      target.mViewLine = finder.findRequiredView(context, R.id.view_line, "field 'mViewLine'");
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws, because target is cleared at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mImageViewReturn = null;
      target.mImageViewShare = null;
      target.mImageViewBac = null;
      target.mViewShade = null;
      target.mNTTextViewTitle = null;
      target.mNTTextViewUpdatedInstructions = null;
      target.mNTTextViewLearnNumber = null;
      target.mNTCollageView = null;
      target.mViewLine = null;

      this.target = null;
    }
  }
}
