// Stand-in for the booking-count cache of NCalendar (as extended for bookings): the counts the calendar shows per day.
package com.necer.ncalendar.utils;

import com.necer.ncalendar.bean.BookingNumberBean;

import java.util.ArrayList;
import java.util.List;

public class BookingCache {

    private static final BookingCache INSTANCE = new BookingCache();

    private volatile List<BookingNumberBean> bookingNumbers = new ArrayList<>();

    public static BookingCache getInstance() {
        return INSTANCE;
    }

    public void saveBookingNumbers(List<BookingNumberBean> numbers) {
        bookingNumbers = new ArrayList<>(numbers);
    }

    /** The counts of a day given as yyyyMMdd or yyyy-MM-dd, or null. */
    public BookingNumberBean getBookingNumber(String day) {
        String key = day.replace("-", "");
        for (BookingNumberBean bean : bookingNumbers) {
            if (bean.getDay() != null && bean.getDay().replace("-", "").equals(key)) {
                return bean;
            }
        }
        return null;
    }
}
