/*
 * Fills the avatar and three text fields of a RedBagHistoryHeadView from views found by resource
 * id in a source, and nulls them on unbind. bind returns a Holder that keeps the target until
 * unbind. A second unbind throws IllegalStateException because the target is already null.
 */
package uilib.components;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class RedBagHistoryHeadView$$ViewBinder<T extends RedBagHistoryHeadView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new Holder<>(target, finder, source);
  }

  public static class Holder<T extends RedBagHistoryHeadView> implements Unbinder {
    protected T target;

    protected Holder(final T target, Finder finder, Object source) {
      this.target = target;

      // The lookup checks the view's class, so the avatar must be an NtBorderImageView in the
      // layout.
      target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", NtBorderImageView.class);
      target.tvNum = finder.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
      target.tvCount = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
      target.tvType = finder.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    }

    @Override public void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      T target = this.target;

      target.ivAvatar = null;
      target.tvNum = null;
      target.tvCount = null;
      target.tvType = null;

      this.target = null;
    }
  }
}
