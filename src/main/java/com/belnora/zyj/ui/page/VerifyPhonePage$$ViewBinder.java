/*
 * Binds the seven view fields of VerifyPhonePage to views in its inflated layout, and clears them
 * again. bind hands each call to a new ViewBinding. Its constructor looks up every id through the
 * Finder and assigns the typed view to the matching field. unbind nulls those same fields and then
 * its own target reference, so each binding can be released only once.
 */
package com.belnora.zyj.ui.page;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;

public class VerifyPhonePage$$ViewBinder<T extends VerifyPhonePage> implements ViewBinder<T> {
  /**
   * The returned Unbinder holds the target, so the caller must keep it to clear the fields later.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new ViewBinding<>(target, finder, source);
  }

  public static class ViewBinding<T extends VerifyPhonePage> implements Unbinder {
    protected T target;

    protected ViewBinding(T target, Finder finder, Object source) {
      this.target = target;

      // The quoted text names the field, so a failed lookup can point at it. The class argument
      // sets the type the found view is cast to.
      target.mLinearLayoutRegistPhone = finder.findRequiredViewAsType(source, R.id.ll_regist_phone, "field 'mLinearLayoutRegistPhone'", LinearLayout.class);
      target.mNewLinearLayoutRegistPhone = finder.findRequiredViewAsType(source, R.id.ll_new_regist_phone, "field 'mNewLinearLayoutRegistPhone'", LinearLayout.class);
      target.mNTTextViewPhone = finder.findRequiredViewAsType(source, R.id.regist_phone_value, "field 'mNTTextViewPhone'", NTTextView.class);
      target.mNTEditTextNewPhone = finder.findRequiredViewAsType(source, R.id.new_regist_phone_value, "field 'mNTEditTextNewPhone'", NTEditText.class);
      target.mNTEditTextNewCheckCode = finder.findRequiredViewAsType(source, R.id.regist_phone_checkcode_value, "field 'mNTEditTextNewCheckCode'", NTEditText.class);
      target.mNTTextViewGetCheckCode = finder.findRequiredViewAsType(source, R.id.regist_phone_checkcode_get, "field 'mNTTextViewGetCheckCode'", NTTextView.class);
      target.mNTButtonSubmit = finder.findRequiredViewAsType(source, R.id.btn_submit, "field 'mNTButtonSubmit'", NTButton.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // Because this.target is nulled at the end, a second unbind call stops here instead of
      // repeating.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mLinearLayoutRegistPhone = null;
      target.mNewLinearLayoutRegistPhone = null;
      target.mNTTextViewPhone = null;
      target.mNTEditTextNewPhone = null;
      target.mNTEditTextNewCheckCode = null;
      target.mNTTextViewGetCheckCode = null;
      target.mNTButtonSubmit = null;

      this.target = null;
    }
  }
}
