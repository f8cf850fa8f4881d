/*
 * Robolectric tests for what happens when an alarm fires. Each test schedules an alarm through
 * AlarmReceiver, replays the scheduled broadcast by hand, and builds the activity that broadcast
 * started. It then checks sound, vibration, snooze and dismissal. Every MediaPlayer the app
 * creates is recorded in players, so sound() means the newest player, which after a recreation
 * belongs to the new screen. Phone.giveHostSettings supplies a default alarm ringtone, playable
 * media and an accelerometer before each test.
 */
package com.obravia.alarmClock.dialogs;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obravia.alarmClock.Phone;
import com.obravia.alarmClock.R;
import com.obravia.alarmClock.data.DatabaseHelper;
import com.obravia.alarmClock.model.Alarm;
import com.obravia.alarmClock.service.AlarmReceiver;
import com.obravia.alarmClock.service.SnoozeReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchersTest {

    /**
     * Puts each test alarm an hour ahead, so its scheduled time is in the future.
     */
    private static final long IN_AN_HOUR = 60 * 60 * 1000L;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records scheduled alarms: peekNextScheduledAlarm reads the next one and leaves it queued,
     * while getNextScheduledAlarm removes it.
     */
    private final ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    /**
     * Filled by the create listener in setUp, one entry per MediaPlayer in creation order.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        Phone.giveHostSettings();
        // Registered before any screen exists, so even the first player is recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // As on a phone, a call in the wrong state reports an error instead of playing.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
    }

    private ShadowMediaPlayer sound() {
        // Throws if no player has been created yet.
        return players.get(players.size() - 1);
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    /** Opens the screen that the broadcast opens when the scheduled alarm goes off. */
    @SuppressWarnings("unchecked")
    private <T extends AppCompatActivity> ActivityController<T> ringingScreen(Alarm alarm) {
        AlarmReceiver.setReminderAlarm(app, alarm);
        // Delivers the exact intent held by the scheduled PendingIntent, since the shadow alarm
        // manager only records alarms and never fires them.
        new AlarmReceiver().onReceive(app, shadowOf(alarmManager.peekNextScheduledAlarm().operation).getSavedIntent());
        Intent opened = shadowOf(app).getNextStartedActivity();
        // MODE_SHAKE expects ShakeLauncherDialog and any other off methode expects
        // DefaultAlarmLauncher. This unchecked cast is why the method suppresses warnings.
        Class<T> type = (Class<T>) (alarm.getOffMethode() == Alarm.MODE_SHAKE ? ShakeLauncherDialog.class : DefaultAlarmLauncher.class);
        // setup() drives the activity through create, start and resume, so sound and vibration
        // have already begun when it returns.
        return Robolectric.buildActivity(type, opened).setup();
    }

    private <T extends AppCompatActivity> T ringing(Alarm alarm) {
        return this.<T>ringingScreen(alarm).get();
    }

    private static Alarm alarm(long id, int offMethode, int snooze) {
        // Volume 0.5, vibrate on and quick 0, with the label "Wake" that the default screen test
        // reads back.
        Alarm alarm = new Alarm(id, System.currentTimeMillis() + IN_AN_HOUR, "Wake", Phone.RINGTONE, true, 0.5f,
                snooze, offMethode, 0);
        alarm.ActivatAllDays();
        return alarm;
    }

    @Test
    public void theDefaultScreenRingsUntilDismissed() {
        ActivityController<DefaultAlarmLauncher> controller = ringingScreen(alarm(1, Alarm.MODE_DEFAULT, 5));
        DefaultAlarmLauncher screen = controller.get();

        assertEquals("Wake", ((TextView) screen.findViewById(R.id.label_default_launcher_label)).getText().toString());
        assertTrue(sound().isReallyPlaying());
        assertEquals(0.5f, sound().getLeftVolume(), 0f);
        assertTrue(vibrating());
        // Turning the phone makes the screen anew, and the new one rings on.
        screen = controller.recreate().get();
        // The first screen's player must have stopped, or two sounds would play after a turn.
        assertFalse(players.get(0).isReallyPlaying());
        assertTrue(sound().isReallyPlaying());
        assertTrue(vibrating());
        screen.findViewById(R.id.dismis_default_launcher_btn).performClick();

        assertFalse(sound().isReallyPlaying());
        assertFalse(vibrating());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void snoozeRingsAgainSnoozeMinutesAfterTheAlarmTime() {
        Alarm alarm = alarm(1, Alarm.MODE_DEFAULT, 5);
        DefaultAlarmLauncher screen = ringing(alarm);
        // Removes the alarm's own next ring from the queue, so the peek after the click sees the
        // snooze.
        alarmManager.getNextScheduledAlarm(); // the alarm's own next ring
        screen.findViewById(R.id.snooze_launcher_btn).performClick();

        ShadowAlarmManager.ScheduledAlarm snooze = alarmManager.peekNextScheduledAlarm();
        // Snooze counts from the alarm's scheduled time, not from the click: 5 minutes is 300000
        // ms after getTime().
        assertEquals(alarm.getTime() + 5 * 60 * 1000L, snooze.getTriggerAtMs());
        assertEquals(SnoozeReceiver.class.getName(),
                shadowOf(snooze.operation).getSavedIntent().getComponent().getClassName());
        assertFalse(sound().isReallyPlaying());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aQuickAlarmIsDeletedAndUnscheduledWhenItRingsAndVolumeDownIsSwallowed() {
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        // Stored through addAlarm and updateAlarm, so there is a real row that ringing must
        // remove.
        Alarm quick = alarm(db.addAlarm(), Alarm.MODE_DEFAULT, 0);
        quick.setQuick(Alarm.MODE_QUICK);
        db.updateAlarm(quick);

        DefaultAlarmLauncher screen = ringing(quick);

        // Once it rings, a quick alarm leaves no row and nothing scheduled.
        assertTrue(db.getAlarms().isEmpty());
        assertNull(alarmManager.peekNextScheduledAlarm());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starting from music volume 1, the key must be consumed (dispatchKeyEvent returns true),
        // and the stream must end at its maximum instead of going down.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        assertTrue(screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(sound().isReallyPlaying());
    }

    @Test
    public void aSilentAlarmShowsItsScreenAndOnlyVibrates() {
        for (int offMethode : new int[]{Alarm.MODE_DEFAULT, Alarm.MODE_SHAKE}) {
            Alarm silent = alarm(1, offMethode, 5);
            // A null sound must leave every player silent while vibration still runs, on both
            // screen types.
            silent.setAlarmSound(null);
            AppCompatActivity screen = ringing(silent);

            assertTrue(vibrating());
            assertFalse(sound().isReallyPlaying());
            // Each screen has its own snooze button id.
            screen.findViewById(offMethode == Alarm.MODE_SHAKE ? R.id.snooze_launcher_shake_btn : R.id.snooze_launcher_btn).performClick();
            assertFalse(vibrating());
        }
    }

    @Test
    public void aSoundThatCannotBePlayedGivesWayToTheDefaultAlarmSound() {
        String removed = "content://media/external/audio/media/404";
        // Makes this URI throw IOException when set as a data source, so the screen must fall back
        // to Settings.System.DEFAULT_ALARM_ALERT_URI.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(removed)), new IOException("removed"));
        for (int offMethode : new int[]{Alarm.MODE_DEFAULT, Alarm.MODE_SHAKE}) {
            Alarm alarm = alarm(1, offMethode, 5);
            alarm.setAlarmSound(removed);
            ringing(alarm);

            assertTrue(sound().isReallyPlaying());
            assertEquals(DataSource.toDataSource(app, Settings.System.DEFAULT_ALARM_ALERT_URI), sound().getDataSource());
        }
    }

    @Test
    public void theShakeScreenEndsAfterTenStrongShakes() throws InterruptedException {
        ActivityController<ShakeLauncherDialog> controller = ringingScreen(alarm(1, Alarm.MODE_SHAKE, 5));
        ShakeLauncherDialog turned = controller.get();
        // Turning the phone makes the screen anew; the alarm goes on.
        ShakeLauncherDialog screen = controller.recreate().get();
        // Recreation alone must not finish the screen that was replaced.
        assertFalse(turned.isFinishing());
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        assertTrue(sound().isReallyPlaying());
        assertTrue(vibrating());

        // Eleven readings, 120 ms apart, alternate x between 0 and 100, which gives ten swings.
        // The screen must still be open before each reading and finishing after the last one.
        for (int reading = 0; reading <= 10; reading++) {
            assertFalse(screen.isFinishing());
            Thread.sleep(120);
            float x = reading % 2 == 0 ? 0f : 100f;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{x, 0f, 0f}).build());
        }

        assertTrue(screen.isFinishing());
        assertFalse(sound().isReallyPlaying());
        assertFalse(vibrating());
    }

    @Test
    public void theShakeScreenHidesSnoozeWhenItIsOff() {
        ShakeLauncherDialog screen = ringing(alarm(1, Alarm.MODE_SHAKE, 0));
        // With snooze 0, the shake screen's snooze button must be INVISIBLE.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.snooze_launcher_shake_btn).getVisibility());
    }

    @Test
    public void aSnoozeReopensTheScreenOfItsOffMethode() {
        for (int offMethode : new int[]{Alarm.MODE_DEFAULT, Alarm.MODE_SHAKE}) {
            // Schedules a snooze directly. The replayed broadcast must open the screen for that
            // off methode and pass label, sound, snooze and volume as extras.
            SnoozeReceiver.LoadServiceReceiver(app, System.currentTimeMillis(), Phone.RINGTONE, "Nap", true, 0.5f, 5, offMethode);
            // getNextScheduledAlarm removes the alarm, so the second loop pass reads its own
            // snooze and not the first one.
            new SnoozeReceiver().onReceive(app, shadowOf(alarmManager.getNextScheduledAlarm().operation).getSavedIntent());

            Intent opened = shadowOf(app).getNextStartedActivity();
            Class<?> screen = offMethode == Alarm.MODE_SHAKE ? ShakeLauncherDialog.class : DefaultAlarmLauncher.class;
            assertEquals(screen.getName(), opened.getComponent().getClassName());
            assertEquals("Nap", opened.getStringExtra("label"));
            assertEquals(Phone.RINGTONE, opened.getStringExtra("sound"));
            assertEquals(5, opened.getIntExtra("snooze", 0));
            assertEquals(0.5f, opened.getFloatExtra("volume", 0), 0f);
        }
    }
}
