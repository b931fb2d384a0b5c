/*
 * Binds the seven views of the password-based phone-change page into that page's fields and clears
 * those fields again on unbind. bind creates a ViewBinding, whose constructor looks up each view
 * by id in the given source. The Unbinder it returns can be used only once, because a second
 * unbind throws.
 */
package com.belnora.zyj.ui.page;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;

public class PWDChangePhonePage$$ViewBinder<T extends PWDChangePhonePage> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new ViewBinding<>(target, finder, source);
  }

  public static class ViewBinding<T extends PWDChangePhonePage> implements Unbinder {
    protected T target;

    protected ViewBinding(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required, and the field name is passed for the error message, so a layout
      // missing any of these ids fails here rather than leaving a null field behind.
      target.mNTTextViewPhone = finder.findRequiredViewAsType(source, R.id.regist_phone_value, "field 'mNTTextViewPhone'", NTTextView.class);
      target.mNTEditTextPassword = finder.findRequiredViewAsType(source, R.id.regist_phone_password_value, "field 'mNTEditTextPassword'", NTEditText.class);
      target.mNTEditTextNewPhone = finder.findRequiredViewAsType(source, R.id.new_regist_phone_value, "field 'mNTEditTextNewPhone'", NTEditText.class);
      target.mNTEditTextNewCheckCode = finder.findRequiredViewAsType(source, R.id.new_regist_phone_checkcode_value, "field 'mNTEditTextNewCheckCode'", NTEditText.class);
      target.mNTTextViewGetNewCheckCode = finder.findRequiredViewAsType(source, R.id.new_regist_phone_checkcode_get, "field 'mNTTextViewGetNewCheckCode'", NTTextView.class);
      target.mNTButtonSubmit = finder.findRequiredViewAsType(source, R.id.btn_submit, "field 'mNTButtonSubmit'", NTButton.class);
      target.mNTTextViewForgetPwd = finder.findRequiredViewAsType(source, R.id.tv_forget_pwd, "field 'mNTTextViewForgetPwd'", NTTextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind finds target already null, because the last step below clears it, and
      // throws instead of quietly doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNTTextViewPhone = null;
      target.mNTEditTextPassword = null;
      target.mNTEditTextNewPhone = null;
      target.mNTEditTextNewCheckCode = null;
      target.mNTTextViewGetNewCheckCode = null;
      target.mNTButtonSubmit = null;
      target.mNTTextViewForgetPwd = null;

      // Dropping the reference ends this binding's hold on the page and marks the binding as
      // spent.
      this.target = null;
    }
  }
}
