/*
 * Connects NTOrderColumnCollageView to its collage layout. The unbinder's constructor looks up six
 * views by ID, stores them in the target's fields and routes clicks on the guide row to
 * target.onClick. unbind reverses this by nulling the fields, removing the guide listener and
 * dropping the target; a second unbind throws.
 */
package uilib.components;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.list.ListViewForScrollView2;

public class NTOrderColumnCollageView$$ViewBinder<T extends NTOrderColumnCollageView> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new CollageViewUnbinder(target, finder, source);
    }

    public static class CollageViewUnbinder<T extends NTOrderColumnCollageView> implements Unbinder {

        protected T target;


        protected CollageViewUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.mNTTextViewCollagePrice = finder.findRequiredViewAsType(source, R.id.tv_collage_price, "field 'mNTTextViewCollagePrice'", NTTextView.class);
            target.mNTTextViewPrice = finder.findRequiredViewAsType(source, R.id.tv_price, "field 'mNTTextViewPrice'", NTTextView.class);
            // The guide row is looked up once as a plain View because it serves both as a field,
            // after the cast below, and as the click source. A missing ID fails the bind.
            View view = finder.findRequiredView(source, R.id.ll_guide, "field 'mLinearLayoutGuide' and method 'onClick'");
            target.mLinearLayoutGuide = (LinearLayout) finder.castView(view, R.id.ll_guide, "field 'mLinearLayoutGuide'");
            guideView = view;
            // DebouncingOnClickListener collapses rapid repeat taps before target.onClick runs.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            target.mListView = finder.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListViewForScrollView2.class);
            target.mNTTextViewHint = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'mNTTextViewHint'", NTTextView.class);
            target.mNTTextViewStart = finder.findRequiredViewAsType(source, R.id.tv_start, "field 'mNTTextViewStart'", NTTextView.class);
        }


        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }


            target.mNTTextViewCollagePrice = null;
            target.mNTTextViewPrice = null;
            target.mLinearLayoutGuide = null;
            target.mListView = null;
            target.mNTTextViewHint = null;
            target.mNTTextViewStart = null;

            guideView.setOnClickListener(null);
            guideView = null;
            this.target = null;
        }
        /**
         * Held only so unbind can detach the click listener set in the constructor. Without this
         * reference the layout would keep a listener that still calls into the target.
         */
        private View guideView;
    }
}
