/*
 * Binds the identity check page's six views for ButterKnife. The constructor fills the page's two
 * text inputs, the sample-hint text and three clickable views. Clicks on the photo view, the
 * sample view and the submit button go to the page's onClick through debouncing listeners. unbind
 * nulls all six page fields, detaches the three listeners and drops the target, and it throws if
 * called a second time.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;

public class IdentityVerifyPage$$ViewBinder<T extends IdentityVerifyPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new IdentityVerifyPageBinding<>(target, finder, source);
  }

  public static class IdentityVerifyPageBinding<T extends IdentityVerifyPage> implements Unbinder {
    protected T target;

    /**
     * The three clickable views are held here, apart from the page fields, so unbind can still
     * remove their listeners.
     */
    private View viewIvSfz;

    private View viewIvSlSfz;

    private View viewBtnVerify;

    protected IdentityVerifyPageBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredViewAsType looks up and casts in one step for views with no click handler. The
      // clickable ones use findRequiredView plus castView, so the raw view can also take a
      // listener.
      target.mNTEditTextName = finder.findRequiredViewAsType(source, R.id.et_name, "field 'mNTEditTextName'", NTEditText.class);
      target.mNTEditTextIdNumber = finder.findRequiredViewAsType(source, R.id.et_id_number, "field 'mNTEditTextIdNumber'", NTEditText.class);
      view = finder.findRequiredView(source, R.id.iv_sfz, "field 'mImageViewSfz' and method 'onClick'");
      target.mImageViewSfz = finder.castView(view, R.id.iv_sfz, "field 'mImageViewSfz'");
      viewIvSfz = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_sl_sfz, "field 'mImageViewSLsfz' and method 'onClick'");
      target.mImageViewSLsfz = finder.castView(view, R.id.iv_sl_sfz, "field 'mImageViewSLsfz'");
      viewIvSlSfz = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mNTTextViewSLsfz = finder.findRequiredViewAsType(source, R.id.tv_sl_sfz, "field 'mNTTextViewSLsfz'", NTTextView.class);
      view = finder.findRequiredView(source, R.id.btn_verify, "field 'mNTButtonVerify' and method 'onClick'");
      target.mNTButtonVerify = finder.castView(view, R.id.btn_verify, "field 'mNTButtonVerify'");
      viewBtnVerify = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, and this makes a repeated call fail with a clear
      // message instead of reaching the view fields, which are null by then.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.mNTEditTextName = null;
      target.mNTEditTextIdNumber = null;
      target.mImageViewSfz = null;
      target.mImageViewSLsfz = null;
      target.mNTTextViewSLsfz = null;
      target.mNTButtonVerify = null;

      viewIvSfz.setOnClickListener(null);
      viewIvSfz = null;
      viewIvSlSfz.setOnClickListener(null);
      viewIvSlSfz = null;
      viewBtnVerify.setOnClickListener(null);
      viewBtnVerify = null;

      this.target = null;
    }
  }
}
