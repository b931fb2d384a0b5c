/*
 * ButterKnife binder for NTPromotionEarnsItemView: bind creates a Binding, which looks up the
 * seven NTTextView fields by id in the source and assigns them to the target, and unbind nulls
 * them again.
 */
package uilib.components;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class NTPromotionEarnsItemView$$ViewBinder<T extends NTPromotionEarnsItemView> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new Binding<>(target, finder, source);
  }

  public static class Binding<T extends NTPromotionEarnsItemView> implements Unbinder {
    protected T target;

    /**
     * Each lookup is a required one, cast to NTTextView; the quoted field name identifies the
     * field in the failure when an id is missing or of another type.
     */
    protected Binding(T target, Finder finder, Object source) {
      this.target = target;

      target.mNTTextViewTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mNTTextViewTitle'", NTTextView.class);
      target.mNTTextViewType = finder.findRequiredViewAsType(source, R.id.tv_type, "field 'mNTTextViewType'", NTTextView.class);
      target.mNTTextViewTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mNTTextViewTime'", NTTextView.class);
      target.mNTTextViewInviteSeparate = finder.findRequiredViewAsType(source, R.id.tv_invite_separate, "field 'mNTTextViewInviteSeparate'", NTTextView.class);
      target.mNTTextViewInviteNumber = finder.findRequiredViewAsType(source, R.id.tv_invite_number, "field 'mNTTextViewInviteNumber'", NTTextView.class);
      target.mNTTextViewAmount = finder.findRequiredViewAsType(source, R.id.tv_amount, "field 'mNTTextViewAmount'", NTTextView.class);
      target.mNTTextViewStatus = finder.findRequiredViewAsType(source, R.id.tv_status, "field 'mNTTextViewStatus'", NTTextView.class);
    }

    /**
     * Clears every bound field and drops the target; a second call finds the target null and
     * throws.
     */
    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNTTextViewTitle = null;
      target.mNTTextViewType = null;
      target.mNTTextViewTime = null;
      target.mNTTextViewInviteSeparate = null;
      target.mNTTextViewInviteNumber = null;
      target.mNTTextViewAmount = null;
      target.mNTTextViewStatus = null;

      this.target = null;
    }
  }
}
