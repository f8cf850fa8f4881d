/*
 * Fires when AlarmManager delivers a scheduled alarm, then schedules the next one.
 * setReminderAlarm stores the next ring time in the alarm, marshals it to bytes and registers a
 * broadcast back to this receiver; onReceive unmarshals those bytes, opens the dialog for the off
 * mode and calls setReminderAlarm again, so a repeating alarm keeps rescheduling itself. The
 * request code from AlarmUtils.getNotificationId is used both to schedule and to cancel, which is
 * how cancelReminderAlarm finds the slot. getTimeForNextAlarm and getStartIndexFromTime pick the
 * day by indexing the alarm's Monday-first day array.
 */
package com.obravia.alarmClock.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.obravia.alarmClock.dialogs.DefaultAlarmLauncher;
import com.obravia.alarmClock.dialogs.ShakeLauncherDialog;
import com.obravia.alarmClock.model.Alarm;
import com.obravia.alarmClock.util.AlarmUtils;
import com.obravia.alarmClock.util.ParcelableUtil;

import java.util.Calendar;

public final class AlarmReceiver extends BroadcastReceiver {

    /**
     * Key for the marshalled Alarm bytes; setReminderAlarm writes it and onReceive reads it.
     */
    private final static String ALARM_EXTRA = "alarm_extra";

    @Override
    public void onReceive(Context context, Intent intent) {
        final byte[] extra = intent.getByteArrayExtra(ALARM_EXTRA);
        // Rebuilds the alarm through Alarm.CREATOR from the bytes setReminderAlarm stored.
        final Alarm alarm = ParcelableUtil.unmarshall(extra, Alarm.CREATOR);
        switch (alarm.getOffMethode()) {
            case Alarm.MODE_DEFAULT:
                launcheDefaultActivity(context, alarm);
                break;
            case Alarm.MODE_SHAKE:
                launcheShakeActivity(context, alarm);
                break;
        }

        // Runs for every mode after the dialog is started, so the same alarm is queued for its
        // next occurrence.
        setReminderAlarm(context, alarm);

    }

    private void launcheShakeActivity(Context context, Alarm alarm) {
        Intent intent = new Intent(context, ShakeLauncherDialog.class);

        intent.putExtra("time", alarm.getTime());
        intent.putExtra("label", alarm.getLabel());
        intent.putExtra("sound", alarm.getAlarmSound());
        intent.putExtra("vibrate", alarm.getVibrate());
        intent.putExtra("volume", alarm.getVolume());
        intent.putExtra("snooze", alarm.getSnooze());
        intent.putExtra("off", alarm.getOffMethode());
        intent.putExtra("id", alarm.getId());
        intent.putExtra("quick", alarm.isQuick());

        // A receiver's Context is not an Activity, so NEW_TASK is required to start the dialog;
        // CLEAR_TASK then clears any task it already had.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        context.startActivity(intent);
    }

    private void launcheDefaultActivity(Context context, Alarm alarm) {
        Intent intent = new Intent(context, DefaultAlarmLauncher.class);

        intent.putExtra("time", alarm.getTime());
        intent.putExtra("label", alarm.getLabel());
        intent.putExtra("sound", alarm.getAlarmSound());
        intent.putExtra("vibrate", alarm.getVibrate());
        intent.putExtra("volume", alarm.getVolume());
        intent.putExtra("id", alarm.getId());
        intent.putExtra("quick", alarm.isQuick());
        intent.putExtra("snooze", alarm.getSnooze());
        Log.d("tag","sound: "+alarm.getAlarmSound());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        context.startActivity(intent);
    }

    public static void setReminderAlarm(Context context, Alarm alarm) {
        // When AlarmUtils.isAlarmActive reports false, the pending broadcast is cancelled and
        // nothing new is scheduled.
        if (!AlarmUtils.isAlarmActive(alarm)) {
            cancelReminderAlarm(context, alarm);
            return;
        }

        // The time is replaced before marshalling, so the next broadcast carries the time it fires
        // at and the next search starts from it.
        alarm.setTime(getTimeForNextAlarm(alarm).getTimeInMillis());
        byte[] alarmByteArray = ParcelableUtil.marshall(alarm);

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(ALARM_EXTRA, alarmByteArray);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and swaps in the new extras, so
        // rescheduling replaces the earlier entry instead of adding one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, AlarmUtils.getNotificationId(alarm), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            //setExact available From 19 and later
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                am.setExact(AlarmManager.RTC_WAKEUP, alarm.getTime(), pendingIntent);
            else {
                // Both calls use the same PendingIntent, and AlarmManager keeps only one alarm per
                // PendingIntent. The later setAlarmClock therefore replaces the exact alarm, so the
                // alarm rings in idle mode too and is shown as the next alarm.
                am.setExact(AlarmManager.RTC_WAKEUP, alarm.getTime(), pendingIntent);
                am.setAlarmClock(new AlarmManager.AlarmClockInfo(alarm.getTime(), pendingIntent), pendingIntent);
            }


        }
    }

    /**
     * Walks forward one day at a time from today at the stored time of day. It stops at the first
     * active day whose time lies after now, keeping that clock time of day. If nothing matches
     * within 7 steps, the result is 7 days ahead.
     */
    public static Calendar getTimeForNextAlarm(Alarm alarm) {
        Calendar calendar = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        calendar.setTimeInMillis(alarm.getTime());
        // Keeps the stored hour, minute and second but moves the date to today, so the search
        // starts from today's instance of that clock time.
        calendar.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));

        long currentTimeMillis = System.currentTimeMillis();

        // Monday-first index of today, matching valueAt positions 0 to 6 in the day array.
        int startIndexFromTime = getStartIndexFromTime(calendar);

        SparseBooleanArray allDays = alarm.getDays();

        int daysCount = 0;
        boolean isCorrectDayStarringWithCurrent;

        do {
            // Wraps past Sunday: starting from Saturday (5), step 2 reads index 0, Monday.
            int currentIndex = (startIndexFromTime + daysCount) % 7;
            // An enabled day counts only if its time is still ahead. Example: Wednesday at 08:00,
            // alarm at 07:00 on Monday and Friday; Wednesday (2) has passed, Thursday (3) is off,
            // Friday (4) matches, giving Friday 07:00.
            isCorrectDayStarringWithCurrent = allDays.valueAt(currentIndex)
                    && calendar.getTimeInMillis() > currentTimeMillis;

            if (!isCorrectDayStarringWithCurrent) {
                //starting from next day
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                daysCount++;
            }
        } while (!isCorrectDayStarringWithCurrent && daysCount < 7);

        return calendar;
    }

    public static void cancelReminderAlarm(Context context, Alarm alarm) {
        // No extra is added; PendingIntent matching ignores extras, so this intent with the same
        // request code finds the one setReminderAlarm registered.
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, AlarmUtils.getNotificationId(alarm), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        final AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        mAlarmManager.cancel(pendingIntent);
    }

    private static int getStartIndexFromTime(Calendar calendar) {
        // Calendar numbers days from SUNDAY = 1, so the switch remaps them to Monday = 0 through
        // Sunday = 6; SUNDAY gives 6.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        int result = 0;
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                result = 0;
                break;
            case Calendar.TUESDAY:
                result = 1;
                break;
            case Calendar.WEDNESDAY:
                result = 2;
                break;
            case Calendar.THURSDAY:
                result = 3;
                break;
            case Calendar.FRIDAY:
                result = 4;
                break;
            case Calendar.SATURDAY:
                result = 5;
                break;
            case Calendar.SUNDAY:
                result = 6;
                break;
        }

        return result;
    }


}
