package com.obravia.alarmClock.util;

import com.obravia.alarmClock.model.Alarm;

public final class AlarmUtils {

    private AlarmUtils() {
    }

    /**
     * An alarm is scheduled only while it is enabled and repeats on at least one day.
     */
    public static boolean isAlarmActive(Alarm alarm) {
        if (!alarm.getEnabled()) {
            return false;
        }
        for (int i = 0; i < alarm.getDays().size(); i++) {
            if (alarm.getDays().valueAt(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The request code of the alarm's pending broadcast: one per alarm, its database id.
     */
    public static int getNotificationId(Alarm alarm) {
        return (int) alarm.getId();
    }
}
