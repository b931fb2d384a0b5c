/*
 * Looks up seven views by resource ID in the given source and stores each one, cast to its
 * expected type, in the matching package-private field of an NTJobMarketView. bind creates a
 * JobMarketBinder, whose constructor does every lookup at once. That same object is returned as
 * the Unbinder. Its unbind nulls those fields and its own target reference, so the views are no
 * longer held through the target.
 */
package uilib.components.item;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class NTJobMarketView$$ViewBinder<T extends NTJobMarketView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new NTJobMarketView$$ViewBinder.JobMarketBinder<>(target, finder, source);
    }

    /**
     * Holds the target between bind and unbind. A null target marks the bindings as already
     * cleared.
     */
    public static class JobMarketBinder<T extends NTJobMarketView> implements Unbinder {
        protected T target;

        /**
         * Each lookup fails if the ID is absent from source or the view is not of the given class.
         * The quoted field name only serves to describe that failure.
         */
        protected JobMarketBinder(T target, Finder finder, Object source) {
            this.target = target;
            target.mNTTextViewJob = finder.findRequiredViewAsType(source, R.id.tv_job, "field \'mNTTextViewJob\'", NTTextView.class);
            target.mNTTextViewSalary = finder.findRequiredViewAsType(source, R.id.tv_salary, "field \'mNTTextViewSalary\'", NTTextView.class);
            target.mNTTextViewInfo = finder.findRequiredViewAsType(source, R.id.tv_info, "field \'mNTTextViewInfo\'", NTTextView.class);
            target.mTagFlowLayout = finder.findRequiredViewAsType(source, R.id.flexbox_layout, "field \'mTagFlowLayout\'", TagFlowLayout.class);
            target.mNtBorderImageViewLogo = finder.findRequiredViewAsType(source, R.id.iv_logo, "field \'mNtBorderImageViewLogo\'", NtBorderImageView.class);
            target.mNTTextViewName = finder.findRequiredViewAsType(source, R.id.tv_name, "field \'mNTTextViewName\'", NTTextView.class);
            target.mLinearLayoutRecruitingUnit = finder.findRequiredViewAsType(source, R.id.ll_recruiting_unit, "field \'mLinearLayoutRecruitingUnit\'", LinearLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind call throws, so callers must unbind at most once per bind.
            if(target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                target.mNTTextViewJob = null;
                target.mNTTextViewSalary = null;
                target.mNTTextViewInfo = null;
                target.mTagFlowLayout = null;
                target.mNtBorderImageViewLogo = null;
                target.mNTTextViewName = null;
                target.mLinearLayoutRecruitingUnit = null;
                this.target = null;
            }
        }
    }
}
