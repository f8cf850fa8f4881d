/*
 * Robolectric tests for AlarmReceiver's scheduling and its ring-time broadcast. `setReminderAlarm`
 * puts an alarm-clock entry into the shadowed AlarmManager. `ring` takes the pending broadcast
 * from it, delivers it straight to a new receiver, and returns the activity that the receiver
 * started. The day helpers build expected times and day keys relative to "now", so the assertions
 * hold on any weekday. They also cover the next-time rule of `getTimeForNextAlarm`.
 */
package com.obravia.alarmClock.service;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.obravia.alarmClock.Phone;
import com.obravia.alarmClock.dialogs.DefaultAlarmLauncher;
import com.obravia.alarmClock.dialogs.ShakeLauncherDialog;
import com.obravia.alarmClock.model.Alarm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow lets the tests read the next scheduled trigger time and its alarm-clock info.
     */
    private final ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void setUp() {
        Phone.giveHostSettings();
    }

    /** The moment that lies the given milliseconds from now. */
    private static Calendar fromNow(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis() + millis);
        return calendar;
    }

    private static long plusDays(Calendar time, int days) {
        Calendar result = (Calendar) time.clone();
        result.add(Calendar.DAY_OF_MONTH, days);
        return result.getTimeInMillis();
    }

    /** Alarm's day key (MON 1 .. SUN 7) of the day that lies the given days after the time. */
    private static int dayKey(Calendar time, int days) {
        Calendar day = (Calendar) time.clone();
        day.add(Calendar.DAY_OF_MONTH, days);
        // Calendar counts Sunday as 1 through Saturday as 7, so Monday gives (2+5)%7+1 = 1,
        // Saturday (7+5)%7+1 = 6 and Sunday (1+5)%7+1 = 7.
        return (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    private static Alarm alarm(Calendar time, int offMethode, int... days) {
        // The 5, "Wake", ringtone, 0.5 and 10 come back below as the id, label, sound, volume and
        // snooze extras.
        return new Alarm(5, time.getTimeInMillis(), "Wake", Phone.RINGTONE, true, 0.5f, 10, offMethode, 0, days);
    }

    private static Alarm everyDay(Calendar time, int offMethode) {
        return alarm(time, offMethode, Alarm.MON, Alarm.TUES, Alarm.WED, Alarm.THURS, Alarm.FRI, Alarm.SAT, Alarm.SUN);
    }

    /** Delivers the broadcast that AlarmManager holds, as it does when its time comes. */
    private Intent ring() {
        // The pending intent's saved intent is what AlarmManager would broadcast at trigger time.
        // It is handed to onReceive directly instead of waiting for the clock.
        Intent broadcast = shadowOf(alarmManager.peekNextScheduledAlarm().operation).getSavedIntent();
        new AlarmReceiver().onReceive(app, broadcast);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aScheduledAlarmOpensItsRingingScreenAndSchedulesTheNextDay() throws InterruptedException {
        Calendar soon = fromNow(1000);
        AlarmReceiver.setReminderAlarm(app, everyDay(soon, Alarm.MODE_DEFAULT));
        // The time is later today on an active day, so it is scheduled unchanged.
        assertEquals(soon.getTimeInMillis(), alarmManager.peekNextScheduledAlarm().getTriggerAtMs());
        // An alarm clock rings even when the phone dozes, and shows as the next alarm.
        assertNotNull(alarmManager.peekNextScheduledAlarm().getAlarmClockInfo());
        // Waiting past the trigger makes "now" later than today's time when the receiver
        // reschedules, so the next run must be tomorrow rather than the same moment again.
        Thread.sleep(1100);

        Intent opened = ring();

        assertEquals(DefaultAlarmLauncher.class.getName(), opened.getComponent().getClassName());
        assertEquals("Wake", opened.getStringExtra("label"));
        assertEquals(Phone.RINGTONE, opened.getStringExtra("sound"));
        assertEquals(0.5f, opened.getFloatExtra("volume", 0), 0f);
        assertEquals(10, opened.getIntExtra("snooze", 0));
        assertEquals(5L, opened.getLongExtra("id", 0));
        // After ringing, the receiver has replaced the entry with the same time one day later.
        assertEquals(plusDays(soon, 1), alarmManager.peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void aShakeAlarmOpensTheShakeScreen() {
        AlarmReceiver.setReminderAlarm(app, everyDay(fromNow(60_000), Alarm.MODE_SHAKE));
        Intent opened = ring();
        assertEquals(ShakeLauncherDialog.class.getName(), opened.getComponent().getClassName());
        // The off mode travels to the shake screen in the "off" extra.
        assertEquals(Alarm.MODE_SHAKE, opened.getIntExtra("off", 0));
    }

    @Test
    public void anAlarmWithNoDayOnOrDisabledIsCancelled() {
        Alarm alarm = everyDay(fromNow(60_000), Alarm.MODE_DEFAULT);
        AlarmReceiver.setReminderAlarm(app, alarm);
        // Scheduling the same alarm again with every day off removes the earlier entry rather than
        // leaving it.
        for (int day = Alarm.MON; day <= Alarm.SUN; day++) {
            alarm.setDay(day, false);
        }
        AlarmReceiver.setReminderAlarm(app, alarm);
        assertNull(alarmManager.peekNextScheduledAlarm());

        // Days come back on, but a disabled alarm is still cancelled.
        alarm.ActivatAllDays();
        alarm.setIsEnabled(false);
        AlarmReceiver.setReminderAlarm(app, alarm);
        assertNull(alarmManager.peekNextScheduledAlarm());
    }

    @Test
    public void theNextAlarmIsOnTheNextActiveDayAfterNow() {
        // Its time has passed today, tomorrow is off, the day after is on.
        Calendar passed = fromNow(-60_000);
        // Day 0 and day 2 are active, but today's time is a minute past. Day 1 is off, so the next
        // is two days on.
        assertEquals(plusDays(passed, 2), AlarmReceiver.getTimeForNextAlarm(
                alarm(passed, Alarm.MODE_DEFAULT, dayKey(passed, 0), dayKey(passed, 2))).getTimeInMillis());
        // Later today on an active day: today.
        Calendar later = fromNow(60_000);
        assertEquals(later.getTimeInMillis(), AlarmReceiver.getTimeForNextAlarm(
                alarm(later, Alarm.MODE_DEFAULT, dayKey(later, 0))).getTimeInMillis());
        // Only yesterday's weekday on: six days ahead.
        assertEquals(plusDays(later, 6), AlarmReceiver.getTimeForNextAlarm(
                alarm(later, Alarm.MODE_DEFAULT, dayKey(later, 6))).getTimeInMillis());
        // Every day on, its time picked ten days ago: the next occurrence after now, not the past.
        Calendar stale = fromNow(60_000);
        // The stored date lies ten days back; the result is today's occurrence, a minute from now,
        // which is ten days after the stored date.
        stale.add(Calendar.DAY_OF_MONTH, -10);
        assertEquals(plusDays(stale, 10), AlarmReceiver.getTimeForNextAlarm(
                everyDay(stale, Alarm.MODE_DEFAULT)).getTimeInMillis());
    }
}
