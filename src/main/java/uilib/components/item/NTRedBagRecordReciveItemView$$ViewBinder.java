/*
 * Fills the six view fields of an NTRedBagRecordReciveItemView from a layout and clears them
 * again. bind creates a ReciveItemUnbinder: its constructor looks up each view by id with its
 * expected type, and its unbind sets the same six fields to null. Besides the five views it shares
 * with the other red-bag rows, it also binds mImageViewPing from R.id.iv_ping as a plain
 * ImageView. The constructor and unbind must name the same fields, or a reference would outlive
 * the unbind.
 */
package uilib.components.item;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class NTRedBagRecordReciveItemView$$ViewBinder<T extends NTRedBagRecordReciveItemView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new ReciveItemUnbinder<>(target, finder, source);
    }

    public static class ReciveItemUnbinder<T extends NTRedBagRecordReciveItemView> implements Unbinder {
        protected T target;

        protected ReciveItemUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Lookups run in order, so if a later view is missing or mistyped, the earlier fields
            // are already set when the lookup fails.
            target.ivTouxiang = finder.findRequiredViewAsType(source, R.id.iv_touxiang, "field 'ivTouxiang'", NtBorderImageView.class);
            target.tvNameRight = finder.findRequiredViewAsType(source, R.id.tv_name_right, "field 'tvNameRight'", NTTextView.class);
            target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", NTTextView.class);
            target.tvCount = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", NTTextView.class);
            target.tvBest = finder.findRequiredViewAsType(source, R.id.tv_best, "field 'tvBest'", NTTextView.class);
            target.mImageViewPing = finder.findRequiredViewAsType(source, R.id.iv_ping, "field 'mImageViewPing'", ImageView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // After the first unbind has cleared target, any further call throws, so each binding
            // is released exactly once.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.ivTouxiang = null;
            target.tvNameRight = null;
            target.tvTime = null;
            target.tvCount = null;
            target.tvBest = null;
            target.mImageViewPing = null;
            this.target = null;
        }
    }
}
