/*
 * Connects the six view fields of a question row to the views in an inflated layout, and
 * disconnects them again. bind returns a binding object. Its constructor looks up each required
 * view by id, typed as the field expects, and writes it straight into the row's package-visible
 * fields. unbind nulls the same fields and drops the target.
 */
package uilib.components.item;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class NTMyQuestionItemView$$ViewBinder<T extends NTMyQuestionItemView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new MyQuestionViewBinding<>(target, finder, source);
  }

  public static class MyQuestionViewBinding<T extends NTMyQuestionItemView> implements Unbinder {
    protected T target;

    protected MyQuestionViewBinding(T target, Finder finder, Object source) {
      this.target = target;

      // Lookups run in field order, and a view missing from the layout stops the binding at that
      // field.
      target.mNtBorderImageView = finder.findRequiredViewAsType(source, R.id.iv_image, "field 'mNtBorderImageView'", NtBorderImageView.class);
      target.mNTTextViewName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mNTTextViewName'", NTTextView.class);
      target.mNTTextViewStatus = finder.findRequiredViewAsType(source, R.id.tv_status, "field 'mNTTextViewStatus'", NTTextView.class);
      target.mNTTextViewQuestion = finder.findRequiredViewAsType(source, R.id.tv_question, "field 'mNTTextViewQuestion'", NTTextView.class);
      target.mNTTextViewLike = finder.findRequiredViewAsType(source, R.id.tv_like, "field 'mNTTextViewLike'", NTTextView.class);
      target.mNTTextViewReward = finder.findRequiredViewAsType(source, R.id.tv_reward, "field 'mNTTextViewReward'", NTTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A binding can be undone only once. The target is nulled at the end of unbind, so a second
      // call lands here and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNtBorderImageView = null;
      target.mNTTextViewName = null;
      target.mNTTextViewStatus = null;
      target.mNTTextViewQuestion = null;
      target.mNTTextViewLike = null;
      target.mNTTextViewReward = null;

      this.target = null;
    }
  }
}
