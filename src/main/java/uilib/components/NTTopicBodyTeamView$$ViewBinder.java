/*
 * Binds the six annotated view fields of an NTTopicBodyTeamView to views found by id in a source,
 * and clears them on unbind. bind hands back a TeamBinder whose constructor performs every lookup.
 * Each lookup is required and typed, so a missing id or a wrong view class fails binding with the
 * quoted field name in the message.
 */
package uilib.components;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class NTTopicBodyTeamView$$ViewBinder<T extends NTTopicBodyTeamView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new TeamBinder<>(target, finder, source);
  }

  public static class TeamBinder<T extends NTTopicBodyTeamView> implements Unbinder {
    protected T target;

    /**
     * target is stored first so unbind can later clear the same fields.
     */
    protected TeamBinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mNtBorderImageViewLogo = finder.findRequiredViewAsType(source, R.id.iv_logo, "field 'mNtBorderImageViewLogo'", NtBorderImageView.class);
      target.mNTTextViewName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mNTTextViewName'", NTTextView.class);
      target.mNTTextViewDes = finder.findRequiredViewAsType(source, R.id.tv_des, "field 'mNTTextViewDes'", NTTextView.class);
      target.mImageViewHost = finder.findRequiredViewAsType(source, R.id.iv_host, "field 'mImageViewHost'", ImageView.class);
      target.mNTTextViewAttention = finder.findRequiredViewAsType(source, R.id.tv_attention, "field 'mNTTextViewAttention'", NTTextView.class);
      target.mNTTextViewHomepage = finder.findRequiredViewAsType(source, R.id.tv_homepage, "field 'mNTTextViewHomepage'", NTTextView.class);
    }

    /**
     * Nulls every field, then the target itself, so a second call throws IllegalStateException
     * instead of repeating the work.
     */
    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNtBorderImageViewLogo = null;
      target.mNTTextViewName = null;
      target.mNTTextViewDes = null;
      target.mImageViewHost = null;
      target.mNTTextViewAttention = null;
      target.mNTTextViewHomepage = null;

      this.target = null;
    }
  }
}
