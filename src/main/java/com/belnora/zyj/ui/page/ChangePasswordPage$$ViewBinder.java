/*
 * Binds ChangePasswordPage's six views by resource id and clears them again. bind() returns an
 * unbinder whose constructor looks up each required view in the source and assigns it to the
 * page's package-private field. unbind() nulls those fields and then its own target reference, so
 * the pair must be used in bind-then-unbind order, once each.
 */
package com.belnora.zyj.ui.page;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;

public class ChangePasswordPage$$ViewBinder<T extends ChangePasswordPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ChangePasswordPageUnbinder<>(target, finder, source);
  }

  public static class ChangePasswordPageUnbinder<T extends ChangePasswordPage> implements Unbinder {
    protected T target;

    /**
     * Each lookup requires the view to exist under that id with the given type; the quoted string
     * names the field in the error reported when a lookup fails.
     */
    protected ChangePasswordPageUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mNTTextViewPhone = finder.findRequiredViewAsType(source, R.id.regist_phone_value, "field 'mNTTextViewPhone'", NTTextView.class);
      target.mNTEditTextOldPassword = finder.findRequiredViewAsType(source, R.id.old_regist_phone_password_value, "field 'mNTEditTextOldPassword'", NTEditText.class);
      target.mNTEditTextPassword = finder.findRequiredViewAsType(source, R.id.regist_phone_password_value, "field 'mNTEditTextPassword'", NTEditText.class);
      target.mNTEditTextPasswordAgain = finder.findRequiredViewAsType(source, R.id.regist_phone_password_value_again, "field 'mNTEditTextPasswordAgain'", NTEditText.class);
      target.mNTTextViewForgetPwd = finder.findRequiredViewAsType(source, R.id.tv_forget_pwd, "field 'mNTTextViewForgetPwd'", NTTextView.class);
      target.mNTButtonSubmit = finder.findRequiredViewAsType(source, R.id.btn_submit, "field 'mNTButtonSubmit'", NTButton.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target is nulled at the end of unbind, so a second unbind call reaches this check and
      // throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNTTextViewPhone = null;
      target.mNTEditTextOldPassword = null;
      target.mNTEditTextPassword = null;
      target.mNTEditTextPasswordAgain = null;
      target.mNTTextViewForgetPwd = null;
      target.mNTButtonSubmit = null;

      this.target = null;
    }
  }
}
