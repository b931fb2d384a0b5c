/*
 * Looks up twelve views of a PersonIdentifyVerifyPage by resource id and stores them in the page's
 * fields. It attaches a click listener to five of them, and each listener forwards to the page's
 * onClick. The nested binder does all of this in its constructor, so bind is the only entry point.
 * Calling unbind once reverses every step: it nulls the page fields, detaches the listeners and
 * drops its own view references.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTButton;
import uilib.components.NTEditText;

public class PersonIdentifyVerifyPage$$ViewBinder<T extends PersonIdentifyVerifyPage> implements ViewBinder<T> {
  /**
   * The new binder does every lookup in its constructor, so the target's fields are already set
   * when bind returns; the returned Unbinder is the only handle for releasing them.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new PersonIdentifyVerifyPage$$ViewBinder.PersonIdentifyVerifyBinder<>(target, finder, source);
  }

  public static class PersonIdentifyVerifyBinder<T extends PersonIdentifyVerifyPage> implements Unbinder {
    protected T target;

    /**
     * The five clickable views are also kept here, apart from the typed target fields, so unbind
     * can still detach each listener after it has nulled those fields.
     */
    private View viewTakePhoto1;

    private View viewTakePhoto2;

    private View viewNext;

    private View viewFront;

    private View viewBack;

    protected PersonIdentifyVerifyBinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails with an error naming this description if the id is absent from
      // source, so a layout without this view stops binding here instead of leaving a null field.
      view = finder.findRequiredView(source, R.id.bt_take_photo1, "field 'btTakePhoto1' and method 'onClick'");
      target.btTakePhoto1 = (Button) finder.castView(view, R.id.bt_take_photo1, "field 'btTakePhoto1'");
      viewTakePhoto1 = view;
      // The listener captures target, and all five clickable views forward to the same
      // target.onClick, which tells them apart by view id; the debouncing base class collapses
      // rapid repeated clicks.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // Views that get no listener are found and cast in one call, and no separate view reference
      // is kept for them.
      target.ivHint1 = finder.findRequiredViewAsType(source, R.id.iv_hint1, "field 'ivHint1'", ImageView.class);
      view = finder.findRequiredView(source, R.id.bt_take_photo2, "field 'btTakePhoto2' and method 'onClick'");
      target.btTakePhoto2 = (Button) finder.castView(view, R.id.bt_take_photo2, "field 'btTakePhoto2'");
      viewTakePhoto2 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.ivHint2 = finder.findRequiredViewAsType(source, R.id.iv_hint2, "field 'ivHint2'", ImageView.class);
      view = finder.findRequiredView(source, R.id.bt_next, "field 'btNext' and method 'onClick'");
      target.btNext = (NTButton) finder.castView(view, R.id.bt_next, "field 'btNext'");
      viewNext = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.iv1 = finder.findRequiredViewAsType(source, R.id.iv_1, "field 'iv1'", ImageView.class);
      target.iv2 = finder.findRequiredViewAsType(source, R.id.iv_2, "field 'iv2'", ImageView.class);
      target.etName = finder.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", NTEditText.class);
      target.etNumber = finder.findRequiredViewAsType(source, R.id.et_number, "field 'etNumber'", NTEditText.class);
      target.viewInfo = finder.findRequiredViewAsType(source, R.id.view_info, "field 'viewInfo'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.view_front, "field 'viewFront' and method 'onClick'");
      target.viewFront = (RelativeLayout) finder.castView(view, R.id.view_front, "field 'viewFront'");
      viewFront = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.view_back, "field 'viewBack' and method 'onClick'");
      target.viewBack = (RelativeLayout) finder.castView(view, R.id.view_back, "field 'viewBack'");
      viewBack = view;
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
      // The binder clears this.target only at the end of a successful unbind, so a second call
      // finds it null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.btTakePhoto1 = null;
      target.ivHint1 = null;
      target.btTakePhoto2 = null;
      target.ivHint2 = null;
      target.btNext = null;
      target.iv1 = null;
      target.iv2 = null;
      target.etName = null;
      target.etNumber = null;
      target.viewInfo = null;
      target.viewFront = null;
      target.viewBack = null;

      // The anonymous listeners hold target, so detaching them stops the views from keeping the
      // page reachable.
      viewTakePhoto1.setOnClickListener(null);
      viewTakePhoto1 = null;
      viewTakePhoto2.setOnClickListener(null);
      viewTakePhoto2 = null;
      viewNext.setOnClickListener(null);
      viewNext = null;
      viewFront.setOnClickListener(null);
      viewFront = null;
      viewBack.setOnClickListener(null);
      viewBack = null;

      this.target = null;
    }
  }
}
