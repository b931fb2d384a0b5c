/*
 * Butter Knife view binder for the reservation item. bind builds an unbinder whose constructor
 * finds nine required views in source by id and assigns them to the target's fields. unbind nulls
 * the same nine fields and clears the target, so only the first unbind succeeds.
 */
package uilib.components.item;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTButton;
import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class NTReservationItemView$$ViewBinder<T extends NTReservationItemView> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Binding is finished inside this constructor call. Nothing is deferred.
        return new ReservationItemViewUnbinder<>(target, finder, source);
    }

    public static class ReservationItemViewUnbinder<T extends NTReservationItemView> implements Unbinder {
        protected T target;

        protected ReservationItemViewUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // The quoted text only names the field in the error raised when a required view is
            // absent.
            target.mNTTextViewBookingNumber = finder.findRequiredViewAsType(source, R.id.tv_booking_number, "field 'mNTTextViewBookingNumber'", NTTextView.class);
            target.mNTTextViewAttendanceStatus = finder.findRequiredViewAsType(source, R.id.tv_attendance_status, "field 'mNTTextViewAttendanceStatus'", NTTextView.class);
            target.mNtBorderImageViewAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mNtBorderImageViewAvatar'", NtBorderImageView.class);
            target.mNTTextViewName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mNTTextViewName'", NTTextView.class);
            target.mNTTextViewTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mNTTextViewTime'", NTTextView.class);
            target.mNTTextViewClinicTime = finder.findRequiredViewAsType(source, R.id.tv_clinic_time, "field 'mNTTextViewClinicTime'", NTTextView.class);
            target.mNTTextViewSeeSite = finder.findRequiredViewAsType(source, R.id.tv_see_site, "field 'mNTTextViewSeeSite'", NTTextView.class);
            target.mNTTextViewReservedPhone = finder.findRequiredViewAsType(source, R.id.tv_reserved_phone, "field 'mNTTextViewReservedPhone'", NTTextView.class);
            target.mNTButtonTakeNumber = finder.findRequiredViewAsType(source, R.id.btn_take_number, "field 'mNTButtonTakeNumber'", NTButton.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means this unbinder was already cleared. A repeat call fails here
            // rather than touching the fields.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mNTTextViewBookingNumber = null;
            target.mNTTextViewAttendanceStatus = null;
            target.mNtBorderImageViewAvatar = null;
            target.mNTTextViewName = null;
            target.mNTTextViewTime = null;
            target.mNTTextViewClinicTime = null;
            target.mNTTextViewSeeSite = null;
            target.mNTTextViewReservedPhone = null;
            target.mNTButtonTakeNumber = null;

            // Clearing the reference is what makes the guard above fire on the next call.
            this.target = null;
        }
    }
}
