/*
 * Binds ClockInfoPage's twelve views by resource id and clears them again. bind() returns an
 * unbinder whose constructor assigns each required view to the page's matching field. unbind()
 * nulls every field and then its own target. No listeners are attached, so unbinding only drops
 * references.
 */
package com.belnora.zyj.ui.page;

import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class ClockInfoPage$$ViewBinder<T extends ClockInfoPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ClockInfoPageUnbinder<>(target, finder, source);
  }

  public static class ClockInfoPageUnbinder<T extends ClockInfoPage> implements Unbinder {
    protected T target;

    /**
     * Every lookup is required: a missing id or wrong view type fails the lookup, and the quoted
     * string names the field in the resulting error.
     */
    protected ClockInfoPageUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.tvDay = finder.findRequiredViewAsType(source, R.id.tv_day, "field 'tvDay'", NTTextView.class);
      target.tvDate = finder.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", NTTextView.class);
      target.tvSlogan = finder.findRequiredViewAsType(source, R.id.tv_slogan, "field 'tvSlogan'", NTTextView.class);
      target.tvSloganFrom = finder.findRequiredViewAsType(source, R.id.tv_sloganFrom, "field 'tvSloganFrom'", NTTextView.class);
      target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", NtBorderImageView.class);
      target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", NTTextView.class);
      target.tvDes = finder.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", NTTextView.class);
      target.tvContinuousDay = finder.findRequiredViewAsType(source, R.id.tv_continuousDay, "field 'tvContinuousDay'", NTTextView.class);
      target.tvOverCount = finder.findRequiredViewAsType(source, R.id.tv_overCount, "field 'tvOverCount'", NTTextView.class);
      target.llClock = finder.findRequiredViewAsType(source, R.id.ll_clock, "field 'llClock'", LinearLayout.class);
      target.mImageViewLogo = finder.findRequiredViewAsType(source, R.id.iv_logo, "field 'mImageViewLogo'", ImageView.class);
      target.mLinearLayoutBg = finder.findRequiredViewAsType(source, R.id.ll_bg, "field 'mLinearLayoutBg'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target is nulled at the end of unbind, so calling unbind twice throws here.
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
      target.llClock = null;
      target.mImageViewLogo = null;
      target.mLinearLayoutBg = null;

      this.target = null;
    }
  }
}
