/*
 * Connects ConsultationPage's fields and click handling to the views of an inflated layout. bind
 * creates an Unbinder2, whose constructor looks up each required view by id in the source, casts
 * it to the field's type and assigns it to the page. The three selector rows also get debounced
 * click listeners that forward to the page's onClick. unbind nulls every field it set, removes
 * those three listeners and clears its target, so a second unbind fails.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.view.NoScrollGridView;

import uilib.components.NTEditText;
import uilib.components.NTTextView;

/**
 * Each bind call returns a new Unbinder2 tied to that target. The Finder resolves ids against the
 * given source object.
 */
public class ConsultationPage$$ViewBinder<T extends ConsultationPage> implements ViewBinder<T> {

	@Override
	public Unbinder bind(Finder finder, T target, Object source) {
		return new Unbinder2<T>(target, finder, source);
	}

	/**
	 * Keeps the target until unbind. It also keeps the three clickable rows so unbind can remove
	 * their listeners without looking them up again.
	 */
	public static class Unbinder2<T extends ConsultationPage> implements Unbinder {
		protected T target;

		/**
		 * Holds the ll_age_select row, kept only so unbind can clear its click listener.
		 */
		private View view2131231662;
		/**
		 * Holds the ll_time_select row, kept only so unbind can clear its click listener.
		 */
		private View view2131231651;
		/**
		 * Holds the ll_area_select row, kept only so unbind can clear its click listener.
		 */
		private View view2131231937;

		protected Unbinder2(final T target, Finder finder, Object source) {
			this.target = target;

			View view;
			// findRequiredViewAsType throws when the id is absent or the view is not of the given
			// class. The quoted text names the field in that error, so a renamed field or id shows
			// up at bind time, not as a later null.
			target.mNTEditTextName = finder.findRequiredViewAsType(source, R.id.et_name, "field 'mNTEditTextName'", NTEditText.class);
			target.mRadioGroupSex = finder.findRequiredViewAsType(source, R.id.sex, "field 'mRadioGroupSex'", RadioGroup.class);
			target.mRadioGroupNan = finder.findRequiredViewAsType(source, R.id.nan, "field 'mRadioGroupNan'", RadioButton.class);
			target.mRadioGroupNv = finder.findRequiredViewAsType(source, R.id.nv, "field 'mRadioGroupNv'", RadioButton.class);
			// Lookup and cast are two steps here because the same view is needed both for the
			// field and for the click listener and unbind reference.
			view = finder.findRequiredView(source, R.id.ll_age_select, "field 'mLinearLayoutAgeSel' and method 'onClick'");
			target.mLinearLayoutAgeSel = finder.castView(view, R.id.ll_age_select, "field 'mLinearLayoutAgeSel'");
			view2131231662 = view;
			// DebouncingOnClickListener ignores further clicks from any debounced listener until
			// the current click has been handled. A quick double tap therefore opens a picker only
			// once.
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					// All three rows call the same target.onClick, which chooses the picker by the
					// clicked view's id.
					target.onClick(p0);
				}
			});
			target.mNTTextViewAge = finder.findRequiredViewAsType(source, R.id.tv_age, "field 'mNTTextViewAge'", NTTextView.class);
			view = finder.findRequiredView(source, R.id.ll_time_select, "field 'mLinearLayoutTimeSel' and method 'onClick'");
			target.mLinearLayoutTimeSel = finder.castView(view, R.id.ll_time_select, "field 'mLinearLayoutTimeSel'");
			view2131231651 = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					target.onClick(p0);
				}
			});
			target.mNTTextViewTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mNTTextViewTime'", NTTextView.class);
			view = finder.findRequiredView(source, R.id.ll_area_select, "field 'mLinearLayoutAreaSel' and method 'onClick'");
			target.mLinearLayoutAreaSel = finder.castView(view, R.id.ll_area_select, "field 'mLinearLayoutAreaSel'");
			view2131231937 = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View p0) {
					target.onClick(p0);
				}
			});
			target.mNTTextViewProvince = finder.findRequiredViewAsType(source, R.id.tv_province, "field 'mNTTextViewProvince'", NTTextView.class);
			target.mNTTextViewCity = finder.findRequiredViewAsType(source, R.id.tv_city, "field 'mNTTextViewCity'", NTTextView.class);
			target.mNTEditTextChief = finder.findRequiredViewAsType(source, R.id.et_chief, "field 'mNTEditTextChief'", NTEditText.class);
			target.mNTEditTextHistory = finder.findRequiredViewAsType(source, R.id.et_history, "field 'mNTEditTextHistory'", NTEditText.class);
			target.mNTEditTextBody = finder.findRequiredViewAsType(source, R.id.et_body, "field 'mNTEditTextBody'", NTEditText.class);
			target.mNTEditTextFace = finder.findRequiredViewAsType(source, R.id.et_face, "field 'mNTEditTextFace'", NTEditText.class);
			target.mNTEditTextEmotions = finder.findRequiredViewAsType(source, R.id.et_emotions, "field 'mNTEditTextEmotions'", NTEditText.class);
			target.mNTEditTextVoice = finder.findRequiredViewAsType(source, R.id.et_voice, "field 'mNTEditTextVoice'", NTEditText.class);
			target.mNTEditTextBreathe = finder.findRequiredViewAsType(source, R.id.et_breathe, "field 'mNTEditTextBreathe'", NTEditText.class);
			target.mNTEditTextDrink = finder.findRequiredViewAsType(source, R.id.et_drink, "field 'mNTEditTextDrink'", NTEditText.class);
			target.mNTEditTextIllness = finder.findRequiredViewAsType(source, R.id.et_illness, "field 'mNTEditTextIllness'", NTEditText.class);
			target.mNTEditTextFever = finder.findRequiredViewAsType(source, R.id.et_fever, "field 'mNTEditTextFever'", NTEditText.class);
			target.mNTEditTextSweat = finder.findRequiredViewAsType(source, R.id.et_sweat, "field 'mNTEditTextSweat'", NTEditText.class);
			target.mNTEditTextSleep = finder.findRequiredViewAsType(source, R.id.et_sleep, "field 'mNTEditTextSleep'", NTEditText.class);
			target.mNTEditTextAdbomen = finder.findRequiredViewAsType(source, R.id.et_abdomen, "field 'mNTEditTextAdbomen'", NTEditText.class);
			target.mNTEditTextDiet = finder.findRequiredViewAsType(source, R.id.et_diet, "field 'mNTEditTextDiet'", NTEditText.class);
			target.mNTEditTextUrination = finder.findRequiredViewAsType(source, R.id.et_urination, "field 'mNTEditTextUrination'", NTEditText.class);
			target.mNTEditTextTongue = finder.findRequiredViewAsType(source, R.id.et_tongue, "field 'mNTEditTextTongue'", NTEditText.class);
			target.mNTEditTextPulse = finder.findRequiredViewAsType(source, R.id.et_pulse, "field 'mNTEditTextPulse'", NTEditText.class);
			target.mLinearLayoutBelt = finder.findRequiredViewAsType(source, R.id.ll_belt, "field 'mLinearLayoutBelt'", LinearLayout.class);
			target.mNTEditTextBelt = finder.findRequiredViewAsType(source, R.id.et_belt, "field 'mNTEditTextBelt'", NTEditText.class);
			// Bound as a plain View, so no cast is needed; the page only toggles its visibility.
			target.mViewLineBelt = finder.findRequiredView(source, R.id.view_line_belt, "field 'mViewLineBelt'");
			target.gridView = finder.findRequiredViewAsType(source, R.id.gridview, "field 'gridView'", NoScrollGridView.class);
			target.mNTEditTextFactor = finder.findRequiredViewAsType(source, R.id.et_factor, "field 'mNTEditTextFactor'", NTEditText.class);
			target.mNTEditTextQuality = finder.findRequiredViewAsType(source, R.id.et_quality, "field 'mNTEditTextQuality'", NTEditText.class);
			target.mNTEditTextDose = finder.findRequiredViewAsType(source, R.id.et_dose, "field 'mNTEditTextDose'", NTEditText.class);
			target.mNTEditTextPredict = finder.findRequiredViewAsType(source, R.id.et_predict, "field 'mNTEditTextPredict'", NTEditText.class);
			target.mNTEditTextVisit = finder.findRequiredViewAsType(source, R.id.et_visit, "field 'mNTEditTextVisit'", NTEditText.class);
			target.mNTEditTextRemark = finder.findRequiredViewAsType(source, R.id.et_remark, "field 'mNTEditTextRemark'", NTEditText.class);
		}

		@Override
		public void unbind() {
			T target = this.target;
			// A null target means unbind already ran. Calling unbind twice throws instead of
			// silently doing nothing.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");

			target.mNTEditTextName = null;
			target.mRadioGroupSex = null;
			target.mRadioGroupNan = null;
			target.mRadioGroupNv = null;
			target.mLinearLayoutAgeSel = null;
			target.mNTTextViewAge = null;
			target.mLinearLayoutTimeSel = null;
			target.mNTTextViewTime = null;
			target.mLinearLayoutAreaSel = null;
			target.mNTTextViewProvince = null;
			target.mNTTextViewCity = null;
			target.mNTEditTextChief = null;
			target.mNTEditTextHistory = null;
			target.mNTEditTextBody = null;
			target.mNTEditTextFace = null;
			target.mNTEditTextEmotions = null;
			target.mNTEditTextVoice = null;
			target.mNTEditTextBreathe = null;
			target.mNTEditTextDrink = null;
			target.mNTEditTextIllness = null;
			target.mNTEditTextFever = null;
			target.mNTEditTextSweat = null;
			target.mNTEditTextSleep = null;
			target.mNTEditTextAdbomen = null;
			target.mNTEditTextDiet = null;
			target.mNTEditTextUrination = null;
			target.mNTEditTextTongue = null;
			target.mNTEditTextPulse = null;
			target.mLinearLayoutBelt = null;
			target.mNTEditTextBelt = null;
			target.mViewLineBelt = null;
			target.gridView = null;
			target.mNTEditTextFactor = null;
			target.mNTEditTextQuality = null;
			target.mNTEditTextDose = null;
			target.mNTEditTextPredict = null;
			target.mNTEditTextVisit = null;
			target.mNTEditTextRemark = null;

			// The anonymous listeners capture target. Removing them stops the rows from reaching
			// the page after unbinding.
			view2131231662.setOnClickListener(null);
			view2131231662 = null;
			view2131231651.setOnClickListener(null);
			view2131231651 = null;
			view2131231937.setOnClickListener(null);
			view2131231937 = null;

			// Clearing target arms the guard at the top of unbind.
			this.target = null;
		}
	}
}
