/*
 * Butter Knife binding for MyAdapter.MyHolder. bind creates an InnerUnbinder, whose constructor
 * finds eight views in source by id and stores each in the holder's matching field. unbind nulls
 * those same fields. The unbinder keeps the target until unbind runs, and unbind can succeed only
 * once.
 */
package com.belnora.zyj.ui.view.recyclerview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class MyAdapter$MyHolder$$ViewBinder<T extends MyAdapter.MyHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    public static class InnerUnbinder<T extends MyAdapter.MyHolder> implements Unbinder {
        /**
         * Set to null by unbind, which marks the bindings as cleared.
         */
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // findRequiredViewAsType requires a view with this id and type in source. The quoted
            // field description is used for the error it reports when the view is missing.
            target.mNTTextViewBookingNumber = finder.findRequiredViewAsType(source, R.id.tv_booking_number, "field 'mNTTextViewBookingNumber'", NTTextView.class);
            target.mNTTextViewAttendanceStatus = finder.findRequiredViewAsType(source, R.id.tv_attendance_status, "field 'mNTTextViewAttendanceStatus'", NTTextView.class);
            target.mNtBorderImageViewAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mNtBorderImageViewAvatar'", NtBorderImageView.class);
            target.mNTTextViewName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mNTTextViewName'", NTTextView.class);
            target.mNTTextViewTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mNTTextViewTime'", NTTextView.class);
            target.mNTTextViewClinicTime = finder.findRequiredViewAsType(source, R.id.tv_clinic_time, "field 'mNTTextViewClinicTime'", NTTextView.class);
            target.mNTTextViewSeeSite = finder.findRequiredViewAsType(source, R.id.tv_see_site, "field 'mNTTextViewSeeSite'", NTTextView.class);
            target.mNTTextViewReservedPhone = finder.findRequiredViewAsType(source, R.id.tv_reserved_phone, "field 'mNTTextViewReservedPhone'", NTTextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind call finds target already null and throws.
            if(target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                target.mNTTextViewBookingNumber = null;
                target.mNTTextViewAttendanceStatus = null;
                target.mNtBorderImageViewAvatar = null;
                target.mNTTextViewName = null;
                target.mNTTextViewTime = null;
                target.mNTTextViewClinicTime = null;
                target.mNTTextViewSeeSite = null;
                target.mNTTextViewReservedPhone = null;
                // Clearing the target makes any repeat unbind fail and drops this unbinder's
                // reference to the holder.
                this.target = null;
            }
        }
    }
}
