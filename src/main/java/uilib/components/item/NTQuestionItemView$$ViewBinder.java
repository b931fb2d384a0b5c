/*
 * Copies the six child views that NTQuestionItemView declares with @BindView out of an inflated
 * layout into its fields, and nulls them again. bind only constructs a QuestionViewUnbinder, whose
 * constructor does every lookup in source. unbind reverses each assignment and then drops the
 * target, so a second unbind on the same object throws. The ids, field names and view classes here
 * have to match the annotations in NTQuestionItemView one for one.
 */
package uilib.components.item;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class NTQuestionItemView$$ViewBinder<T extends NTQuestionItemView> implements ViewBinder<T> {

    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return new QuestionViewUnbinder<>(target, finder, source);
    }

    public static class QuestionViewUnbinder<T extends NTQuestionItemView> implements Unbinder {
        protected T target;

        /**
         * Required lookups make a missing id, or a view that is not of the stated class, fail here
         * instead of surfacing later as a null field.
         */
        protected QuestionViewUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.mNtBorderImageView =
                    finder.findRequiredViewAsType(source, R.id.iv_image, "field 'mNtBorderImageView'",
                            NtBorderImageView.class);
            target.mNTTextViewName =
                    finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mNTTextViewName'", NTTextView.class);
            // The certificate container is a plain LinearLayout, because PageUtil.showCertIcons
            // fills it with children at bind time.
            target.mLinearLayoutVerify =
                    finder.findRequiredViewAsType(source, R.id.user_info_verify, "field 'mLinearLayoutVerify'",
                            LinearLayout.class);
            target.mNTTextViewDegree =
                    finder.findRequiredViewAsType(source, R.id.tv_degree, "field 'mNTTextViewDegree'", NTTextView.class);
            target.mNTTextViewAttention =
                    finder.findRequiredViewAsType(source, R.id.tv_attention, "field 'mNTTextViewAttention'",
                            NTTextView.class);
            target.mNTTextViewQuestion =
                    finder.findRequiredViewAsType(source, R.id.tv_question, "field 'mNTTextViewQuestion'",
                            NTTextView.class);
        }

        @Override public void unbind() {
            T target = this.target;
            // Because this.target is cleared on the last line of this method, only the first
            // unbind after a bind passes this check.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mNtBorderImageView = null;
            target.mNTTextViewName = null;
            target.mLinearLayoutVerify = null;
            target.mNTTextViewDegree = null;
            target.mNTTextViewAttention = null;
            target.mNTTextViewQuestion = null;

            // Releasing the reference stops this unbinder from keeping the view alive after
            // unbinding.
            this.target = null;
        }
    }
}
