/*
 * Full-screen alarm screen that rings and vibrates until the device is shaken enough times, or
 * until the alarm is deferred with snooze. onCreate shows the screen over the lock screen on the
 * wallpaper and raises the music stream to its maximum. It then reads the alarm settings from the
 * launching intent's extras and starts the looping sound and vibration. While the activity is
 * resumed, accelerometer readings arrive, and each fast enough change counts cpt down. Snooze, the
 * shake finish and leaving the screen each stop the player, cancel the vibrator and finish.
 */
package com.obravia.alarmClock.dialogs;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.obravia.alarmClock.R;
import com.obravia.alarmClock.model.Alarm;
import com.obravia.alarmClock.service.SnoozeReceiver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import ma.rimdiv.consentgdpr.AdsConsent;

public class ShakeLauncherDialog extends AppCompatActivity implements SensorEventListener {
    /**
     * Set from the vibrate extra. When it is true, vibrator is also set, and the stop paths rely
     * on that before calling cancel.
     */
    private boolean isVebrating;
    private float volume;
    private String sound;
    private String labeltxt;
    private int snooze;
    private Vibrator vibrator;

    MediaPlayer mediaPlayer;

    SensorManager sensorManager;
    Sensor sensor;

    /**
     * Last accepted accelerometer reading; the next accepted reading is compared with it to
     * measure movement.
     */
    float xold = 0.0f;
    float yold = 0.0f;
    float zold = 0.0f;
    /**
     * Minimum computed speed that counts as one shake.
     */
    float threshold = 1000;
    /**
     * Time of the last accepted reading in ms. Starting at 0 makes the first gap huge, so the
     * first reading gives a speed near zero and never counts.
     */
    long oldTime = 0L;
    /**
     * Shakes still needed to end the alarm. It starts at 10 and is shown to the user as it counts
     * down.
     */
    int cpt = 10;
    TextView message;
    /**
     * Set when the shakes end the alarm, so that onStop does not stop it a second time.
     */
    private boolean stop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shake_launcher_dialog);

        // A touch outside the window does not close the alarm screen.
        setFinishOnTouchOutside(false);

        //get sys background
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        Drawable drawable = wallpaperManager.getDrawable();
        getWindow().setBackgroundDrawable(drawable);

        // wake the screen and show the activity over the lock screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        AdView mAdView = findViewById(R.id.adView_shake_launcher);
        AdsConsent ads = new AdsConsent(this,getLayoutInflater(),getResources(),mAdView, getResources().getString(R.string.AdmobappId));
        ads.InitialiseAds();

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Raises the music stream to full volume before the sound starts; flag 0 shows no volume
        // UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        final TextView mTime = (TextView) findViewById(R.id.shake_launcher_time);
        final TextView mLabelView = (TextView) findViewById(R.id.shake_launcher_label);
        final Button mSnoozeBtn = (Button) findViewById(R.id.snooze_launcher_shake_btn);

        message = (TextView) findViewById(R.id.shake_launcher_txt);

        // The launching intent must carry these extras. volume is the level handed to
        // MediaPlayer.setVolume for both channels, and a snooze value of 0 means snooze is off.
        isVebrating = getIntent().getExtras().getBoolean("vibrate");
        final String mSound = getIntent().getExtras().getString("sound");
        final float mVolume = getIntent().getExtras().getFloat("volume");
        final int mSnooze = getIntent().getExtras().getInt("snooze");
        final String mLabel = getIntent().getExtras().getString("label");

        this.sound = mSound;
        volume = mVolume;
        snooze = mSnooze;
        labeltxt = mLabel;

        // INVISIBLE hides the snooze button but keeps its space in the layout.
        if (snooze == 0) mSnoozeBtn.setVisibility(View.INVISIBLE);


        mSnoozeBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snoozActivity(isVebrating, mSound, mVolume, mSnooze,mLabel);
                    }
                }
        );


        if (isVebrating) {

            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // The pattern is no delay, 1000 ms on and 1000 ms off. Repeat index 0 loops it from
            // the start until cancel is called.
            long[] pattern = {0, 1000, 1000};
            vibrator.vibrate(pattern, 0);
        }

        mediaPlayer = new MediaPlayer();
        // A null or empty sound is silent, so nothing plays.
        if (!TextUtils.isEmpty(mSound)) {
            Uri uri = Uri.parse(mSound);
            try {
                mediaPlayer.setDataSource(this, uri);
                mediaPlayer.setVolume(mVolume, mVolume);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
                // A sound that cannot be played, for example because its file was removed, gives
                // way to the default alarm sound, so the alarm is still heard.
                MediaPlayer fallback = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                if (fallback != null) {
                    mediaPlayer.release();
                    mediaPlayer = fallback;
                    mediaPlayer.setVolume(mVolume, mVolume);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                }
            }
        }

        // The screen shows the current clock time in 24-hour form, not the alarm's stored time.
        Calendar cal=Calendar.getInstance();

        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        mTime.setText(format.format(cal.getTime()));
        mLabelView.setText(mLabel);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            long curTime = System.currentTimeMillis();
            // only allow one update every 100ms.
            if ((curTime - oldTime) > 100) {
                long diffTime = (curTime - oldTime);
                oldTime = curTime;
               // Speed is the change in the summed axes divided by the elapsed ms, then multiplied
               // by 8000. A sum change of 20 over 150 ms gives about 1067, above the threshold of
               // 1000, so it counts. A change of 10 over 150 ms gives about 533 and does not
               // count.
               float speed = Math.abs(x + y + z - xold - yold - zold) / diffTime * 8000;
               if (speed > threshold){
                   cpt--;
                   message.setText("shake " + cpt + " times to end");
               }
                // Reaching zero ends the alarm. stop is set first so that the onStop following
                // finish does not run stopActivity again.
                if (cpt == 0){
                    stop = true;
                    stopActivity(isVebrating);
                }
                // The reference reading is updated on every accepted reading, whether or not it
                // counted as a shake.
                xold = x;
                yold = y;
                zold = z;
            }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is registered only between onResume and onPause, so shakes count only while
        // this screen is in the foreground.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void snoozActivity (boolean mVibrate, String mSound, float volume, int snooze, String label) {

        // The alarm time comes from the time extra. It is handed to SnoozeReceiver with the other
        // settings and shake mode before the ringing is silenced.
        long time = getIntent().getExtras().getLong("time");
        SnoozeReceiver.LoadServiceReceiver(getApplicationContext(), time, mSound,  label, mVibrate, volume, snooze, Alarm.MODE_SHAKE);

        // If stop throws, the catch only logs the error, so the vibration cancel and finish still
        // run.
        try {
            mediaPlayer.stop();
        }catch (Exception e) {Log.d("tag",String.valueOf(e.getMessage()));}
        if(mVibrate) vibrator.cancel();
        this.finish();
    }

    private void stopActivity (boolean mVibrate) {

        try {
            mediaPlayer.stop();
        }catch (Exception e) {Log.d("tag",String.valueOf(e.getMessage()));}
        if(mVibrate) vibrator.cancel();
        this.finish();
    }

    @Override
    protected void onStop() {
        PowerManager pm = (PowerManager)
                this.getSystemService(Context.POWER_SERVICE);
        // Leaving the activity while the screen is still on ends the alarm; stop keeps this from
        // running a second time after the shakes finished it. Turning the device is no leaving:
        // onDestroy frees the old player and the screen made anew rings on.
        if (pm.isScreenOn() && !isChangingConfigurations()){
            if(! stop){
                stopActivity(isVebrating);
            }
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Each screen frees its own player once it is gone.
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume down is consumed and instead resets the music stream to its maximum, so the alarm
        // cannot be turned down this way. All other keys are handled normally.
        if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN){
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
