// Stand-in for com.necer.ncalendar.bean.BookingNumberBean (NCalendar, as extended for bookings): one day's booking counts.
package com.necer.ncalendar.bean;

public class BookingNumberBean {

    private final String day;
    private final int amSum;
    private final int amNum;
    private final int sum;
    private final int num;
    private final int pmNum;
    private final int pmSum;

    public BookingNumberBean(String day, int amSum, int amNum, int sum, int num, int pmNum, int pmSum) {
        this.day = day;
        this.amSum = amSum;
        this.amNum = amNum;
        this.sum = sum;
        this.num = num;
        this.pmNum = pmNum;
        this.pmSum = pmSum;
    }

    public String getDay() {
        return day;
    }

    public int getSum() {
        return sum;
    }

    public int getNum() {
        return num;
    }
}
