/*
 * Assigns SetLoginPasswordPage's six view fields from a source by id, and clears them again. bind
 * returns the nested binder, whose constructor performs every lookup at once and fails if any
 * required view is missing or has the wrong type. No listeners are attached here, so unbind only
 * nulls the fields and drops its target, and a second unbind throws.
 */
package com.belnora.zyj.ui.page;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;

// Generated code from Butter Knife. Do not modify!
public class SetLoginPasswordPage$$ViewBinder<T extends SetLoginPasswordPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new SetLoginPasswordPageBinder<>(target, finder, source);
  }

  public static class SetLoginPasswordPageBinder<T extends SetLoginPasswordPage> implements Unbinder {
    protected T target;

    protected SetLoginPasswordPageBinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType both locates and casts, so a layout change to a different view
      // class fails here at bind time rather than later at first use.
      target.mNTTextViewPhone = finder.findRequiredViewAsType(source, R.id.regist_phone_value, "field 'mNTTextViewPhone'", NTTextView.class);
      target.mNTEditTextCheckCode = finder.findRequiredViewAsType(source, R.id.regist_phone_checkcode_value, "field 'mNTEditTextCheckCode'", NTEditText.class);
      target.mNTTextViewGetcheckCode = finder.findRequiredViewAsType(source, R.id.regist_phone_checkcode_get, "field 'mNTTextViewGetcheckCode'", NTTextView.class);
      target.mNTEditTextPassword = finder.findRequiredViewAsType(source, R.id.regist_phone_password_value, "field 'mNTEditTextPassword'", NTEditText.class);
      target.mNTEditTextPasswordAgain = finder.findRequiredViewAsType(source, R.id.regist_phone_password_value_again, "field 'mNTEditTextPasswordAgain'", NTEditText.class);
      target.mNTButtonSubmit = finder.findRequiredViewAsType(source, R.id.btn_submit, "field 'mNTButtonSubmit'", NTButton.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target is null only after a completed unbind, which makes a repeated call fail loudly.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNTTextViewPhone = null;
      target.mNTEditTextCheckCode = null;
      target.mNTTextViewGetcheckCode = null;
      target.mNTEditTextPassword = null;
      target.mNTEditTextPasswordAgain = null;
      target.mNTButtonSubmit = null;

      this.target = null;
    }
  }
}
