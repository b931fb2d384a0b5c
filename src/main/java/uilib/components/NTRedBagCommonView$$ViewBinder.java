/*
 * Connects NTRedBagCommonView's annotated fields to views in its inflated layout through
 * ButterKnife's ViewBinder contract. bind passes the work to CommonViewUnbinder, whose constructor
 * looks up the name label, the claim button and the bag container by id, and sends button clicks
 * to the view's onClick. unbind reverses this: it clears the fields and the click listener, then
 * drops the target so that a second call throws.
 */
package uilib.components;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class NTRedBagCommonView$$ViewBinder<T extends NTRedBagCommonView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        return new CommonViewUnbinder<>(target, finder, source);
    }

    /**
     * Keeps its own reference to the claim button so the listener can still be removed after the
     * target's field has been nulled.
     */
    public static class CommonViewUnbinder<T extends NTRedBagCommonView> implements Unbinder {
        protected T target;

        private View getRedbagView;


        protected CommonViewUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            target.tvBagName = finder.findRequiredViewAsType(source, R.id.tv_bag_name, "field 'tvBagName'", NTTextView.class);
            View view;
            view = finder.findRequiredView(source, R.id.tv_get_redbag, "field 'tvGetRedbag' and method 'onClick'");
            target.tvGetRedbag = (NTTextView) finder.castView(view, R.id.tv_get_redbag, "field 'tvGetRedbag'");
            getRedbagView = view;
            // The debouncing listener drops taps that arrive before the previous one has been
            // handled, so fast repeat taps reach onClick once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            target.viewBag = finder.findRequiredViewAsType(source, R.id.view_bag, "field 'viewBag'", RelativeLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind already ran, and this check is the only guard against
            // releasing twice.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.tvBagName = null;
            target.tvGetRedbag = null;
            target.viewBag = null;

            getRedbagView.setOnClickListener(null);
            getRedbagView = null;

            this.target = null;
        }
    }
}
