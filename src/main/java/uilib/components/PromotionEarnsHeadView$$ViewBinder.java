/*
 * Connects the three text fields of a PromotionEarnsHeadView to views found by resource id in a
 * source, and clears them again on unbind. bind returns a Holder that does every lookup in its
 * constructor and keeps the target. unbind nulls the fields and then the Holder's own target, so a
 * second unbind throws IllegalStateException.
 */
package uilib.components;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class PromotionEarnsHeadView$$ViewBinder<T extends PromotionEarnsHeadView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new Holder<>(target, finder, source);
  }

  public static class Holder<T extends PromotionEarnsHeadView> implements Unbinder {
    protected T target;

    protected Holder(final T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required: a missing id or a view of another class makes binding fail, and
      // the quoted text names the field in that error.
      target.mNTTextViewReceived = finder.findRequiredViewAsType(source, R.id.tv_received, "field 'mNTTextViewReceived'", NTTextView.class);
      target.mNTTextViewWaitAccount = finder.findRequiredViewAsType(source, R.id.tv_wait_account, "field 'mNTTextViewWaitAccount'", NTTextView.class);
      target.mNTTextViewTips = finder.findRequiredViewAsType(source, R.id.tv_tips, "field 'mNTTextViewTips'", NTTextView.class);
    }

    @Override public void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      T target = this.target;

      target.mNTTextViewReceived = null;
      target.mNTTextViewWaitAccount = null;
      target.mNTTextViewTips = null;

      this.target = null;
    }
  }
}
