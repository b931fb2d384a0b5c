/*
 * Connects an IncomeDetailHeadView's eight view fields to the views of a layout and later clears
 * them. bind returns an IncomeDetailBinder, whose constructor looks up each id in the source and
 * assigns the result to the matching field. unbind nulls those same fields, and each binder can be
 * unbound once.
 */
package uilib.components;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class IncomeDetailHeadView$$ViewBinder<T extends IncomeDetailHeadView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new IncomeDetailBinder<>(target, finder, source);
  }

  /**
   * Holds the target between bind and unbind; a null target marks the bindings as already cleared.
   */
  public static class IncomeDetailBinder<T extends IncomeDetailHeadView> implements Unbinder {
    protected T target;

    protected IncomeDetailBinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails rather than returning null when the id is absent from the
      // source, so every field is non-null after construction; the quoted string names the field
      // in that failure message.
      target.mRelativeLayoutTitle = finder.findRequiredViewAsType(source, R.id.rl_title, "field 'mRelativeLayoutTitle'", RelativeLayout.class);
      target.mNTTextViewTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mNTTextViewTitle'", NTTextView.class);
      target.mNTTextViewType = finder.findRequiredViewAsType(source, R.id.tv_type, "field 'mNTTextViewType'", NTTextView.class);
      target.mNTTextViewTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mNTTextViewTime'", NTTextView.class);
      target.mNTTextViewInviteSeparate = finder.findRequiredViewAsType(source, R.id.tv_invite_separate, "field 'mNTTextViewInviteSeparate'", NTTextView.class);
      target.mNTTextViewInviteNumber = finder.findRequiredViewAsType(source, R.id.tv_invite_number, "field 'mNTTextViewInviteNumber'", NTTextView.class);
      target.mNTTextViewAmount = finder.findRequiredViewAsType(source, R.id.tv_amount, "field 'mNTTextViewAmount'", NTTextView.class);
      target.mNTTextViewStatus = finder.findRequiredViewAsType(source, R.id.tv_status, "field 'mNTTextViewStatus'", NTTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind on the same binder throws here instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mRelativeLayoutTitle = null;
      target.mNTTextViewTitle = null;
      target.mNTTextViewType = null;
      target.mNTTextViewTime = null;
      target.mNTTextViewInviteSeparate = null;
      target.mNTTextViewInviteNumber = null;
      target.mNTTextViewAmount = null;
      target.mNTTextViewStatus = null;

      // Dropping the reference releases the view and arms the check above.
      this.target = null;
    }
  }
}
