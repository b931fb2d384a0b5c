// Stand-in for NCalendar's OnCalendarChangedListener: told the newly selected date.
package com.necer.ncalendar.listener;

import org.joda.time.DateTime;

public interface OnCalendarChangedListener {

    void onCalendarChanged(DateTime dateTime);
}
