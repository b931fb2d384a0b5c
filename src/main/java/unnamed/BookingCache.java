// The booking counts per day that BookingLoadPage saves and the calendar shows.
package unnamed;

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
