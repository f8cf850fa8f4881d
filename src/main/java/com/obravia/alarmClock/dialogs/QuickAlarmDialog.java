/*
 * Sets a one-shot alarm a chosen number of hours and minutes from now. Preset buttons and arrow
 * controls change the shared hours and minutes fields, each change is followed by setTimeText to
 * show them, and the sound toggle switches volume between 1 and 0. On OK the offset is added to
 * the current time, a new database row is filled in as a quick, vibrating alarm without snooze,
 * scheduled through AlarmReceiver, and a toast shows the offset.
 */
package com.obravia.alarmClock.dialogs;

import android.annotation.SuppressLint;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obravia.alarmClock.R;
import com.obravia.alarmClock.data.DatabaseHelper;
import com.obravia.alarmClock.model.Alarm;
import com.obravia.alarmClock.service.AlarmReceiver;
import com.obravia.alarmClock.service.LoadAlarmsService;
import com.obravia.alarmClock.ui.MainFragment;

import java.util.Calendar;

public class QuickAlarmDialog extends AppCompatActivity implements View.OnClickListener{

    Button min5;
    Button min10;
    Button min15;
    Button min20;
    Button min25;
    Button min30;

    TextView Thours;
    TextView Tminutes;
    TextView Tcancel;
    TextView Tok;

    ImageView mSound;
    ImageView mReset;

    ImageView mHoursUp;
    ImageView mHoursDown;
    ImageView mMinutesUp;
    ImageView mMinutesDown;

    /**
     * Shared state read by the OK case: volume is 1 for sound or 0 for vibration only, isClicked
     * records which one is shown, and hours (0 to 23) and minutes (0 to 59) hold the offset.
     */
    int volume=1;
    boolean isClicked=false;
    int hours=0;
    int minutes=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.quick_alarm_dialog);

        min5=(Button)findViewById(R.id.quick_alarm_5_min);
        min10=(Button)findViewById(R.id.quick_alarm_10_min);
        min15=(Button)findViewById(R.id.quick_alarm_15_min);
        min20=(Button)findViewById(R.id.quick_alarm_20_min);
        min25=(Button)findViewById(R.id.quick_alarm_25_min);
        min30=(Button)findViewById(R.id.quick_alarm_30_min);


        Thours=(TextView)findViewById(R.id.quick_alarm_hours);
        Tminutes=(TextView)findViewById(R.id.quick_alarm_minutes);
        Tcancel=(TextView)findViewById(R.id.quick_alarm_cancel);
        Tok=(TextView)findViewById(R.id.quick_alarm_ok);

        mSound=(ImageView)findViewById(R.id.quick_alarm_sound);
        mReset=(ImageView)findViewById(R.id.quick_alarm_reset);

        mHoursUp=(ImageView)findViewById(R.id.quick_alarm_hours_arrow_up);
        mHoursDown=(ImageView)findViewById(R.id.quick_alarm_hour_arrow_down);
        mMinutesUp=(ImageView)findViewById(R.id.quick_alarm_minutes_arrow_up);
        mMinutesDown=(ImageView)findViewById(R.id.quick_alarm_minutes_arrow_down);

        min5.setOnClickListener(this);
        min10.setOnClickListener(this);
        min15.setOnClickListener(this);
        min20.setOnClickListener(this);
        min25.setOnClickListener(this);
        min30.setOnClickListener(this);

        Tcancel.setOnClickListener(this);
        Tok.setOnClickListener(this);

        mSound.setOnClickListener(this);
        mReset.setOnClickListener(this);

        mHoursUp.setOnClickListener(this);
        mHoursDown.setOnClickListener(this);
        mMinutesUp.setOnClickListener(this);
        mMinutesDown.setOnClickListener(this);

    }

    /**
     * Every control uses this one listener, and each case that changes the offset redraws both
     * fields at once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quick_alarm_5_min:
                AddMinutes(5);
                setTimeText(Thours, Tminutes);
                break;

            case R.id.quick_alarm_10_min:
                AddMinutes(10);
                setTimeText(Thours, Tminutes);
                break;

            case R.id.quick_alarm_15_min:
                AddMinutes(15);
                setTimeText(Thours, Tminutes);
                break;

            case R.id.quick_alarm_20_min:
                AddMinutes(20);
                setTimeText(Thours, Tminutes);
                break;

            case R.id.quick_alarm_25_min:
                AddMinutes(25);
                setTimeText(Thours, Tminutes);
                break;

            case R.id.quick_alarm_30_min:
                AddMinutes(30);
                setTimeText(Thours, Tminutes);
                break;

            case R.id.quick_alarm_cancel:
                finish();
                // The interstitial comes from a static field on MainFragment and is only shown
                // once it has finished loading.
                if(MainFragment.interstitialAd.isLoaded()){
                    MainFragment.interstitialAd.show();
            }
                break;

            case R.id.quick_alarm_ok:
                Calendar calendar= Calendar.getInstance();
                // Calendar is lenient here, so values past their range carry over: at 23:50 with
                // an offset of 0:15, MINUTE becomes 65 and the time rolls to 00:05 on the next
                // day.
                calendar.set(Calendar.HOUR_OF_DAY,calendar.get(Calendar.HOUR_OF_DAY)+hours);
                calendar.set(Calendar.MINUTE,calendar.get(Calendar.MINUTE)+minutes);
                // Seconds are zeroed so the alarm rings at the start of the target minute.
                calendar.set(Calendar.SECOND,0);
                long time =calendar.getTimeInMillis();
                // This returns null when no default alarm ringtone is set; the quick alarm is then
                // silent and only vibrates.
                Uri uri=RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(),RingtoneManager.TYPE_ALARM);

                //**add the new alarm to the Database**
                long id= DatabaseHelper.getInstance(this).addAlarm();
                // addAlarm runs first only to create the row and its id; the fields are set on
                // this object and written back by updateAlarm below.
                Alarm alarm=new Alarm(id);
                alarm.setAlarmSound(uri!=null ? uri.toString() : null);
                alarm.setOffMethode(Alarm.MODE_DEFAULT);
                alarm.setIsEnabled(true);
                // A snooze of 0 makes DefaultAlarmLauncher shrink its snooze button to no width,
                // so a quick alarm can only be dismissed.
                alarm.setSnooze(0);
                alarm.setVibrate(true);
                alarm.setLabel(getResources().getString(R.string.quick_alarm));
                alarm.setTime(time);
                alarm.setVolume(volume);
                // DefaultAlarmLauncher checks this quick value when the alarm rings, then deletes
                // the row and cancels its schedule.
                alarm.setQuick(Alarm.MODE_QUICK);
                alarm.ActivatAllDays();

                DatabaseHelper.getInstance(this).updateAlarm(alarm);
                LoadAlarmsService.launchLoadAlarmsService(this);
                AlarmReceiver.setReminderAlarm(this,alarm);
                finish();

                // The toast shows the chosen offset, not the clock time of the alarm: for example
                // 1 hours 20 minutes remaining.
                Toast.makeText(this,hours +" "+getResources().getString(R.string.hours)+" "+minutes+" "+getResources().getString(R.string.minutes)+" "+getResources().getString(R.string.remaining),Toast.LENGTH_LONG).show();
                break;

            // Reset writes "00" directly, the same text setTimeText would produce for zero.
            case R.id.quick_alarm_reset:
                hours=0;
                minutes=0;
                Thours.setText("00");
                Tminutes.setText("00");
                break;

            case R.id.quick_alarm_sound:
                // Each tap flips between sound and vibration only; vibration is always on, so
                // volume 0 leaves only vibration.
                if(isClicked){
                    volume=1;
                    mSound.setImageDrawable(getResources().getDrawable(R.drawable.volume_image));
                    isClicked=false;
                }
                else{
                    volume=0;
                    mSound.setImageDrawable(getResources().getDrawable(R.drawable.vibration_image));
                    isClicked=true;
                }
                break;

            case R.id.quick_alarm_hours_arrow_up:
                AddHours();
                setTimeText(Thours, Tminutes);
                break;

            case R.id.quick_alarm_hour_arrow_down:
                SubstractHours();
                setTimeText(Thours, Tminutes);
                break;

            case R.id.quick_alarm_minutes_arrow_up:
                AddMinutes(1);
                setTimeText(Thours, Tminutes);
                break;

            case R.id.quick_alarm_minutes_arrow_down:
                SubstractMinute();
                setTimeText(Thours, Tminutes);
                break;

            default:
                break;
        }

    }

    /**
     * "%02d" pads to two digits, so 5 becomes "05".
     */
    @SuppressLint("DefaultLocale")
    private void setTimeText(TextView thours, TextView tminutes) {

        thours.setText(String.format("%02d",hours));
        tminutes.setText(String.format("%02d",minutes));
    }

    /**
     * Below zero the minutes borrow from the hours: 3:00 becomes 2:59, and 0:00 wraps to 23:59.
     */
    private void SubstractMinute() {
        if(minutes>0)
            minutes-=1;
        else{
            if(hours<=0){
                hours=23;
                minutes=59;
            }
            else {
                hours-=1;
                minutes=59;
            }
        }

    }

    /**
     * Hours wrap downward from 0 to 23.
     */
    private void SubstractHours() {
        if(hours>0)
            hours-=1;
        else if(hours==0)
            hours=23;
        else
            hours=0;

    }

    /**
     * Hours wrap upward from 23 to 0.
     */
    private void AddHours() {
        if(hours<23)
            hours+=1;
        else
            hours=0;
    }

    /**
     * The step is at most 30 and minutes at most 59, so the sum stays under 120 and one carry of
     * an hour is enough: 1:50 plus 15 gives 2:05, and 23:50 plus 15 gives 0:05.
     */
    private void AddMinutes(int i) {
        int tmin=minutes+i;
        if(tmin>=60){
            if(hours<23){
                hours+=1;
                minutes=tmin-60;}
            else{
                hours=0;
                minutes=tmin-60;
            }
        }
        else
            minutes+=i;
    }
}
