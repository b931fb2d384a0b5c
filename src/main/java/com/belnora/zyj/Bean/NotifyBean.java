/*
 * Serializable record of one notification: a long time, an id string, a summary text and an int
 * type, set together by the constructor or one at a time by the setters.
 */
package com.belnora.zyj.Bean;

import java.io.Serializable;

public class NotifyBean implements Serializable {

    private long time;
    private String notificationId;
    private String notifySummary;
    private int notify_type;//提醒类型

    public NotifyBean(long time, String notificationId, String notifySummary, int notify_type) {
        this.time = time;
        this.notificationId = notificationId;
        this.notifySummary = notifySummary;
        this.notify_type = notify_type;
    }

    public int getNotify_type() {
        return notify_type;
    }

    public void setNotify_type(int notify_type) {
        this.notify_type = notify_type;
    }

    public String getNotifySummary() {
        return notifySummary;
    }

    public void setNotifySummary(String notifySummary) {
        this.notifySummary = notifySummary;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Joins the four fields with hyphens in the order type, summary, id, time. For example,
        // type 2, summary "Hi", id "n7" and time 100 give "2-Hi-n7-100". A null string field shows
        // as "null".
        return notify_type + "-" + notifySummary + "-" + notificationId + "-" + time;
    }
}
