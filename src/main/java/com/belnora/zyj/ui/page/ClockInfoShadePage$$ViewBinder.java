/*
 * Looks up each view the clock info page needs by resource id and stores it in the page's fields,
 * then routes clicks on the save, share and close views to the page's onViewClicked through
 * debouncing listeners. bind hands all the work to a new ClockInfoBinding, whose constructor does
 * every lookup and keeps the three clickable views. unbind then nulls the page's fields, detaches
 * those listeners and clears the target. A binding can be unbound once; a second call throws.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class ClockInfoShadePage$$ViewBinder<T extends ClockInfoShadePage> implements ViewBinder<T> {
  /**
   * Each call builds a new binding with its own state, so each returned Unbinder needs its own
   * unbind call.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new ClockInfoBinding<>(target, finder, source);
  }

  /**
   * Holds what unbind needs; a non-null target means the bindings are still live.
   */
  public static class ClockInfoBinding<T extends ClockInfoShadePage> implements Unbinder {
    protected T target;

    /**
     * The three View fields keep the clickable views apart from the typed fields on the target, so
     * unbind can still reach them to remove their listeners after the target fields are nulled.
     */
    private View btnShareView;

    private View btnSaveView;

    private View ivCloseView;

    /**
     * Every lookup here is a required one, so ButterKnife's Finder throws if an id is not found in
     * source; the quoted description names the field and method in that error.
     */
    protected ClockInfoBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.tvDay = finder.findRequiredViewAsType(source, R.id.tv_day, "field 'tvDay'", NTTextView.class);
      target.tvDate = finder.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", NTTextView.class);
      target.tvSlogan = finder.findRequiredViewAsType(source, R.id.tv_slogan, "field 'tvSlogan'", NTTextView.class);
      target.tvSloganFrom = finder.findRequiredViewAsType(source, R.id.tv_sloganFrom, "field 'tvSloganFrom'", NTTextView.class);
      target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", NtBorderImageView.class);
      target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", NTTextView.class);
      target.tvDes = finder.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", NTTextView.class);
      target.tvContinuousDay = finder.findRequiredViewAsType(source, R.id.tv_continuousDay, "field 'tvContinuousDay'", NTTextView.class);
      target.tvOverCount = finder.findRequiredViewAsType(source, R.id.tv_overCount, "field 'tvOverCount'", NTTextView.class);
      target.llBg = finder.findRequiredViewAsType(source, R.id.ll_bg, "field 'llBg'", LinearLayout.class);
      // A clickable view is found as a plain View first and then cast to the field's type, so the
      // same instance gets both the field and the listener.
      view = finder.findRequiredView(source, R.id.btn_share, "field 'btnShare' and method 'onViewClicked'");
      target.btnShare = finder.castView(view, R.id.btn_share, "field 'btnShare'");
      btnShareView = view;
      // DebouncingOnClickListener ignores a click that comes before the previous click has been
      // handled, so a quick double tap calls onViewClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          // All three listeners call the same onViewClicked; the page tells the views apart by id.
          target.onViewClicked(v);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onViewClicked'");
      target.btnSave = finder.castView(view, R.id.btn_save, "field 'btnSave'");
      btnSaveView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      target.llClock = finder.findRequiredViewAsType(source, R.id.ll_clock, "field 'llClock'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
      target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'");
      ivCloseView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      // The fields ending in 2 belong to a second copy of the card and are bound the same way as
      // the first.
      target.tvDay2 = finder.findRequiredViewAsType(source, R.id.tv_day2, "field 'tvDay2'", NTTextView.class);
      target.tvDate2 = finder.findRequiredViewAsType(source, R.id.tv_date2, "field 'tvDate2'", NTTextView.class);
      target.tvSlogan2 = finder.findRequiredViewAsType(source, R.id.tv_slogan2, "field 'tvSlogan2'", NTTextView.class);
      target.tvSloganFrom2 = finder.findRequiredViewAsType(source, R.id.tv_sloganFrom2, "field 'tvSloganFrom2'", NTTextView.class);
      target.ivAvatar2 = finder.findRequiredViewAsType(source, R.id.iv_avatar2, "field 'ivAvatar2'", NtBorderImageView.class);
      target.tvName2 = finder.findRequiredViewAsType(source, R.id.tv_name2, "field 'tvName2'", NTTextView.class);
      target.tvDes2 = finder.findRequiredViewAsType(source, R.id.tv_des2, "field 'tvDes2'", NTTextView.class);
      target.tvContinuousDay2 = finder.findRequiredViewAsType(source, R.id.tv_continuousDay2, "field 'tvContinuousDay2'", NTTextView.class);
      target.tvOverCount2 = finder.findRequiredViewAsType(source, R.id.tv_overCount2, "field 'tvOverCount2'", NTTextView.class);
      target.llBg2 = finder.findRequiredViewAsType(source, R.id.ll_bg2, "field 'llBg2'", LinearLayout.class);
      target.ivLogo = finder.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
      target.llClock2 = finder.findRequiredViewAsType(source, R.id.ll_clock2, "field 'llClock2'", LinearLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // Guards against a second unbind, because target is only cleared at the very end of a
      // completed unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvDay = null;
      target.tvDate = null;
      target.tvSlogan = null;
      target.tvSloganFrom = null;
      target.ivAvatar = null;
      target.tvName = null;
      target.tvDes = null;
      target.tvContinuousDay = null;
      target.tvOverCount = null;
      target.llBg = null;
      target.btnShare = null;
      target.btnSave = null;
      target.llClock = null;
      target.ivClose = null;
      target.tvDay2 = null;
      target.tvDate2 = null;
      target.tvSlogan2 = null;
      target.tvSloganFrom2 = null;
      target.ivAvatar2 = null;
      target.tvName2 = null;
      target.tvDes2 = null;
      target.tvContinuousDay2 = null;
      target.tvOverCount2 = null;
      target.llBg2 = null;
      target.ivLogo = null;
      target.llClock2 = null;

      // Removing each listener stops the view from calling into the page after unbind; nulling the
      // field drops the binding's own reference.
      btnShareView.setOnClickListener(null);
      btnShareView = null;
      btnSaveView.setOnClickListener(null);
      btnSaveView = null;
      ivCloseView.setOnClickListener(null);
      ivCloseView = null;

      // Cleared last so any later unbind call hits the guard above.
      this.target = null;
    }
  }
}
