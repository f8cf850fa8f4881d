/*
 * Robolectric tests for the quick alarm dialog, reached the way a user reaches it. setUp builds
 * MainActivity, clicks its quick alarm button and builds QuickAlarmDialog from the intent that
 * click started. press taps buttons in order and shown reads the hours:minutes display. Each test
 * is a sequence of taps followed by checks on the database, the alarm manager, the toast and the
 * display.
 */
package com.obravia.alarmClock.dialogs;

import android.app.AlarmManager;
import android.content.Context;
import android.provider.Settings;
import android.widget.TextView;

import com.obravia.alarmClock.Phone;
import com.obravia.alarmClock.R;
import com.obravia.alarmClock.data.DatabaseHelper;
import com.obravia.alarmClock.model.Alarm;
import com.obravia.alarmClock.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuickAlarmDialogTest {

    private QuickAlarmDialog dialog;

    @Before
    public void setUp() {
        Phone.giveHostSettings();
        // Building MainActivity also creates MainFragment, whose quick alarm button starts the
        // intent used below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_quick_alarm).performClick();
        dialog = Robolectric.buildActivity(QuickAlarmDialog.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private void press(int... ids) {
        for (int id : ids) {
            dialog.findViewById(id).performClick();
        }
    }

    private String shown() {
        return ((TextView) dialog.findViewById(R.id.quick_alarm_hours)).getText() + ":"
                + ((TextView) dialog.findViewById(R.id.quick_alarm_minutes)).getText();
    }

    @Test
    public void okAddsAOneShotAlarmThatLongFromNowAndSchedulesIt() {
        long before = System.currentTimeMillis();
        // A 15 minute step, then one hour up, sets 1 h 15 min.
        press(R.id.quick_alarm_15_min, R.id.quick_alarm_hours_arrow_up, R.id.quick_alarm_ok);
        long after = System.currentTimeMillis();

        List<Alarm> alarms = DatabaseHelper.getInstance(dialog).getAlarms();
        assertEquals(1, alarms.size());
        Alarm quick = alarms.get(0);
        // An alarm added from this dialog is stored with quick flag 3.
        assertEquals(3, quick.isQuick());
        assertEquals(Phone.RINGTONE, quick.getAlarmSound());
        // 1 h 15 min from the press, in the same minute: the dialog zeroes the seconds.
        long ahead = 75 * 60 * 1000L;
        // With the seconds zeroed, the time can fall up to a minute before before + ahead, but
        // never after after + ahead. Example: a press at 10:00:40 stores 11:15:00, which is 40 s
        // under before + ahead.
        assertTrue(quick.getTime() > before + ahead - 60 * 1000L && quick.getTime() <= after + ahead);
        AlarmManager alarmManager = (AlarmManager) dialog.getSystemService(Context.ALARM_SERVICE);
        assertEquals(quick.getTime(), shadowOf(alarmManager).peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals("1 hours 15 minutes remaining", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void okWithNoDefaultAlarmSoundAddsASilentQuickAlarm() {
        // Removes the system's default alarm sound before OK is pressed.
        Settings.System.putString(dialog.getContentResolver(), Settings.System.ALARM_ALERT, null);
        press(R.id.quick_alarm_5_min, R.id.quick_alarm_ok);

        List<Alarm> alarms = DatabaseHelper.getInstance(dialog).getAlarms();
        assertEquals(1, alarms.size());
        assertNull(alarms.get(0).getAlarmSound());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void theSoundToggleMakesTheQuickAlarmSilent() {
        press(R.id.quick_alarm_5_min, R.id.quick_alarm_sound, R.id.quick_alarm_ok);
        // The sound toggle shows up in storage as a volume of 0.
        assertEquals(0f, DatabaseHelper.getInstance(dialog).getAlarms().get(0).getVolume(), 0f);
    }

    @Test
    public void theArrowsAndStepsWrapAroundTheDay() {
        // Trace: hour down from 00:00 wraps to 23:00. Two 30 minute steps go 23:00 to 23:30 to
        // 00:00. Minute down wraps to 23:59. Minute up gives 00:00, then hour up gives 01:00.
        // Reset returns 00:00 even after a step.
        press(R.id.quick_alarm_hour_arrow_down);
        assertEquals("23:00", shown());
        press(R.id.quick_alarm_30_min, R.id.quick_alarm_30_min);
        assertEquals("00:00", shown());
        press(R.id.quick_alarm_minutes_arrow_down);
        assertEquals("23:59", shown());
        press(R.id.quick_alarm_minutes_arrow_up, R.id.quick_alarm_hours_arrow_up);
        assertEquals("01:00", shown());
        press(R.id.quick_alarm_25_min, R.id.quick_alarm_reset);
        assertEquals("00:00", shown());
    }

    @Test
    public void cancelAddsNothing() {
        press(R.id.quick_alarm_10_min, R.id.quick_alarm_cancel);
        assertTrue(dialog.isFinishing());
        // Cancel after a step must leave the alarms table empty.
        assertTrue(DatabaseHelper.getInstance(dialog).getAlarms().isEmpty());
    }
}
