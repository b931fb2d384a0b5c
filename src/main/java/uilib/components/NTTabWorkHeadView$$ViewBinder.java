/*
 * Connects NTTabWorkHeadView's annotated fields and its onClick handler to views found inside a
 * source view. bind returns a ViewUnbinder, and its constructor looks up ten views by id, stores
 * each in the target's fields, and gives eight of them a click listener that forwards to
 * target.onClick. The unbinder keeps its own references to those eight views so unbind can still
 * detach their listeners after it has cleared the target's fields. unbind may run once: the first
 * call sets target to null, so a second call throws.
 */
package uilib.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class NTTabWorkHeadView$$ViewBinder<T extends uilib.components.NTTabWorkHeadView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // All lookups and listener wiring happen in the ViewUnbinder constructor, so bind fails at
        // once if the source lacks any required id.
        return new ViewUnbinder<T>(target, finder, source);
    }

    public static class ViewUnbinder<T extends uilib.components.NTTabWorkHeadView> implements Unbinder {
        /**
         * Non-null from construction until unbind, which uses null to mark the bindings as already
         * cleared.
         */
        protected T target;

        /**
         * These eight references are kept apart from the target's fields because unbind nulls
         * those fields before it removes the listeners.
         */
        private View viewCard;
        private View viewInquiry;
        private View viewDiagnosis;
        private View viewRecipel;
        private View viewPatient;
        private View viewTeach;
        private View viewSet;
        private View viewCase;

        protected ViewUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // findRequiredView throws, with this description in its message, when ll_card is
            // absent, so the layout must contain every id bound below; castView then casts the
            // found view to the field's type.
            view = finder.findRequiredView(source, R.id.ll_card, "field 'mLinearLayoutCard' and method 'onClick'");
            target.mLinearLayoutCard = finder.castView(view, R.id.ll_card, "field 'mLinearLayoutCard'");
            viewCard = view;
            // ButterKnife's debouncing ignores further clicks until the next main-thread pass, so
            // a quick double tap starts one action; every clickable view forwards to the same
            // target.onClick, which tells them apart by id.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            view = finder.findRequiredView(source, R.id.ll_inquiry, "field 'mLinearLayoutInquiry' and method 'onClick'");
            target.mLinearLayoutInquiry = finder.castView(view, R.id.ll_inquiry, "field 'mLinearLayoutInquiry'");
            viewInquiry = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            view = finder.findRequiredView(source, R.id.ll_recipel, "field 'mLinearLayoutRecipel' and method 'onClick'");
            target.mLinearLayoutRecipel = finder.castView(view, R.id.ll_recipel, "field 'mLinearLayoutRecipel'");
            viewRecipel = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            // updateTip and ll_ad get no listener, so they are looked up already typed and are not
            // kept in the unbinder.
            target.updateTip = finder.findRequiredViewAsType(source, R.id.update_tip, "field 'updateTip'", ImageView.class);
            view = finder.findRequiredView(source, R.id.ll_diagnosis, "field 'mLinearLayoutDiagnosis' and method 'onClick'");
            target.mLinearLayoutDiagnosis = finder.castView(view, R.id.ll_diagnosis, "field 'mLinearLayoutDiagnosis'");
            viewDiagnosis = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            view = finder.findRequiredView(source, R.id.ll_patient, "field 'mLinearLayoutPatient' and method 'onClick'");
            target.mLinearLayoutPatient = finder.castView(view, R.id.ll_patient, "field 'mLinearLayoutPatient'");
            viewPatient = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            view = finder.findRequiredView(source, R.id.ll_set, "field 'mLinearLayoutSet' and method 'onClick'");
            target.mLinearLayoutSet = finder.castView(view, R.id.ll_set, "field 'mLinearLayoutSet'");
            viewSet = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            view = finder.findRequiredView(source, R.id.ll_teach, "field 'mLinearLayoutTeach' and method 'onClick'");
            target.mLinearLayoutTeach = finder.castView(view, R.id.ll_teach, "field 'mLinearLayoutTeach'");
            viewTeach = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            view = finder.findRequiredView(source, R.id.ll_case, "field 'mLinearLayoutCase' and method 'onClick'");
            target.mLinearLayoutCase = finder.castView(view, R.id.ll_case, "field 'mLinearLayoutCase'");
            viewCase = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
            target.mLinearLayoutAd = finder.findRequiredViewAsType(source, R.id.ll_ad, "field 'mLinearLayoutAd'", LinearLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind ends here because the last step of the first call sets target to
            // null.
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            // Clearing the fields first lets the host view drop its references, while the
            // unbinder's own view fields still reach the clickable views for the listener removal
            // below.
            target.mLinearLayoutCard = null;
            target.mLinearLayoutInquiry = null;
            target.mLinearLayoutRecipel = null;
            target.updateTip = null;
            target.mLinearLayoutDiagnosis = null;
            target.mLinearLayoutPatient = null;
            target.mLinearLayoutSet = null;
            target.mLinearLayoutTeach = null;
            target.mLinearLayoutCase = null;
            target.mLinearLayoutAd = null;

            // Removing each listener releases the anonymous listener objects, every one of which
            // holds the target.
            viewCard.setOnClickListener(null);
            viewCard = null;
            viewInquiry.setOnClickListener(null);
            viewInquiry = null;
            viewRecipel.setOnClickListener(null);
            viewRecipel = null;
            viewDiagnosis.setOnClickListener(null);
            viewDiagnosis = null;
            viewPatient.setOnClickListener(null);
            viewPatient = null;
            viewSet.setOnClickListener(null);
            viewSet = null;
            viewTeach.setOnClickListener(null);
            viewTeach = null;
            viewCase.setOnClickListener(null);
            viewCase = null;

            this.target = null;
        }
    }
}
