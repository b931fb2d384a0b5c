/*
 * Connects PersonIdentityVerifyStatusPage to its layout: bind creates a Binding, whose constructor
 * looks up eight views by id and stores them in the page's fields. Five of those views get
 * debouncing click listeners, and all of them forward to the page's single onClick method. Binding
 * keeps its own references to the five clickable views so that unbind can still detach their
 * listeners after clearing the page's fields. unbind may run once per Binding; a second call
 * throws.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTButton;

public class PersonIdentityVerifyStatusPage$$ViewBinder<T extends PersonIdentityVerifyStatusPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The returned Binding is the handle for undoing the binding; the page's ButterKnife.bind call
    // in onCreate does not keep the returned value.
    return new PersonIdentityVerifyStatusPage$$ViewBinder.Binding<>(target, finder, source);
  }

  public static class Binding<T extends PersonIdentityVerifyStatusPage> implements Unbinder {
    /**
     * Set in the constructor and nulled at the end of unbind, so a null value marks this binding
     * as already cleared.
     */
    protected T target;

    /**
     * These view fields are held apart from the page's typed fields because unbind nulls those
     * first and still needs the views to remove their listeners.
     */
    private View viewPersonVerify;

    private View viewReverify;

    private View viewExit;

    private View viewCall;

    private View viewAssistant;

    protected Binding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredViewAsType throws, naming the field, when the id is absent from the layout or
      // the view has another type, so every one of these ids must exist for binding to succeed.
      target.ivStatus = finder.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
      target.tvStatus = finder.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
      target.tvHint = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
      // For each clickable view, the view is fetched once, cast into the page field, remembered in
      // this Binding and given a listener; the description string names both the field and the
      // method for error messages.
      view = finder.findRequiredView(source, R.id.btn_person_verify, "field 'btnPersonverify' and method 'onClick'");
      target.btnPersonverify = (NTButton) finder.castView(view, R.id.btn_person_verify, "field 'btnPersonverify'");
      viewPersonVerify = view;
      // DebouncingOnClickListener suppresses rapid repeat clicks, and each listener calls the same
      // target.onClick, which tells the views apart by id; showIdResult and showImageResult later
      // replace this listener on the verify button.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_reverify, "field 'btnReverify' and method 'onClick'");
      target.btnReverify = (Button) finder.castView(view, R.id.btn_reverify, "field 'btnReverify'");
      viewReverify = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_exit, "field 'btnExit' and method 'onClick'");
      target.btnExit = (Button) finder.castView(view, R.id.btn_exit, "field 'btnExit'");
      viewExit = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.verify_call, "field 'mLinearLayoutCall' and method 'onClick'");
      target.mLinearLayoutCall = (LinearLayout) finder.castView(view, R.id.verify_call, "field 'mLinearLayoutCall'");
      viewCall = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.verify_assitant, "field 'mLinearLayoutAssistant' and method 'onClick'");
      target.mLinearLayoutAssistant = (LinearLayout) finder.castView(view, R.id.verify_assitant, "field 'mLinearLayoutAssistant'");
      viewAssistant = view;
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
      // Guards against a second unbind, which would otherwise call setOnClickListener on the view
      // fields already set to null below.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.ivStatus = null;
      target.tvStatus = null;
      target.tvHint = null;
      target.btnPersonverify = null;
      target.btnReverify = null;
      target.btnExit = null;
      target.mLinearLayoutCall = null;
      target.mLinearLayoutAssistant = null;

      // Clears whichever listener the view holds at this point, including the one the page
      // installs on success in place of the debouncing listener.
      viewPersonVerify.setOnClickListener(null);
      viewPersonVerify = null;
      viewReverify.setOnClickListener(null);
      viewReverify = null;
      viewExit.setOnClickListener(null);
      viewExit = null;
      viewCall.setOnClickListener(null);
      viewCall = null;
      viewAssistant.setOnClickListener(null);
      viewAssistant = null;

      this.target = null;
    }
  }
}
