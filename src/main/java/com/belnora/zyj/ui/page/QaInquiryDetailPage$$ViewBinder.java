/*
 * Fills the nine view fields of QaInquiryDetailPage from a layout and clears them again. bind
 * returns a QaInquiryDetailBinding, whose constructor looks up each view by id and assigns it to
 * the matching package-private field on the page. unbind later sets those same fields back to
 * null. The binding keeps its target, so each binding can be unbound only once.
 */
package com.belnora.zyj.ui.page;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.view.NoScrollGridView;

import uilib.components.NTTextView;

public class QaInquiryDetailPage$$ViewBinder<T extends QaInquiryDetailPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new QaInquiryDetailBinding<>(target, finder, source);
  }

  public static class QaInquiryDetailBinding<T extends QaInquiryDetailPage> implements Unbinder {
    protected T target;

    /**
     * Each findRequiredViewAsType call locates the view by id in source and casts it to the given
     * class. ButterKnife throws if the view is absent or of another type, and the quoted field
     * name goes into that error message, so a layout lacking any of these ids fails here instead
     * of leaving a null field.
     */
    protected QaInquiryDetailBinding(T target, Finder finder, Object source) {
      this.target = target;

      target.mNTTextViewPatient = finder.findRequiredViewAsType(source, R.id.tv_patient, "field 'mNTTextViewPatient'", NTTextView.class);
      target.mNTTextViewDiagnose = finder.findRequiredViewAsType(source, R.id.tv_diagnose, "field 'mNTTextViewDiagnose'", NTTextView.class);
      target.mNTTextViewChief = finder.findRequiredViewAsType(source, R.id.tv_chief, "field 'mNTTextViewChief'", NTTextView.class);
      target.mNTTextViewCarvedDiagnosis = finder.findRequiredViewAsType(source, R.id.tv_carved_diagnosis, "field 'mNTTextViewCarvedDiagnosis'", NTTextView.class);
      target.gridview = finder.findRequiredViewAsType(source, R.id.gridview, "field 'gridview'", NoScrollGridView.class);
      target.mNTTextViewQuality = finder.findRequiredViewAsType(source, R.id.tv_quality, "field 'mNTTextViewQuality'", NTTextView.class);
      target.mNTTextViewDose = finder.findRequiredViewAsType(source, R.id.tv_dose, "field 'mNTTextViewDose'", NTTextView.class);
      target.mNTTextViewPredict = finder.findRequiredViewAsType(source, R.id.tv_predict, "field 'mNTTextViewPredict'", NTTextView.class);
      target.mNTTextViewSituation = finder.findRequiredViewAsType(source, R.id.tv_situation, "field 'mNTTextViewSituation'", NTTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call throws instead of silently doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNTTextViewPatient = null;
      target.mNTTextViewDiagnose = null;
      target.mNTTextViewChief = null;
      target.mNTTextViewCarvedDiagnosis = null;
      target.gridview = null;
      target.mNTTextViewQuality = null;
      target.mNTTextViewDose = null;
      target.mNTTextViewPredict = null;
      target.mNTTextViewSituation = null;

      // Dropping the target last marks the binding as used up and releases the page.
      this.target = null;
    }
  }
}
