package com.obravia.alarmClock.dialogs;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.obravia.alarmClock.R;
import com.obravia.alarmClock.data.DatabaseHelper;
import com.obravia.alarmClock.model.Alarm;
import com.obravia.alarmClock.service.AlarmReceiver;
import com.obravia.alarmClock.service.SnoozeReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import ma.rimdiv.consentgdpr.AdsConsent;

public class DefaultAlarmLauncher extends AppCompatActivity {

    String Label ;
    long Time;
    String Sound;
    float Volume;
    private boolean Vebrating;
    Vibrator vibrator;
    private MediaPlayer mediaPlayer=new MediaPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.default_alarm_launcher);
        this.setFinishOnTouchOutside(false);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        Drawable wallpaperDrawable = wallpaperManager.getDrawable();
        getWindow().setBackgroundDrawable(wallpaperDrawable);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        //***retrieve the alarm id***
        long id = getIntent().getExtras().getLong("id");

        // A quick value of 3 marks a one-shot alarm, the value QuickAlarmDialog stores. Its row is
        // deleted and its next-day schedule cancelled as soon as it rings, so it never fires again.
        if(getIntent().getExtras().getInt("quick")==Alarm.MODE_QUICK){
            DatabaseHelper.getInstance(this).deletAlarmById(id);
            AlarmReceiver.cancelReminderAlarm(this,new Alarm(id));
        }

        //Change Volume to max.
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Only STREAM_MUSIC is raised here; the player below uses STREAM_RING, so this does not
        // change how loud the alarm plays.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);

        //***load ads***
        AdView adView=(AdView)findViewById(R.id.adview_default_launcher);
        AdsConsent consent =new AdsConsent(this,getLayoutInflater(),getResources(),adView,getResources().getString(R.string.AdmobappId));
        consent.InitialiseAds();

        TextView tvTime=(TextView)findViewById(R.id.time_default_launcher_label);
        TextView tvlabel=(TextView)findViewById(R.id.label_default_launcher_label);
        Button btnDismiss=(Button)findViewById(R.id.dismis_default_launcher_btn);
        Button btnSnooze=(Button)findViewById(R.id.snooze_launcher_btn);
        final String label=getIntent().getExtras().getString("label");
        Label=label;
        Calendar cal=Calendar.getInstance();
        SimpleDateFormat dateFormat=new SimpleDateFormat("HH:mm");
        String time=dateFormat.format(cal.getTime());
        final boolean vibrating=getIntent().getExtras().getBoolean("vibrate");
        Vebrating=vibrating;
        final String sound=getIntent().getExtras().getString("sound");
        Sound=sound;
        final float volume =getIntent().getExtras().getFloat("volume");
        Volume=volume;
        // A snooze of 0 turns snoozing off, and the layout block below then shrinks the snooze
        // button.
        mSnooze=getIntent().getExtras().getInt("snooze");

        tvTime.setText(time);
        tvlabel.setText(label);

        //***play sound***
        // A null or empty sound is silent, and only a prepared player is started below.
        boolean prepared=false;
        if(!TextUtils.isEmpty(sound)) {
            Log.d("sound","sound uri is:  "+sound);
            Uri uriSound = Uri.parse(sound);
            try {
                // The stream type has to be set before setDataSource and prepare; if it is set
                // after prepare, it has no effect on playback.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                mediaPlayer.reset();
                mediaPlayer.setDataSource(this, uriSound);
                mediaPlayer.setLooping(true);
                // The volume comes straight from the extras, where 0 mutes the sound and 1 is full
                // level. QuickAlarmDialog only ever stores 0 or 1.
                mediaPlayer.setVolume(volume,volume);
                mediaPlayer.prepare();
                prepared=true;

            } catch (Exception e) {
                // If the sound cannot be played, for example because its file was removed, the
                // default alarm sound plays instead, so the alarm is still heard.
                e.printStackTrace();
                MediaPlayer fallback=MediaPlayer.create(this,RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                if(fallback!=null){
                    mediaPlayer.release();
                    mediaPlayer=fallback;
                    mediaPlayer.setLooping(true);
                    mediaPlayer.setVolume(volume,volume);
                    prepared=true;
                }
            }
        }

        if(mSnooze==0){
            LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)btnSnooze.getLayoutParams();
            // A weight of 0 takes the snooze button's share of the row away and gives it to the
            // dismiss button. The button can still be clicked.
            params.weight=0;
            btnSnooze.setLayoutParams(params);
        }

        // A screen made anew when the device turns starts ringing again; nothing plays twice, as
        // the old one stopped its sound in onStop or freed its player in onDestroy.
        if (prepared) {
        mediaPlayer.start();
        Log.d("sound","media is starting");}

        if(vibrating){
            vibrator =(Vibrator) getSystemService(VIBRATOR_SERVICE);
            long[] pattern = {0, 1000, 1000};
            // The pattern is no delay, 1000 ms on, then 1000 ms off. Repeat index 0 loops the
            // whole pattern until cancel() is called.
            vibrator.vibrate(pattern, 0);
        }

        //**On dismiss click**
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopActivity(vibrating);
                finish();
                // This flag tells onStop that the alarm has already been stopped, so stopActivity
                // is not called a second time.
                stop=true;

            }
        });

        //**On snooze click**
        btnSnooze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snoozActivity(vibrating,sound,volume,mSnooze,label);

            }
        });

    }

    private void snoozActivity(boolean vebrating, String sound,float volume,int snooze,String label) {
        // The snooze keeps the original alarm time from the extras, not the current time.
        // SnoozeReceiver works out the next ring from it.
        long time=getIntent().getExtras().getLong("time");

        SnoozeReceiver.LoadServiceReceiver(getApplicationContext(),time,sound,label,vebrating,volume,snooze,Alarm.MODE_DEFAULT);
        // This passes the field rather than the parameter. In practice both hold the same
        // "vibrate" extra.
        stopActivity(Vebrating);
        finish();

    }

    private void stopActivity(boolean vebrating) {
        try{
            // stop() throws IllegalStateException on a player that was never prepared. The error,
            // whose message may be null, is logged so that dismissing still works.
            mediaPlayer.stop();
        }catch (Exception e){
            Log.d("tag",String.valueOf(e.getMessage()));
        }

        // vibrator is only set when vibration started in onCreate; otherwise cancel() is skipped.
        if(vebrating && vibrator!=null) {
                vibrator.cancel();
            }
    }

    boolean stop =false;
    private int mSnooze;


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume-down is swallowed and music volume is pushed back to max, so the key cannot be
        // used to quiet the alarm. Volume-up is not blocked.
        if(event.getKeyCode()==KeyEvent.KEYCODE_VOLUME_DOWN){
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();

        // The alarm is silenced when the user leaves the screen while the display is on. A stop
        // caused by the screen turning off lets it keep ringing.
        if(isScreenOn)
            if(!stop)
                stopActivity(Vebrating);

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Each screen frees its own player once it is gone.
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
