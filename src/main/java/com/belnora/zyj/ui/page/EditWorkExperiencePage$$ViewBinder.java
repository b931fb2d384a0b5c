/*
 * Connects the annotated fields and the onClick handler of EditWorkExperiencePage to views in its
 * layout. bind creates a Binding, whose constructor finds nine views by id through the Finder and
 * stores each one in the page's field. For seven of those views it also installs a debouncing
 * listener that forwards to target.onClick. The Binding keeps its own references to those seven
 * views so that unbind can later remove the listeners and null both the page's fields and its own
 * copies. A second unbind is rejected.
 */
package com.belnora.zyj.ui.page;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTEditText;

public class EditWorkExperiencePage$$ViewBinder<T extends EditWorkExperiencePage>
    implements ViewBinder<T> {

    /**
     * Called with the page and the source object in which the views are searched. All lookup and
     * wiring happens at once in the Binding constructor, so a required id missing from the layout
     * fails here rather than at first use.
     */
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return new Binding<T>(target, finder, source);
    }

    public static class Binding<T extends EditWorkExperiencePage> implements Unbinder {
        protected T target;

        /**
         * These are kept only so that unbind can detach the click listeners after the page's own
         * fields have already been set to null.
         */
        private View medicalInstitutionSelectView;
        private View medicalInstitutionView;
        private View entryTimeView;
        private View entryTimeSelectView;
        private View departureTimeSelectView;
        private View departureTimeView;
        private View deleteView;

        protected Binding(T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // The description string names the field and the method, so a failed lookup or cast
            // reports which binding broke. The same view is then cast into the page's field type
            // and reused for the listener.
            view = finder.findRequiredView(source, R.id.ll_medical_institution_select, "field 'mLinearLayoutMedicalInstitutionelect' and method 'onClick'");
            target.mLinearLayoutMedicalInstitutionelect = finder.castView(view, R.id.ll_medical_institution_select, "field 'mLinearLayoutMedicalInstitutionelect'");
            medicalInstitutionSelectView = view;
            // DebouncingOnClickListener drops a click that arrives right after another one, so a
            // double tap does not open the search screen or a picker twice. Each of these
            // listeners passes the clicked view to onClick, which dispatches on its id.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View v) {
                    target.onClick(v);
                }
            });
            view = finder.findRequiredView(source, R.id.et_medical_institution, "field 'mNTEditTextMedicalInstitution' and method 'onClick'");
            target.mNTEditTextMedicalInstitution = finder.castView(view, R.id.et_medical_institution, "field 'mNTEditTextMedicalInstitution'");
            medicalInstitutionView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View v) {
                    target.onClick(v);
                }
            });
            // Position and job description are plain typed lookups with no listener. They get no
            // private copy here, and unbind only nulls the page's fields for them.
            target.mNTEditTextPosition = finder.findRequiredViewAsType(source, R.id.et_position, "field 'mNTEditTextPosition'", NTEditText.class);
            view = finder.findRequiredView(source, R.id.ll_entry_time_select, "field 'mLinearLayoutEntryTimeSelect' and method 'onClick'");
            target.mLinearLayoutEntryTimeSelect = finder.castView(view, R.id.ll_entry_time_select, "field 'mLinearLayoutEntryTimeSelect'");
            entryTimeSelectView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View v) {
                    target.onClick(v);
                }
            });
            view = finder.findRequiredView(source, R.id.et_entry_time, "field 'mNTEditTextEntryTime' and method 'onClick'");
            target.mNTEditTextEntryTime = finder.castView(view, R.id.et_entry_time, "field 'mNTEditTextEntryTime'");
            entryTimeView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View v) {
                    target.onClick(v);
                }
            });
            view = finder.findRequiredView(source, R.id.ll_departure_time_select, "field 'mLinearLayoutDepartureTimeSelect' and method 'onClick'");
            target.mLinearLayoutDepartureTimeSelect = finder.castView(view, R.id.ll_departure_time_select, "field 'mLinearLayoutDepartureTimeSelect'");
            departureTimeSelectView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View v) {
                    target.onClick(v);
                }
            });
            view = finder.findRequiredView(source, R.id.et_departure_time, "field 'mNTEditTexttDepartureTime' and method 'onClick'");
            target.mNTEditTexttDepartureTime = finder.castView(view, R.id.et_departure_time, "field 'mNTEditTexttDepartureTime'");
            departureTimeView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View v) {
                    target.onClick(v);
                }
            });
            target.mNTEditTextJobDescription = finder.findRequiredViewAsType(source, R.id.et_job_description, "field 'mNTEditTextJobDescription'", NTEditText.class);
            view = finder.findRequiredView(source, R.id.btn_delete, "field 'mNTButtonDelete' and method 'onClick'");
            target.mNTButtonDelete = finder.castView(view, R.id.btn_delete, "field 'mNTButtonDelete'");
            deleteView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }

        @Override public void unbind() {
            T target = this.target;
            // target also serves as the bound flag. It is set in the constructor and cleared last,
            // so a second unbind throws instead of dereferencing the view fields that are already
            // null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mLinearLayoutMedicalInstitutionelect = null;
            target.mNTEditTextMedicalInstitution = null;
            target.mNTEditTextPosition = null;
            target.mLinearLayoutEntryTimeSelect = null;
            target.mNTEditTextEntryTime = null;
            target.mLinearLayoutDepartureTimeSelect = null;
            target.mNTEditTexttDepartureTime = null;
            target.mNTEditTextJobDescription = null;
            target.mNTButtonDelete = null;

            // Removing each listener drops that listener's reference to target, so the views no
            // longer reach the page through it.
            medicalInstitutionSelectView.setOnClickListener(null);
            medicalInstitutionSelectView = null;
            medicalInstitutionView.setOnClickListener(null);
            medicalInstitutionView = null;
            entryTimeSelectView.setOnClickListener(null);
            entryTimeSelectView = null;
            entryTimeView.setOnClickListener(null);
            entryTimeView = null;
            departureTimeSelectView.setOnClickListener(null);
            departureTimeSelectView = null;
            departureTimeView.setOnClickListener(null);
            departureTimeView = null;
            deleteView.setOnClickListener(null);
            deleteView = null;

            this.target = null;
        }
    }
}
