/*
 * Robolectric tests of MainActivity's alarm list, plus static helpers that
 * AddEditAlarmFragmentTest also uses. `store` writes a daily alarm straight into the database.
 * `runStartedServices` drains the started-service queue, runs each LoadAlarmsService found, and
 * idles the main looper so the loaded alarms reach the list. `rows` reads each visible row as
 * "time label". The tests cover listing at start and deleting by a left swipe.
 */
package com.obravia.alarmClock.ui;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obravia.alarmClock.Phone;
import com.obravia.alarmClock.R;
import com.obravia.alarmClock.data.DatabaseHelper;
import com.obravia.alarmClock.model.Alarm;
import com.obravia.alarmClock.service.AlarmReceiver;
import com.obravia.alarmClock.service.AlarmService;
import com.obravia.alarmClock.service.LoadAlarmsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = DatabaseHelper.getInstance(app);

    @Before
    public void setUp() {
        Phone.giveHostSettings();
    }

    /** Stores an alarm that rings every day at the given time, as the editor would. */
    static Alarm store(int hour, int minute, String label) {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        // The id comes from a new database row, and the Alarm is then written back to that row.
        // Only hour and minute are set, so seconds and milliseconds stay those of the current
        // moment.
        Alarm alarm = new Alarm(db.addAlarm(), time.getTimeInMillis(), Alarm.MON, Alarm.TUES, Alarm.WED,
                Alarm.THURS, Alarm.FRI, Alarm.SAT, Alarm.SUN);
        alarm.setLabel(label);
        db.updateAlarm(alarm);
        return alarm;
    }

    /** Runs the services that the screen started, as the phone would, and shows their result. */
    static void runStartedServices() {
        Intent service;
        // Every queued start is taken; only LoadAlarmsService is run and others, such as
        // AlarmService, are dropped.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (LoadAlarmsService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildIntentService(LoadAlarmsService.class, service).create().handleIntent();
            }
        }
        // Idling lets results posted to the main thread update the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Builds "time label", for example "07:30 Work".
            rows.add(((TextView) row.findViewById(R.id.alarm_row_time)).getText() + " "
                    + ((TextView) row.findViewById(R.id.alarm_row_label)).getText());
        }
        return rows;
    }

    @Test
    public void startListsTheStoredAlarmsAndStartsServicesAndAds() {
        store(7, 30, "Work");
        store(9, 5, "Gym");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Peeked so AlarmService can be checked before runStartedServices drains the queue.
        Intent alarmService = shadowOf(app).peekNextStartedService();
        assertEquals(AlarmService.class.getName(), alarmService.getComponent().getClassName());
        runStartedServices();

        RecyclerView list = activity.findViewById(R.id.main_alarms_list);
        List<String> rows = rows(list);
        System.out.println("Main screen lists: " + rows);
        assertEquals(2, rows.size());
        // Rows come in time order, so 07:30 is listed before 09:05.
        assertEquals("07:30 Work", rows.get(0));
        assertEquals("09:05 Gym", rows.get(1));
        assertNotNull(MainFragment.interstitialAd);
        // A dialog is showing once the screen has started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void swipingARowLeftDeletesThatAlarmAndCancelsItsSchedule() {
        Alarm work = store(7, 30, "Work");
        store(9, 5, "Gym");
        AlarmReceiver.setReminderAlarm(app, work);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runStartedServices();
        RecyclerView list = activity.findViewById(R.id.main_alarms_list);

        View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        // The swipe starts 10 pixels in from the row's right edge, at its vertical middle.
        float x = row.getWidth() - 10;
        long t = 0;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves, 10 ms apart, each a tenth of the row's width further left, end with the
            // lift at a full row width to the left.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x - step * row.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - row.getWidth(), y, 0));
        // Two seconds of looper time let the swipe animation and its delete callback finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        runStartedServices();

        assertEquals(1, db.getAlarms().size());
        assertEquals("Gym", db.getAlarms().get(0).getLabel());
        assertEquals("[09:05 Gym]", rows(list).toString());
        // Only "Work" was scheduled, so once its schedule is cancelled nothing remains.
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }
}
