/*
 * End-to-end Robolectric tests of adding, editing and deleting alarms through MainActivity and
 * AddEditAlarmActivity. They check the database, the AlarmManager schedule and the list shown. A
 * shared MainActivity controller is created in `setUp`, and its lifecycle is cycled so the list
 * reloads. `MainActivityTest.runStartedServices` runs the load service the screen starts. Picker
 * activities are followed by building the started intent as a real activity. Their results go back
 * with `receiveResult`, which needs the original request intent. Callers therefore peek at that
 * intent before `follow` consumes it.
 */
package com.obravia.alarmClock.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obravia.alarmClock.Phone;
import com.obravia.alarmClock.R;
import com.obravia.alarmClock.data.DatabaseHelper;
import com.obravia.alarmClock.dialogs.MethodeOffDialog;
import com.obravia.alarmClock.dialogs.TimePickerDialog;
import com.obravia.alarmClock.model.Alarm;
import com.obravia.alarmClock.service.AlarmReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddEditAlarmFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app's own code uses this same instance, so rows stored here are what the screens read.
     */
    private final DatabaseHelper db = DatabaseHelper.getInstance(app);
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    /**
     * Kept as a controller rather than an activity so tests can pause, stop and restart it to
     * force a reload.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        Phone.giveHostSettings();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivityTest.runStartedServices();
    }

    /** Starts the activity that the last click asked for, as the phone would. */
    private <T extends Activity> T follow(Activity from, Class<T> type) {
        // Consumes the started intent, checks its target, then builds that activity with the
        // intent so its extras arrive as they would on a device.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Opens the editor on the first listed alarm, as a tap on its row does. */
    private AddEditAlarmActivity editFirstRow() {
        RecyclerView list = main.get().findViewById(R.id.main_alarms_list);
        // Child 0 is the first alarm in list order.
        list.getChildAt(0).performClick();
        return follow(main.get(), AddEditAlarmActivity.class);
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the result of a picker back to the editor that started it. */
    private void answer(Activity editor, Intent request, Activity picker) {
        ShadowActivity shadowPicker = shadowOf(picker);
        // The editor matches the result against this request intent; the picker's own setResult
        // code and data are passed along unchanged.
        shadowOf(editor).receiveResult(request, shadowPicker.getResultCode(), shadowPicker.getResultIntent());
    }

    /**
     * Gives a stored, scheduled alarm at 07:30 on weekdays only, with ringtone, volume 0.3 and
     * snooze 10. The tests can then see whether each setting survives the editor.
     */
    private Alarm storeWorkAlarm() {
        Alarm alarm = MainActivityTest.store(7, 30, "Work");
        alarm.setDay(Alarm.SAT, false);
        alarm.setDay(Alarm.SUN, false);
        alarm.setAlarmSound(Phone.RINGTONE);
        alarm.setVolume(0.3f);
        alarm.setSnooze(10);
        db.updateAlarm(alarm);
        AlarmReceiver.setReminderAlarm(app, alarm);
        // Cycling the lifecycle makes MainActivity start the load service again, which the next
        // line runs so the new row appears.
        main.pause().stop().restart().start().resume();
        MainActivityTest.runStartedServices();
        return alarm;
    }

    @Test
    public void addingAnAlarmStoresItWithTheDefaultRingtoneAndAllDaysAndSchedulesIt() {
        click(main.get(), R.id.main_add_alarm);
        AddEditAlarmActivity editor = follow(main.get(), AddEditAlarmActivity.class);
        // The field shows the same kind of short id as the "7" later shown for a picked
        // .../media/7 URI.
        assertEquals("12", ((TextView) editor.findViewById(R.id.add_alarm_ringtone)).getText().toString());
        ((EditText) editor.findViewById(R.id.add_time_label_iput)).setText("Tea");
        // The editor covers the main screen, so main is paused and stopped here; restarting it
        // afterwards triggers the reload checked below.
        main.pause().stop();

        click(editor, R.id.set_alarm_ok);

        assertTrue(editor.isFinishing());
        Alarm stored = db.getAlarms().get(0);
        assertEquals(Phone.RINGTONE, stored.getAlarmSound());
        assertTrue(stored.isEnabled());
        assertEquals(1.0f, stored.getVolume(), 0f);
        assertNotNull(shadowOf(alarmManager).peekNextScheduledAlarm());
        main.restart().start().resume();
        MainActivityTest.runStartedServices();
        // Each row reads "time label", so only the label end is checked, leaving the time free.
        assertTrue(MainActivityTest.rows(main.get().findViewById(R.id.main_alarms_list)).get(0).endsWith(" Tea"));
    }

    @Test
    public void editingAnAlarmStoresEverySettingPickedInTheEditor() {
        storeWorkAlarm();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records each MediaPlayer the editor creates so the preview's playback and volume can be
        // inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AddEditAlarmActivity editor = editFirstRow();

        click(editor, R.id.set_alarm_play);
        assertTrue(players.get(0).isReallyPlaying());
        // The preview plays at the alarm's stored volume, 0.3, not at full volume.
        assertEquals(0.3f, players.get(0).getLeftVolume(), 0f);
        click(editor, R.id.set_alarm_play);
        assertFalse(players.get(0).isReallyPlaying());

        click(editor, R.id.add_alarm_time);
        // Peeked, not taken, so the request stays available for `answer` after `follow` consumes
        // it.
        Intent timeRequest = shadowOf(editor).peekNextStartedActivity();
        TimePickerDialog timePicker = follow(editor, TimePickerDialog.class);
        TimePicker picker = timePicker.findViewById(R.id.add_time_time_picker);
        // The picker opens on the alarm's stored 07:30.
        assertEquals(7, (int) picker.getHour());
        assertEquals(30, (int) picker.getMinute());
        picker.setHour(6);
        picker.setMinute(45);
        click(timePicker, R.id.add_time_picker_ok);
        answer(editor, timeRequest, timePicker);
        assertEquals("06:45", ((TextView) editor.findViewById(R.id.add_alarm_time)).getText().toString());

        ((EditText) editor.findViewById(R.id.add_time_label_iput)).setText("Run");
        // The day buttons toggle: Monday was on and goes off, while Saturday was off and goes on.
        // The stored days become Tue–Sat, as asserted below.
        click(editor, R.id.btn_monday);
        click(editor, R.id.btn_saturday);
        // Vibration starts off and this click turns it on.
        click(editor, R.id.set_alarm_vibration);

        click(editor, R.id.set_alarm_ringtone);
        Intent ringtoneRequest = shadowOf(editor).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, ringtoneRequest.getAction());
        shadowOf(editor).receiveResult(ringtoneRequest, Activity.RESULT_OK, new Intent()
                .putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/internal/audio/media/7")));
        assertEquals("7", ((TextView) editor.findViewById(R.id.add_alarm_ringtone)).getText().toString());

        click(editor, R.id.set_alarm_snooze);
        android.app.AlertDialog snooze = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioGroup) snooze.findViewById(R.id.snooze_radio_group)).check(R.id.rb_snooze_15min);
        // The radio choice only counts once the positive button is pressed.
        snooze.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15 minutes", ((TextView) editor.findViewById(R.id.add_alarm_snooze)).getText().toString());

        click(editor, R.id.set_alarm_methode_off);
        Intent offRequest = shadowOf(editor).peekNextStartedActivity();
        MethodeOffDialog offMethods = follow(editor, MethodeOffDialog.class);
        click(offMethods, R.id.alarm_off_methode_shake);
        answer(editor, offRequest, offMethods);

        click(editor, R.id.set_alarm_ok);

        // Still one row: editing updates the existing alarm instead of adding another.
        assertEquals(1, db.getAlarms().size());
        Alarm stored = db.getAlarms().get(0);
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(stored.getTime());
        assertEquals(6, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, time.get(Calendar.MINUTE));
        assertEquals("Run", stored.getLabel());
        boolean[] days = new boolean[7];
        for (int day = Alarm.MON; day <= Alarm.SUN; day++) {
            days[day - 1] = stored.getDay(day);
        }
        assertEquals("[false, true, true, true, true, true, false]", Arrays.toString(days));
        assertEquals("content://media/internal/audio/media/7", stored.getAlarmSound());
        assertTrue(stored.getVibrate());
        assertEquals(15, stored.getSnooze());
        assertEquals(Alarm.MODE_SHAKE, stored.getOffMethode());
        // Volume was never touched in the editor, so the stored 0.3 survives.
        assertEquals(0.3f, stored.getVolume(), 0f);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void withNoDefaultAlarmSoundANewAlarmIsAddedSilent() {
        // With no system default alarm sound, a new alarm is stored with an empty sound string.
        Settings.System.putString(app.getContentResolver(), Settings.System.ALARM_ALERT, null);
        click(main.get(), R.id.main_add_alarm);
        click(follow(main.get(), AddEditAlarmActivity.class), R.id.set_alarm_ok);

        assertEquals("", db.getAlarms().get(0).getAlarmSound());
    }

    @Test
    public void thePreviewOfASilentAlarmPlaysNothing() {
        Alarm silent = MainActivityTest.store(7, 30, "Nap");
        silent.setAlarmSound(null);
        db.updateAlarm(silent);
        main.pause().stop().restart().start().resume();
        MainActivityTest.runStartedServices();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AddEditAlarmActivity editor = editFirstRow();

        click(editor, R.id.set_alarm_play);
        // A player is still created for the preview but never starts.
        assertFalse(players.get(0).isReallyPlaying());
    }

    @Test
    public void choosingSilentInThePickerStoresNoSound() {
        storeWorkAlarm();
        AddEditAlarmActivity editor = editFirstRow();
        click(editor, R.id.set_alarm_ringtone);
        // A result with no picked URI means the user chose silent.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent());

        assertEquals("Silent", ((TextView) editor.findViewById(R.id.add_alarm_ringtone)).getText().toString());
        click(editor, R.id.set_alarm_ok);
        assertEquals("", db.getAlarms().get(0).getAlarmSound());
    }

    @Test
    public void untouchedVolumeAndSnoozeAreSavedAsTheyWereAndNotCarriedToTheNextAlarm() {
        storeWorkAlarm();
        click(editFirstRow(), R.id.set_alarm_ok);
        Alarm work = db.getAlarms().get(0);
        assertEquals(0.3f, work.getVolume(), 0f);
        assertEquals(10, work.getSnooze());

        click(main.get(), R.id.main_add_alarm);
        click(follow(main.get(), AddEditAlarmActivity.class), R.id.set_alarm_ok);

        // The second alarm starts from the defaults, volume 1.0 and snooze 0, not from the 0.3 and
        // 10 of the alarm edited just before.
        Alarm added = db.getAlarms().get(1);
        assertEquals(1.0f, added.getVolume(), 0f);
        assertEquals(0, added.getSnooze());
    }

    /** Presses Delete, then the dialog's button. */
    private void delete(AddEditAlarmActivity editor, int button) {
        click(editor, R.id.set_alarm_delete);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteThenYesRemovesTheAlarmAndItsScheduleAndCloses() {
        storeWorkAlarm();
        AddEditAlarmActivity editor = editFirstRow();
        delete(editor, DialogInterface.BUTTON_POSITIVE);

        assertTrue(db.getAlarms().isEmpty());
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
        assertTrue(editor.isFinishing());
        // The list only reloads once the started load service runs.
        MainActivityTest.runStartedServices();
        assertEquals(0, ((RecyclerView) main.get().findViewById(R.id.main_alarms_list)).getChildCount());
    }

    @Test
    public void deleteThenNoKeepsTheAlarm() {
        storeWorkAlarm();
        AddEditAlarmActivity editor = editFirstRow();
        delete(editor, DialogInterface.BUTTON_NEGATIVE);

        assertEquals(1, db.getAlarms().size());
        assertNotNull(shadowOf(alarmManager).peekNextScheduledAlarm());
        // Choosing No leaves the editor open with the alarm and its schedule intact.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void deletingAnAlarmWhoseRowIsGoneSaysSoAndStaysOpen() {
        Alarm work = storeWorkAlarm();
        AddEditAlarmActivity editor = editFirstRow();
        // Removes the row behind the open editor, so the later delete finds nothing to remove.
        db.deleteAlarm(work);
        delete(editor, DialogInterface.BUTTON_POSITIVE);

        assertEquals("Alarm could not be deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }
}
