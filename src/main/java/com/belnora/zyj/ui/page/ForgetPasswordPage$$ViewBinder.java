/*
 * Fills ForgetPasswordPage's five view fields from the source by id and clears them again on
 * unbind. No listeners are attached here, so unbind only nulls the fields and the target.
 */
package com.belnora.zyj.ui.page;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;

public class ForgetPasswordPage$$ViewBinder<T extends com.belnora.zyj.ui.page.ForgetPasswordPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Makes a fresh Binding per call; the returned Unbinder is the only way to clear these fields.
    return new Binding<>(target, finder, source);
  }

  /**
   * Simplest possible implementation of {@link Unbinder}.
   */
  public static class Binding<T extends com.belnora.zyj.ui.page.ForgetPasswordPage>
      implements Unbinder {
    protected T target;

    protected Binding(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup fails with the quoted field name if the view is missing or is not of the given
      // type.
      target.mNTTextViewPhone = finder.findRequiredViewAsType(source, R.id.regist_phone_value, "field 'mNTTextViewPhone'", NTTextView.class);
      target.mNTEditTextCheckCode = finder.findRequiredViewAsType(source, R.id.regist_phone_checkcode_value, "field 'mNTEditTextCheckCode'", NTEditText.class);
      target.mNTTextViewGetcheckCode = finder.findRequiredViewAsType(source, R.id.regist_phone_checkcode_get, "field 'mNTTextViewGetcheckCode'", NTTextView.class);
      target.mNTEditTextPassword = finder.findRequiredViewAsType(source, R.id.regist_phone_password_value, "field 'mNTEditTextPassword'", NTEditText.class);
      target.mNTButtonSubmit = finder.findRequiredViewAsType(source, R.id.btn_submit, "field 'mNTButtonSubmit'", NTButton.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Blocks a second unbind; target is nulled last so this check sees the cleared state.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNTTextViewPhone = null;
      target.mNTEditTextCheckCode = null;
      target.mNTTextViewGetcheckCode = null;
      target.mNTEditTextPassword = null;
      target.mNTButtonSubmit = null;

      this.target = null;
    }
  }
}
