/*
 * Butter Knife binder for BookingDetailPage. bind hands the target and the view source to
 * PageUnbinder. Its constructor looks up fourteen views by resource id and stores each one in the
 * matching page field, and its unbind sets those same fields back to null. The two steps are
 * paired: bind must run before the page touches its views, and unbind may run at most once
 * afterwards.
 */
package com.belnora.zyj.ui.page;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTButton;
import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

/**
 * Implements Butter Knife's ViewBinder for BookingDetailPage or any subtype; it keeps no state of
 * its own, so one instance can bind any number of pages.
 */
public class BookingDetailPage$$ViewBinder<T extends BookingDetailPage> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Every lookup happens inside the unbinder's constructor, so when this returns each bound
        // field is set, or the lookup of a missing view has already thrown.
        return new PageUnbinder<T>(target, finder, source);
    }

    public static class PageUnbinder<T extends BookingDetailPage> implements Unbinder {
        protected T target;

        protected PageUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Each lookup is required: a view that is missing from the source, or is of another
            // type, makes Butter Knife throw, and the quoted field name goes into that error
            // message. Fields assigned before the failing line stay assigned.
            target.mNTTextViewTakeNumber = finder.findRequiredViewAsType(source, R.id.tv_take_number, "field 'mNTTextViewTakeNumber'", NTTextView.class);
            target.mNTTextViewBookingNumber = finder.findRequiredViewAsType(source, R.id.tv_booking_number, "field 'mNTTextViewBookingNumber'", NTTextView.class);
            target.mNTTextViewAttendanceStatus = finder.findRequiredViewAsType(source, R.id.tv_attendance_status, "field 'mNTTextViewAttendanceStatus'", NTTextView.class);
            target.mNtBorderImageViewAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mNtBorderImageViewAvatar'", NtBorderImageView.class);
            target.mNTTextViewName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mNTTextViewName'", NTTextView.class);
            target.mNTTextViewTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mNTTextViewTime'", NTTextView.class);
            target.mNTTextViewTreatmentDate = finder.findRequiredViewAsType(source, R.id.tv_treatment_date, "field 'mNTTextViewTreatmentDate'", NTTextView.class);
            target.mNTTextViewClinicTime = finder.findRequiredViewAsType(source, R.id.tv_clinic_time, "field 'mNTTextViewClinicTime'", NTTextView.class);
            target.mNTTextViewSeeSite = finder.findRequiredViewAsType(source, R.id.tv_see_site, "field 'mNTTextViewSeeSite'", NTTextView.class);
            target.mNTTextViewReservedPhone = finder.findRequiredViewAsType(source, R.id.tv_reserved_phone, "field 'mNTTextViewReservedPhone'", NTTextView.class);
            target.mNTTextViewCost = finder.findRequiredViewAsType(source, R.id.tv_cost, "field 'mNTTextViewCost'", NTTextView.class);
            target.mNTTextViewDdiseaseDescription = finder.findRequiredViewAsType(source, R.id.tv_disease_description, "field 'mNTTextViewDdiseaseDescription'", NTTextView.class);
            target.mNTButton1 = finder.findRequiredViewAsType(source, R.id.btn1, "field 'mNTButton1'", NTButton.class);
            target.mNTButton2 = finder.findRequiredViewAsType(source, R.id.btn2, "field 'mNTButton2'", NTButton.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // The target reference acts as a used-once marker because it is cleared at the end, so
            // a second unbind call fails here instead of clearing the fields twice.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");


            target.mNTTextViewTakeNumber = null;
            target.mNTTextViewBookingNumber = null;
            target.mNTTextViewAttendanceStatus = null;
            target.mNtBorderImageViewAvatar = null;
            target.mNTTextViewName = null;
            target.mNTTextViewTime = null;
            target.mNTTextViewTreatmentDate = null;
            target.mNTTextViewClinicTime = null;
            target.mNTTextViewSeeSite = null;
            target.mNTTextViewReservedPhone = null;
            target.mNTTextViewCost = null;
            target.mNTTextViewDdiseaseDescription = null;
            target.mNTButton1 = null;
            target.mNTButton2 = null;

            // Dropping the target last releases the page and arms the check above for any later
            // call.
            this.target = null;
        }
    }
}
