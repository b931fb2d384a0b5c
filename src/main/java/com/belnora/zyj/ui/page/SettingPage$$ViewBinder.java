/*
 * Binds the views of a SettingPage's layout to the page's fields and routes their clicks to
 * SettingPage.onClick, then undoes that binding on request. bind creates an unbinder whose
 * constructor looks up every view by resource id, casts it to the field's declared type, and
 * attaches a debounced click listener to the eleven clickable ones. The unbinder keeps the target
 * page and those eleven views, so unbind must run after bind and only once: it nulls the page's
 * fields, detaches the listeners and then drops the target.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTButton;
import uilib.components.NTTextView;

/**
 * Each call returns a fresh SettingPageUnbinder, so every bound page has its own listener
 * references and is released through the object returned here.
 */
public class SettingPage$$ViewBinder<T extends SettingPage> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new SettingPageUnbinder<>(target, finder, source);
  }

  /**
   * Owns one page's bindings from construction until unbind; the page's fields are valid only
   * between those two points.
   */
  public static class SettingPageUnbinder<T extends SettingPage> implements Unbinder {
    /**
     * Non-null while bindings are live; unbind sets it to null, which is how a second unbind is
     * detected.
     */
    protected T target;

    /**
     * Kept only so unbind can remove the click listener from layout_binder_phone; the ten View
     * fields below play the same role for their own ids and are never read for anything else.
     */
    private View viewBinderPhone;

    private View viewBinderWeixin;

    private View viewSetPassword;

    private View viewSuggest;

    private View viewAbout;

    private View viewUpdate;

    private View viewAskMoney;

    private View viewTools;

    private View viewRegist;

    private View viewUnregist;

    private View viewPayPaw;

    /**
     * Every lookup here is a required one: ButterKnife's findRequiredView and
     * findRequiredViewAsType throw when the id is absent from source, and castView throws when the
     * view has another type, quoting the description string in the message.
     */
    protected SettingPageUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The view is fetched as a plain View first so that the same reference can be both cast into
      // the page's field and given a listener.
      view = finder.findRequiredView(source, R.id.layout_binder_phone, "field 'mNTTextViewBinderPhone' and method 'onClick'");
      target.mNTTextViewBinderPhone = (LinearLayout) finder.castView(view, R.id.layout_binder_phone, "field 'mNTTextViewBinderPhone'");
      viewBinderPhone = view;
      // DebouncingOnClickListener filters rapid repeat clicks before calling doClick; every
      // clickable view forwards to the single onClick of the page, which tells them apart by view
      // id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.layout_binder_weixin, "field 'mNTTextViewBinderWeixin' and method 'onClick'");
      target.mNTTextViewBinderWeixin = (LinearLayout) finder.castView(view, R.id.layout_binder_weixin, "field 'mNTTextViewBinderWeixin'");
      viewBinderWeixin = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.layout_set_password, "field 'mLinearLayoutSetPassword' and method 'onClick'");
      target.mLinearLayoutSetPassword = (LinearLayout) finder.castView(view, R.id.layout_set_password, "field 'mLinearLayoutSetPassword'");
      viewSetPassword = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.layout_suggest, "field 'mNTTextViewSuggest' and method 'onClick'");
      target.mNTTextViewSuggest = (LinearLayout) finder.castView(view, R.id.layout_suggest, "field 'mNTTextViewSuggest'");
      viewSuggest = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.layout_about, "field 'mNTTextViewAbout' and method 'onClick'");
      target.mNTTextViewAbout = (LinearLayout) finder.castView(view, R.id.layout_about, "field 'mNTTextViewAbout'");
      viewAbout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.layout_update, "field 'mNTTextViewCurrentVersionLinearLayout' and method 'onClick'");
      target.mNTTextViewCurrentVersionLinearLayout = (LinearLayout) finder.castView(view, R.id.layout_update, "field 'mNTTextViewCurrentVersionLinearLayout'");
      viewUpdate = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.layout_ask_money, "field 'mLinearLayoutAskMoney' and method 'onClick'");
      target.mLinearLayoutAskMoney = (LinearLayout) finder.castView(view, R.id.layout_ask_money, "field 'mLinearLayoutAskMoney'");
      viewAskMoney = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // Display-only views are fetched already typed in one call and get no listener, so unbind
      // only has to null their fields.
      target.mNTTextViewBinderPhoneValue = finder.findRequiredViewAsType(source, R.id.binder_phone_value, "field 'mNTTextViewBinderPhoneValue'", NTTextView.class);
      target.mNTTextViewBinderWeixinValue = finder.findRequiredViewAsType(source, R.id.binder_weixin_value, "field 'mNTTextViewBinderWeixinValue'", NTTextView.class);
      target.mNTTextViewPasswordValue = finder.findRequiredViewAsType(source, R.id.set_password_value, "field 'mNTTextViewPasswordValue'", NTTextView.class);
      target.mNTTextViewCurrentVersion = finder.findRequiredViewAsType(source, R.id.current_version, "field 'mNTTextViewCurrentVersion'", NTTextView.class);
      // The tools entry is a text view rather than a layout, yet it still gets a listener and its
      // own stored reference.
      view = finder.findRequiredView(source, R.id.tools, "field 'mNTTextViewTools' and method 'onClick'");
      target.mNTTextViewTools = (NTTextView) finder.castView(view, R.id.tools, "field 'mNTTextViewTools'");
      viewTools = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mNTTextViewAskMoney = finder.findRequiredViewAsType(source, R.id.set_ask_money, "field 'mNTTextViewAskMoney'", NTTextView.class);
      view = finder.findRequiredView(source, R.id.wx_regist_button, "field 'mNTButtonRegist' and method 'onClick'");
      target.mNTButtonRegist = (NTButton) finder.castView(view, R.id.wx_regist_button, "field 'mNTButtonRegist'");
      viewRegist = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.wx_unregist_button, "field 'mNTButtonUnRegist' and method 'onClick'");
      // The unregister button is cast to plain Button because the page declares that field as
      // Button, not NTButton.
      target.mNTButtonUnRegist = (Button) finder.castView(view, R.id.wx_unregist_button, "field 'mNTButtonUnRegist'");
      viewUnregist = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mImageViewBindPhone = finder.findRequiredViewAsType(source, R.id.img_binder_phone, "field 'mImageViewBindPhone'", ImageView.class);
      target.mImageViewBindWeixin = finder.findRequiredViewAsType(source, R.id.img_binder_weixin, "field 'mImageViewBindWeixin'", ImageView.class);
      target.mImageViewUpdateNew = finder.findRequiredViewAsType(source, R.id.update_tip_new, "field 'mImageViewUpdateNew'", ImageView.class);
      view = finder.findRequiredView(source, R.id.layout_pay_paw, "field 'mViewPayPaw' and method 'onClick'");
      target.mViewPayPaw = (LinearLayout) finder.castView(view, R.id.layout_pay_paw, "field 'mViewPayPaw'");
      viewPayPaw = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // The debug container is assigned with no cast because the page field is typed as View.
      target.mViewDebug = finder.findRequiredView(source, R.id.layout_debug, "field 'mViewDebug'");
      target.mCheckBoxDebug = finder.findRequiredViewAsType(source, R.id.must_checkBox, "field 'mCheckBoxDebug'", CheckBox.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a second unbind; by then target and the stored views are already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNTTextViewBinderPhone = null;
      target.mNTTextViewBinderWeixin = null;
      target.mLinearLayoutSetPassword = null;
      target.mNTTextViewSuggest = null;
      target.mNTTextViewAbout = null;
      target.mNTTextViewCurrentVersionLinearLayout = null;
      target.mLinearLayoutAskMoney = null;
      target.mNTTextViewBinderPhoneValue = null;
      target.mNTTextViewBinderWeixinValue = null;
      target.mNTTextViewPasswordValue = null;
      target.mNTTextViewCurrentVersion = null;
      target.mNTTextViewTools = null;
      target.mNTTextViewAskMoney = null;
      target.mNTButtonRegist = null;
      target.mNTButtonUnRegist = null;
      target.mImageViewBindPhone = null;
      target.mImageViewBindWeixin = null;
      target.mImageViewUpdateNew = null;
      target.mViewPayPaw = null;
      target.mViewDebug = null;
      target.mCheckBoxDebug = null;

      // Each listener is removed before its reference is dropped, because after this line the view
      // field is the only handle to it.
      viewBinderPhone.setOnClickListener(null);
      viewBinderPhone = null;
      viewBinderWeixin.setOnClickListener(null);
      viewBinderWeixin = null;
      viewSetPassword.setOnClickListener(null);
      viewSetPassword = null;
      viewSuggest.setOnClickListener(null);
      viewSuggest = null;
      viewAbout.setOnClickListener(null);
      viewAbout = null;
      viewUpdate.setOnClickListener(null);
      viewUpdate = null;
      viewAskMoney.setOnClickListener(null);
      viewAskMoney = null;
      viewTools.setOnClickListener(null);
      viewTools = null;
      viewRegist.setOnClickListener(null);
      viewRegist = null;
      viewUnregist.setOnClickListener(null);
      viewUnregist = null;
      viewPayPaw.setOnClickListener(null);
      viewPayPaw = null;

      // Cleared last so the null check at the top of unbind fails on any later call.
      this.target = null;
    }
  }
}
