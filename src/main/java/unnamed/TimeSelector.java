/*
 * Shows a 24-hour time picker dialog seeded with the given hour and minute. A confirm stores the
 * pick and calls onConfirm, after which getTimeText reads it; a cancel only calls onCancel.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * Picks an hour and minute in a dialog; after a confirm, getTimeText() gives the time as "HH:mm".
 */
public class TimeSelector {

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    private final Context context;
    private int hour;
    private int minute;

    public TimeSelector(Context context) {
        this.context = context;
    }

    public void show(String title, int hour, int minute, final Callback callback) {
        // The seed values are stored before the dialog opens, so after a cancel getTimeText still
        // gives the time passed to show.
        this.hour = hour;
        this.minute = minute;
        TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int h, int m) {
                TimeSelector.this.hour = h;
                TimeSelector.this.minute = m;
                callback.onConfirm();
            }
        }, hour, minute, true);
        dialog.setTitle(title);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                callback.onCancel();
            }
        });
        dialog.show();
    }

    public String getTimeText() {
        // Locale.US keeps the digits ASCII; for example, hour 7 and minute 5 give "07:05".
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }
}
