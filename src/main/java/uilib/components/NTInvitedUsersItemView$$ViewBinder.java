/*
 * ButterKnife binding for NTInvitedUsersItemView. bind creates a ViewUnbinder, which looks up the
 * four annotated views in source by id and assigns them to the target's fields; unbind sets those
 * fields and its own target reference to null. The description strings passed to
 * findRequiredViewAsType name the field in the error raised when a view is missing or has another
 * type.
 */
package uilib.components;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class NTInvitedUsersItemView$$ViewBinder<T extends NTInvitedUsersItemView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new ViewUnbinder<>(target, finder, source);
  }

  public static class ViewUnbinder<T extends NTInvitedUsersItemView> implements Unbinder {
    protected T target;

    protected ViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", NtBorderImageView.class);
      target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", NTTextView.class);
      target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", NTTextView.class);
      target.tvStatus = finder.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", NTTextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first call cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivAvatar = null;
      target.tvName = null;
      target.tvTime = null;
      target.tvStatus = null;

      this.target = null;
    }
  }
}
