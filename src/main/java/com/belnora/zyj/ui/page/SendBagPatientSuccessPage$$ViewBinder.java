/*
 * Connects SendBagPatientSuccessPage's view fields to the views of a source and later releases
 * them. bind creates the nested binder, whose constructor looks up each required view by id,
 * assigns it to the matching field of the target, and attaches debounced click listeners to
 * tv_save and bt_send that both forward to target.onClick. unbind reverses this: it nulls the
 * fields, detaches both listeners and clears its target reference, so a second call throws.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

// Generated code from Butter Knife. Do not modify!
public class SendBagPatientSuccessPage$$ViewBinder<T extends SendBagPatientSuccessPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new SendBagPatientSuccessPageBinder<>(target, finder, source);
  }

  public static class SendBagPatientSuccessPageBinder<T extends SendBagPatientSuccessPage> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can still reach this view and detach its click listener after the target's
     * tvSave field has been nulled.
     */
    private View viewTvSave;

    private View viewBtSend;

    protected SendBagPatientSuccessPageBinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", NtBorderImageView.class);
      target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", NTTextView.class);
      target.ivQrcode = finder.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrcode'", NtBorderImageView.class);
      target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", NTTextView.class);
      target.viewSave = finder.findRequiredViewAsType(source, R.id.view_save, "field 'viewSave'", RelativeLayout.class);
      // If the id is absent from the source, the finder fails with this description, which names
      // both the field and the click method.
      view = finder.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
      target.tvSave = finder.castView(view, R.id.tv_save, "field 'tvSave'");
      viewTvSave = view;
      // DebouncingOnClickListener ignores further clicks until its posted re-enable runs, so a
      // rapid double tap reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.bt_send, "field 'btSend' and method 'onClick'");
      target.btSend = finder.castView(view, R.id.bt_send, "field 'btSend'");
      viewBtSend = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target reference is null only after an earlier unbind completed, so a repeated call
      // fails here instead of nulling fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivAvatar = null;
      target.tvName = null;
      target.ivQrcode = null;
      target.tvTime = null;
      target.viewSave = null;
      target.tvSave = null;
      target.btSend = null;

      // Listeners are removed through the kept view references, because the target fields were
      // already nulled just above.
      viewTvSave.setOnClickListener(null);
      viewTvSave = null;
      viewBtSend.setOnClickListener(null);
      viewBtSend = null;

      this.target = null;
    }
  }
}
