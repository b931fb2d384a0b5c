/*
 * Fills NTRedBagHistorylHeadView's annotated fields with views from its header layout through
 * ButterKnife's ViewBinder contract. The HistoryHeadUnbinder constructor looks up nine views by id
 * and wires the return icon and the history label to the header's onClick through debounced
 * listeners. It keeps those two clickable views in its own fields so unbind can detach their
 * listeners after clearing the target's fields. unbind then drops the target, so a second call
 * throws.
 */
package uilib.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class NTRedBagHistorylHeadView$$ViewBinder<T extends NTRedBagHistorylHeadView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new HistoryHeadUnbinder<>(target, finder, source);
    }

    public static class HistoryHeadUnbinder<T extends NTRedBagHistorylHeadView> implements Unbinder {
        protected T target;

        private View returnView;
        private View historyView;


        protected HistoryHeadUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // One local is reused for both clickable views: each is looked up, cast to its field
            // type, stored and given a listener before the next lookup overwrites the local.
            View view;
            view = finder.findRequiredView(source, R.id.iv_return, "field 'ivReturn' and method 'onClick'");
            target.ivReturn = (ImageView) finder.castView(view, R.id.iv_return, "field 'ivReturn'");
            returnView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            // The quoted strings are what ButterKnife reports when the layout lacks the id, naming
            // the field that could not be filled.
            target.tvTitile = finder.findRequiredViewAsType(source, R.id.tv_titile, "field 'tvTitile'", TextView.class);
            view = finder.findRequiredView(source, R.id.tv_history, "field 'tvHistory' and method 'onClick'");
            target.tvHistory = (TextView) finder.castView(view, R.id.tv_history, "field 'tvHistory'");
            historyView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            // The remaining views are only displayed, so each is looked up and cast in one call
            // and gets no listener.
            target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", NtBorderImageView.class);
            target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", NTTextView.class);
            target.tvCount = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", NTTextView.class);
            target.tvStatus = finder.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", NTTextView.class);
            target.viewEmpty = finder.findRequiredViewAsType(source, R.id.view_empty, "field 'viewEmpty'", LinearLayout.class);
            target.tvHint = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", NTTextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means bindings were already released, so a repeat call fails here
            // instead of clearing twice.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.ivReturn = null;
            target.tvTitile = null;
            target.tvHistory = null;
            target.ivAvatar = null;
            target.tvName = null;
            target.tvCount = null;
            target.tvStatus = null;
            target.viewEmpty = null;
            target.tvHint = null;

            // Listeners are cleared through the stored views and not through the target's fields,
            // which were nulled just above.
            returnView.setOnClickListener(null);
            returnView = null;
            historyView.setOnClickListener(null);
            historyView = null;

            this.target = null;
        }
    }
}
