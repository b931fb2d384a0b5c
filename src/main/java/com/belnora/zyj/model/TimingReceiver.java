package com.belnora.zyj.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import unnamed.AlarmerUtil;
import unnamed.EventCenter;
import unnamed.Logger;

/**
 * Turns the timing and screen broadcasts that EventCenter registers into revive points: screen on
 * is 3, screen off 4, and user present, the minute tick and the two alarms are 5, which only runs
 * the periodic checks. Each alarm fires once, so it is set again here.
 */
public class TimingReceiver extends BroadcastReceiver {
    private static final String TAG = "TimingReceiver";
    public static final String ACTION_MINUTE_FREQUENCY = "com.belnora.zyj.model.ACTION_MINUTE_FREQUENCY";
    public static final String ACTION_HOUR_FREQUENCY = "com.belnora.zyj.model.ACTION_HOUR_FREQUENCY";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug(TAG, "onReceive()", action);
        if (action == null) {
            return;
        }
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            EventCenter.getInstance().handleRevivePoint2(EventCenter.EventIds.ReviveEventIds.REVIVE_EVENT_3);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            EventCenter.getInstance().handleRevivePoint2(EventCenter.EventIds.ReviveEventIds.REVIVE_EVENT_4);
        } else {
            if (ACTION_MINUTE_FREQUENCY.equals(action)) {
                AlarmerUtil.addAlarm2(context, ACTION_MINUTE_FREQUENCY, Calendar.MINUTE, 5);
            } else if (ACTION_HOUR_FREQUENCY.equals(action)) {
                AlarmerUtil.addAlarm2(context, ACTION_HOUR_FREQUENCY, Calendar.HOUR, 1);
            }
            EventCenter.getInstance().handleRevivePoint2(EventCenter.EventIds.ReviveEventIds.REVIVE_EVENT_5);
        }
    }
}
