/*
 * Binds the 23 view fields of NTDaySignView by resource id and clears them again. bind passes the
 * target, finder and source to a new ViewFieldBinder, whose constructor does every lookup at once
 * and writes each result straight into the target's package-visible fields. The returned Unbinder
 * is the only handle that can later null those same fields, and it works once: a second unbind
 * throws.
 */
package uilib.components;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

/**
 * T is bounded by NTDaySignView, so a subclass of that view can reuse these bindings for the
 * inherited fields.
 */
public class NTDaySignView$$ViewBinder<T extends uilib.components.NTDaySignView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The binder keeps no state of its own; each bind builds a fresh ViewFieldBinder, so each
    // returned Unbinder clears only its own target.
    return new ViewFieldBinder<T>(target, finder, source);
  }

  public static class ViewFieldBinder<T extends uilib.components.NTDaySignView> implements Unbinder {
    /**
     * Non-null from construction until unbind; null afterwards marks the bindings as already
     * cleared.
     */
    protected T target;

    /**
     * Every lookup is required: ButterKnife's Finder throws if the id is not found in source or
     * the view is not of the requested class, and the quoted field description goes into that
     * error. A failure part-way leaves the fields assigned before it in place.
     */
    protected ViewFieldBinder(T target, Finder finder, Object source) {
      this.target = target;

      // The seven days share one pattern: iv_N goes to mImageViewN, tv_N to the gift cell
      // mNTTextViewN and tv_dayN to the label mNTTextViewDayN, so tv_day3 lands in
      // mNTTextViewDay3.
      target.mImageView1 = finder.findRequiredViewAsType(source, R.id.iv_1, "field 'mImageView1'", android.widget.ImageView.class);
      target.mNTTextView1 = finder.findRequiredViewAsType(source, R.id.tv_1, "field 'mNTTextView1'", uilib.components.NTTextView.class);
      target.mNTTextViewDay1 = finder.findRequiredViewAsType(source, R.id.tv_day1, "field 'mNTTextViewDay1'", uilib.components.NTTextView.class);
      target.mImageView2 = finder.findRequiredViewAsType(source, R.id.iv_2, "field 'mImageView2'", android.widget.ImageView.class);
      target.mNTTextView2 = finder.findRequiredViewAsType(source, R.id.tv_2, "field 'mNTTextView2'", uilib.components.NTTextView.class);
      target.mNTTextViewDay2 = finder.findRequiredViewAsType(source, R.id.tv_day2, "field 'mNTTextViewDay2'", uilib.components.NTTextView.class);
      target.mImageView3 = finder.findRequiredViewAsType(source, R.id.iv_3, "field 'mImageView3'", android.widget.ImageView.class);
      target.mNTTextView3 = finder.findRequiredViewAsType(source, R.id.tv_3, "field 'mNTTextView3'", uilib.components.NTTextView.class);
      target.mNTTextViewDay3 = finder.findRequiredViewAsType(source, R.id.tv_day3, "field 'mNTTextViewDay3'", uilib.components.NTTextView.class);
      target.mImageView4 = finder.findRequiredViewAsType(source, R.id.iv_4, "field 'mImageView4'", android.widget.ImageView.class);
      target.mNTTextView4 = finder.findRequiredViewAsType(source, R.id.tv_4, "field 'mNTTextView4'", uilib.components.NTTextView.class);
      target.mNTTextViewDay4 = finder.findRequiredViewAsType(source, R.id.tv_day4, "field 'mNTTextViewDay4'", uilib.components.NTTextView.class);
      target.mImageView5 = finder.findRequiredViewAsType(source, R.id.iv_5, "field 'mImageView5'", android.widget.ImageView.class);
      target.mNTTextView5 = finder.findRequiredViewAsType(source, R.id.tv_5, "field 'mNTTextView5'", uilib.components.NTTextView.class);
      target.mNTTextViewDay5 = finder.findRequiredViewAsType(source, R.id.tv_day5, "field 'mNTTextViewDay5'", uilib.components.NTTextView.class);
      target.mImageView6 = finder.findRequiredViewAsType(source, R.id.iv_6, "field 'mImageView6'", android.widget.ImageView.class);
      target.mNTTextView6 = finder.findRequiredViewAsType(source, R.id.tv_6, "field 'mNTTextView6'", uilib.components.NTTextView.class);
      target.mNTTextViewDay6 = finder.findRequiredViewAsType(source, R.id.tv_day6, "field 'mNTTextViewDay6'", uilib.components.NTTextView.class);
      target.mImageView7 = finder.findRequiredViewAsType(source, R.id.iv_7, "field 'mImageView7'", android.widget.ImageView.class);
      target.mNTTextView7 = finder.findRequiredViewAsType(source, R.id.tv_7, "field 'mNTTextView7'", uilib.components.NTTextView.class);
      target.mNTTextViewDay7 = finder.findRequiredViewAsType(source, R.id.tv_day7, "field 'mNTTextViewDay7'", uilib.components.NTTextView.class);
      // iv_8 has no matching cell or label, so there are eight images but seven cells.
      target.mImageView8 = finder.findRequiredViewAsType(source, R.id.iv_8, "field 'mImageView8'", android.widget.ImageView.class);
      target.mNTTextViewSign = finder.findRequiredViewAsType(source, R.id.tv_sign, "field 'mNTTextViewSign'", uilib.components.NTTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Checked before any field is touched, so a repeated unbind fails without side effects.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulls the same fields the constructor set, so the target no longer holds the bound views.
      target.mImageView1 = null;
      target.mNTTextView1 = null;
      target.mNTTextViewDay1 = null;
      target.mImageView2 = null;
      target.mNTTextView2 = null;
      target.mNTTextViewDay2 = null;
      target.mImageView3 = null;
      target.mNTTextView3 = null;
      target.mNTTextViewDay3 = null;
      target.mImageView4 = null;
      target.mNTTextView4 = null;
      target.mNTTextViewDay4 = null;
      target.mImageView5 = null;
      target.mNTTextView5 = null;
      target.mNTTextViewDay5 = null;
      target.mImageView6 = null;
      target.mNTTextView6 = null;
      target.mNTTextViewDay6 = null;
      target.mImageView7 = null;
      target.mNTTextView7 = null;
      target.mNTTextViewDay7 = null;
      target.mImageView8 = null;
      target.mNTTextViewSign = null;

      // Cleared last, after every field is nulled; this is what trips the check above on a second
      // call.
      this.target = null;
    }
  }

}
