/*
 * Builds a dialog of platform NumberPicker wheels and reports the confirmed choice through one of
 * two listeners. OptionsPickerBuilder gathers the settings, and build hands that same builder
 * object to the picker. The picker later writes the confirmed indexes and date back into it, so a
 * second show opens where the last confirmation left off. show takes the date path when a time
 * listener exists and the option path otherwise, and each call makes new wheels and a new dialog.
 * For options, setPicker must come before show, or a single blank wheel appears.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Wheel picker in a dialog. With a time listener it picks a date (the columns that setType turns
 * on: year, month, day, hour, minute, second, within setRangeDate); otherwise it picks up to three
 * options from the lists given with setPicker, the second list either on its own or linked to the
 * first (a list of lists).
 */
public class OptionsPicker {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    /** Collects the picker's settings. */
    public static class OptionsPickerBuilder {
        final Context context;
        final OnTimeSelectListener timeListener;
        final OnOptionsSelectListener optionsListener;
        /**
         * Flags in the order year, month, day, hour, minute, second, the same order as
         * CALENDAR_FIELDS and the ranges in showTime; a shorter array leaves the missing columns
         * off, and the default shows only year, month and day.
         */
        boolean[] type = {true, true, true, false, false, false};
        /**
         * Text appended to each number of the matching column, so a label "h" turns 5 into "5h"; a
         * null entry appends nothing.
         */
        String[] labels = {"", "", "", "", "", ""};
        /**
         * Where the date wheels start; null means the current time, and a confirmed pick replaces
         * it.
         */
        Calendar date;
        /**
         * Only the years of start and end bound the year wheel, while the whole instants clamp the
         * confirmed date; either may be null.
         */
        Calendar start;
        Calendar end;
        boolean cyclic;
        String title = "";
        /**
         * Start indexes of the first two option wheels, clamped into range when applied and
         * overwritten on each confirmation.
         */
        int selected1;
        int selected2;
        int mode;

        public OptionsPickerBuilder(Context context, OnTimeSelectListener timeListener, OnOptionsSelectListener optionsListener) {
            this.context = context;
            this.timeListener = timeListener;
            this.optionsListener = optionsListener;
        }

        public OptionsPickerBuilder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public OptionsPickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public OptionsPickerBuilder setLabels(String year, String month, String day, String hours, String mins, String seconds) {
            return setLabel(year, month, day, hours, mins, seconds);
        }

        public OptionsPickerBuilder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public OptionsPickerBuilder setRangeDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public OptionsPickerBuilder setRangDate(Calendar start, Calendar end) {
            return setRangeDate(start, end);
        }

        public OptionsPickerBuilder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public OptionsPickerBuilder setTitleText(String title) {
            this.title = title == null ? "" : title;
            return this;
        }

        public OptionsPickerBuilder setSelectOptions(int option1) {
            selected1 = option1;
            return this;
        }

        public OptionsPickerBuilder setSelectOptions(int option1, int option2) {
            selected1 = option1;
            selected2 = option2;
            return this;
        }

        public OptionsPickerBuilder setSelectedIndex(int index) {
            return setSelectOptions(index);
        }

        /** The picker's kind as its callers number it; kept for them, the columns come from the data. */
        public OptionsPickerBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public OptionsPickerBuilder setPickerMode(int mode) {
            return setMode(mode);
        }

        public OptionsPickerBuilder setStyle(int style) {
            return setMode(style);
        }

        // Looks of the wheels: the platform's wheels keep their own.

        public OptionsPickerBuilder setCenterLabel(boolean center) {
            return this;
        }

        public OptionsPickerBuilder setDividerColor(int color) {
            return this;
        }

        public OptionsPickerBuilder setTextColorCenter(int color) {
            return this;
        }

        public OptionsPickerBuilder setTextColor(int color) {
            return this;
        }

        public OptionsPickerBuilder setContentTextSize(int size) {
            return this;
        }

        public OptionsPickerBuilder setContentSize(int size) {
            return this;
        }

        public OptionsPickerBuilder setTextSize(int size) {
            return this;
        }

        public OptionsPickerBuilder setOffset(int offset) {
            return this;
        }

        public OptionsPickerBuilder setTextGravity(int gravity) {
            return this;
        }

        public OptionsPickerBuilder setDecorView(ViewGroup decorView) {
            return this;
        }

        /**
         * The picker keeps this builder itself, so later builder calls and the picker's setters
         * change the same state.
         */
        public OptionsPicker build() {
            return new OptionsPicker(this);
        }
    }

    public static class Builder extends OptionsPickerBuilder {
        public Builder(Context context, OnTimeSelectListener timeListener, OnOptionsSelectListener optionsListener) {
            super(context, timeListener, optionsListener);
        }
    }

    /**
     * Index i here lines up with type[i], labels[i], row i of the ranges in showTime and
     * wheels[i].
     */
    private static final int[] CALENDAR_FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OptionsPickerBuilder b;
    private List<?> options1 = new ArrayList<Object>();
    /**
     * Either a flat list for an independent second wheel, or a list of lists with one sub-list per
     * first option; options3 is only ever read as a flat list.
     */
    private List<?> options2;
    private List<?> options3;
    private boolean linked;
    private String title;

    private OptionsPicker(OptionsPickerBuilder builder) {
        b = builder;
        title = builder.title;
    }

    public void setPicker(List<?> options1) {
        setPicker(options1, null, null);
    }

    /** A second list of lists is linked to the first (one list per first option). */
    public void setPicker(List<?> options1, List<?> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<?> options1, List<?> options2, List<?> options3) {
        this.options1 = options1 == null ? new ArrayList<Object>() : options1;
        this.options2 = options2;
        this.options3 = options3;
        // Decided from the first element only: [[a, b], [c]] is linked, [x, y] is not, and a null
        // or empty second list is never linked.
        linked = options2 != null && !options2.isEmpty() && options2.get(0) instanceof List;
    }

    public void setPickerData(List<?> options) {
        setPicker(options);
    }

    public void setOptions(List<?> options1, List<?> options2) {
        setPicker(options1, options2);
    }

    public void setLinkedPicker(List<?> options1, List<?> options2) {
        setPicker(options1, options2);
    }

    /**
     * These setters write into the shared builder and take effect the next time show builds the
     * wheels.
     */
    public void setSelectOption(int option1) {
        b.selected1 = option1;
    }

    public void setSelectOptions(int option1) {
        b.selected1 = option1;
    }

    public void setSelectOptions(int option1, int option2) {
        b.selected1 = option1;
        b.selected2 = option2;
    }

    public void setSelectedOptions(int option1, int option2) {
        setSelectOptions(option1, option2);
    }

    public void setCurrentItems(int option1, int option2) {
        setSelectOptions(option1, option2);
    }

    public void setDate(Calendar date) {
        b.date = date;
    }

    /**
     * Changes the title of this picker only; the builder's title was copied at construction.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void show() {
        show(null);
    }

    /** Shows the picker; v is handed back to the listener. */
    public void show(final View v) {
        // A time listener wins: with both listeners set, the option listener is never called.
        if (b.timeListener != null) {
            showTime(v);
        } else {
            showOptions(v);
        }
    }

    /**
     * Each wheel gets zero width and weight 1, so the columns split the row evenly; blocking
     * descendant focus keeps the picker's text field from taking focus and opening the keyboard.
     */
    private NumberPicker wheel(LinearLayout row, String[] values, int selected) {
        NumberPicker picker = new NumberPicker(b.context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setValues(picker, values, selected);
        row.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void setValues(NumberPicker picker, String[] values, int selected) {
        // A NumberPicker needs at least one value, so an empty list shows one blank entry on the
        // range 0 to 0.
        if (values.length == 0) {
            values = new String[]{""};
        }
        // Clearing the old names first lets the range grow past the length of the old array
        // without the picker indexing beyond it.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // Out-of-range starts are clamped: with three values, 7 selects index 2 and -1 selects 0.
        picker.setValue(Math.max(0, Math.min(selected, values.length - 1)));
        picker.setWrapSelectorWheel(b.cyclic);
    }

    /**
     * Each element shows as its String.valueOf text; a null list gives no texts, which setValues
     * turns into one blank entry.
     */
    private static String[] texts(List<?> list) {
        String[] texts = new String[list == null ? 0 : list.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(list.get(i));
        }
        return texts;
    }

    private void showOptions(final View v) {
        LinearLayout row = new LinearLayout(b.context);
        final NumberPicker first = wheel(row, texts(options1), b.selected1);
        NumberPicker secondWheel = null;
        if (options2 != null && !options2.isEmpty()) {
            // In linked mode the second wheel shows the sub-list for the first wheel's current
            // index, capped at the last sub-list, so a first wheel at 5 with three sub-lists uses
            // index 2.
            List<?> second = linked ? (List<?>) options2.get(Math.min(first.getValue(), options2.size() - 1)) : options2;
            secondWheel = wheel(row, texts(second), b.selected2);
        }
        final NumberPicker second = secondWheel;
        // The third wheel is independent and always starts at index 0.
        final NumberPicker third = options3 != null && !options3.isEmpty() ? wheel(row, texts(options3), 0) : null;
        if (linked && second != null) {
            first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Swapping the second wheel's values resets it to index 0 each time the first
                    // wheel moves, with the same cap as above.
                    setValues(second, texts((List<?>) options2.get(Math.min(newVal, options2.size() - 1))), 0);
                }
            });
        }
        // Cancelling closes the dialog without touching the builder or calling a listener.
        new AlertDialog.Builder(b.context).setTitle(title).setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored back so the next show opens on the confirmed rows; a missing
                        // second wheel stores 0, and a missing third reports 0.
                        b.selected1 = first.getValue();
                        b.selected2 = second == null ? 0 : second.getValue();
                        if (b.optionsListener != null) {
                            b.optionsListener.onOptionsSelect(b.selected1, b.selected2, third == null ? 0 : third.getValue(), v);
                        }
                    }
                }).show();
    }

    private void showTime(final View v) {
        // Cloned so neither the wheels nor the confirmation alter b.date or the caller's calendar.
        final Calendar current = (Calendar) (b.date != null ? b.date : Calendar.getInstance()).clone();
        Calendar from = b.start;
        Calendar to = b.end;
        // A missing start or end falls back to 100 years before or after the current year; with
        // neither, the wheel holds 201 years.
        int fromYear = from != null ? from.get(Calendar.YEAR) : current.get(Calendar.YEAR) - 100;
        int toYear = to != null ? to.get(Calendar.YEAR) : current.get(Calendar.YEAR) + 100;
        // Month indexes follow Calendar's zero-based months; days always run 1 to 31 whatever the
        // month, and the confirmation caps them.
        int[][] ranges = {{fromYear, toYear}, {0, 11}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        LinearLayout row = new LinearLayout(b.context);
        final NumberPicker[] wheels = new NumberPicker[6];
        for (int i = 0; i < 6; i++) {
            if (i < b.type.length && b.type[i]) {
                int count = ranges[i][1] - ranges[i][0] + 1;
                String[] values = new String[count];
                for (int k = 0; k < count; k++) {
                    // Only the month text adds 1, so index 0 reads 1 while the value stays
                    // zero-based.
                    int value = ranges[i][0] + k + (i == 1 ? 1 : 0);
                    values[k] = value + (b.labels[i] == null ? "" : b.labels[i]);
                }
                // The start index is the field minus the range start, so day 15 starts at index
                // 14; a current year outside the range gives an index that setValues clamps to the
                // nearest end.
                wheels[i] = wheel(row, values, current.get(CALENDAR_FIELDS[i]) - ranges[i][0]);
            }
        }
        final int base = fromYear;
        new AlertDialog.Builder(b.context).setTitle(title).setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = (Calendar) current.clone();
                        // Day 1 is set before year and month change, so that a start day such as
                        // 31 does not carry a shorter month over into the next; the real day is
                        // applied last.
                        picked.set(Calendar.DAY_OF_MONTH, 1);
                        // Without a day wheel the start date's day is kept, still subject to the
                        // cap below.
                        int day = current.get(Calendar.DAY_OF_MONTH);
                        for (int i = 0; i < 6; i++) {
                            if (wheels[i] == null) {
                                continue;
                            }
                            // Index to value: the year adds base, the day adds 1, the month stays
                            // zero-based as Calendar wants, and hour, minute and second equal
                            // their index.
                            int value = wheels[i].getValue() + (i == 0 ? base : i == 2 ? 1 : 0);
                            if (i == 2) {
                                day = value;
                            } else {
                                picked.set(CALENDAR_FIELDS[i], value);
                            }
                        }
                        // Caps the day at the month's length, so 31 picked for a 30-day month
                        // becomes 30.
                        picked.set(Calendar.DAY_OF_MONTH, Math.min(day, picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
                        // The year wheel only bounds years, so months and days in the boundary
                        // years can fall outside the range; such a pick becomes a copy of start or
                        // end.
                        if (b.start != null && picked.before(b.start)) {
                            picked = (Calendar) b.start.clone();
                        }
                        if (b.end != null && picked.after(b.end)) {
                            picked = (Calendar) b.end.clone();
                        }
                        b.date = picked;
                        // Not null here, because show takes this path only when a time listener
                        // exists.
                        b.timeListener.onTimeSelect(picked.getTime(), v);
                    }
                }).show();
    }
}
