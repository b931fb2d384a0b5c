// Stand-in for the Easemob chat SDK's TimeInfo: a time range in milliseconds.
package com.hyphenate.util;

public class TimeInfo {
    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
