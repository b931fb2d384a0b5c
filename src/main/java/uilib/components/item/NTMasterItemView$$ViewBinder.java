/*
 * ButterKnife binder for NTMasterItemView. bind returns a FieldBinder whose constructor looks up
 * six views by id in source and stores them in the target's fields; unbind sets those fields and
 * its own target reference back to null.
 */
package uilib.components.item;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class NTMasterItemView$$ViewBinder<T extends NTMasterItemView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new NTMasterItemView$$ViewBinder.FieldBinder<>(target, finder, source);
  }

  protected static class FieldBinder<T extends NTMasterItemView> implements Unbinder {
    public T target;

    public FieldBinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails if the id is missing or the view has another type; the quoted
      // field name is used in that error message.
      target.mNtBorderImageViewAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mNtBorderImageViewAvatar'", NtBorderImageView.class);
      target.mNTTextViewNick = finder.findRequiredViewAsType(source, R.id.tv_nick, "field 'mNTTextViewNick'", NTTextView.class);
      target.mNTTextViewIntro = finder.findRequiredViewAsType(source, R.id.tv_intro, "field 'mNTTextViewIntro'", NTTextView.class);
      target.mNTTextViewHot = finder.findRequiredViewAsType(source, R.id.tv_hot, "field 'mNTTextViewHot'", NTTextView.class);
      target.mImageViewMsb = finder.findRequiredViewAsType(source, R.id.iv_msb, "field 'mImageViewMsb'", ImageView.class);
      target.mNTTextViewRank = finder.findRequiredViewAsType(source, R.id.tv_rank, "field 'mNTTextViewRank'", NTTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is cleared at the end of the first unbind, so a second call throws here instead of
      // silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNtBorderImageViewAvatar = null;
      target.mNTTextViewNick = null;
      target.mNTTextViewIntro = null;
      target.mNTTextViewHot = null;
      target.mImageViewMsb = null;
      target.mNTTextViewRank = null;

      this.target = null;
    }
  }
}
