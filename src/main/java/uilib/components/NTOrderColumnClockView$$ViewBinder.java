/*
 * Wires NTOrderColumnClockView to its inflated clock layout. bind returns an unbinder whose
 * constructor looks up four views by ID in the given source and stores each one in the matching
 * package-visible field of the target. unbind later clears those fields and the target reference,
 * so the expected order is one bind followed by one unbind.
 */
package uilib.components;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class NTOrderColumnClockView$$ViewBinder<T extends NTOrderColumnClockView> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new ClockViewUnbinder(target, finder, source);
    }

    public static class ClockViewUnbinder<T extends NTOrderColumnClockView> implements Unbinder {

        protected T target;


        protected ClockViewUnbinder(T target, Finder finder, Object source) {

            this.target = target;

            // findRequiredViewAsType fails at bind time when the ID is absent or the view has
            // another type. The quoted string only names the field in that failure message.
            target.mLinearLayoutClock = finder.findRequiredViewAsType(source, R.id.ll_clock, "field 'mLinearLayoutClock'", LinearLayout.class);
            target.mNtBorderImageViewClockImage = finder.findRequiredViewAsType(source, R.id.iv_clock_image, "field 'mNtBorderImageViewClockImage'", NtBorderImageView.class);
            target.mNTTextViewClockDes = finder.findRequiredViewAsType(source, R.id.tv_clock_des, "field 'mNTTextViewClockDes'", NTTextView.class);
            target.mNTTextViewClockNum = finder.findRequiredViewAsType(source, R.id.tv_clock_num, "field 'mNTTextViewClockNum'", NTTextView.class);
        }


        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }


            target.mLinearLayoutClock = null;
            target.mNtBorderImageViewClockImage = null;
            target.mNTTextViewClockDes = null;
            target.mNTTextViewClockNum = null;

            this.target = null;
        }
    }
}
