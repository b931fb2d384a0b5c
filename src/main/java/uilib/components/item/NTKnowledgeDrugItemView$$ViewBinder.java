/*
 * Finds three views by ID in the given source, one border image view and two text views. It
 * assigns them to the ivBg, tvName and tvPinyin fields of an NTKnowledgeDrugItemView. The returned
 * DrugItemBinder keeps the target until unbind, which nulls all three fields and its target.
 */
package uilib.components.item;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class NTKnowledgeDrugItemView$$ViewBinder<T extends NTKnowledgeDrugItemView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new NTKnowledgeDrugItemView$$ViewBinder.DrugItemBinder<>(target, finder, source);
    }

    public static class DrugItemBinder<T extends NTKnowledgeDrugItemView> implements Unbinder {
        protected T target;

        /**
         * A missing ID or a wrong view class makes the lookup fail at bind time, before the later
         * fields are set.
         */
        protected DrugItemBinder(T target, Finder finder, Object source) {
            this.target = target;
            target.ivBg = finder.findRequiredViewAsType(source, R.id.iv_bg, "field \'ivBg\'", NtBorderImageView.class);
            target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field \'tvName\'", NTTextView.class);
            target.tvPinyin = finder.findRequiredViewAsType(source, R.id.tv_pinyin, "field \'tvPinyin\'", NTTextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Unbinding twice throws.
            if(target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                target.ivBg = null;
                target.tvName = null;
                target.tvPinyin = null;
                this.target = null;
            }
        }
    }
}
