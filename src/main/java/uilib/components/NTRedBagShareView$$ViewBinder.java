/*
 * Binds NTRedBagShareView's five display fields (avatar, name, amount, QR code image and share
 * container) to views in its inflated layout through ButterKnife's ViewBinder contract. No click
 * handling is wired, so the unbinder keeps no views of its own. unbind clears the fields and then
 * the target, so a second call throws instead of repeating the release.
 */
package uilib.components;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class NTRedBagShareView$$ViewBinder<T extends NTRedBagShareView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new ShareViewUnbinder<>(target, finder, source);
    }

    public static class ShareViewUnbinder<T extends NTRedBagShareView> implements Unbinder {
        protected T target;


        protected ShareViewUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Each lookup also casts to the field's type and fails with the quoted field name if
            // the id is missing or the view has another type.
            target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", NtBorderImageView.class);
            target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", NTTextView.class);
            target.tvCount = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
            target.ivQrcode = finder.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrcode'", NtBorderImageView.class);
            target.viewShare = finder.findRequiredViewAsType(source, R.id.view_share, "field 'viewShare'", RelativeLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.ivAvatar = null;
            target.tvName = null;
            target.tvCount = null;
            target.ivQrcode = null;
            target.viewShare = null;

            this.target = null;
        }
    }
}
