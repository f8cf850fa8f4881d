/*
 * Hosts the alarm editor screen: it fills its views from an Alarm passed in the fragment
 * arguments, lets the user change each setting, and writes the result back to the database and the
 * scheduler. onCreateView copies the alarm's values into the widgets and into fields, some of them
 * static. Clicks and picker results then update those fields. save() or delete() reads them and
 * closes the host activity. A single MediaPlayer previews the ringtone, and every other button
 * stops it first so the preview never outlives the dialog it started in.
 */
package com.obravia.alarmClock.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obravia.alarmClock.R;
import com.obravia.alarmClock.data.DatabaseHelper;
import com.obravia.alarmClock.dialogs.MethodeOffDialog;
import com.obravia.alarmClock.dialogs.SnnozeDialog;
import com.obravia.alarmClock.dialogs.TimePickerDialog;
import com.obravia.alarmClock.model.Alarm;
import com.obravia.alarmClock.service.AlarmReceiver;
import com.obravia.alarmClock.service.LoadAlarmsService;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Acts as the single click listener for all of its buttons and rows, dispatching on view id in
 * onClick; picker activities report back through onActivityResult using the SET_* request codes.
 */
public final class AddEditAlarmFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    private TextView mDelete,mDismiss, mTime, mRingtone, mSnooze,mCancel;
    private EditText mLabel;
    private AppCompatSeekBar mVolume;
    private SwitchCompat mVibrat;
    /**
     * Static, so the value is shared by every instance and by other classes; onCreateView takes it
     * from the alarm being opened, the seek bar then holds it as a 0.0–1.0 fraction, and it is what
     * save() stores and the preview plays at.
     */
    public static float alarmVolume = 1.0f;
    /**
     * Ringtone URI as a string, or null or empty for silent; it is static and public like the
     * other shared settings, and save() stores it unchanged.
     */
    public static String alarmSound;
    /**
     * Snooze length in minutes, where 0 means off; onCreateView takes it from the alarm being
     * opened, SnnozeDialog replaces it, and save() copies it into the alarm.
     */
    public static int snoozeTime;
    private RelativeLayout rRingtone, rSnooze,rOffMethod;
    private RecyclerView recyclerView;
    private Button mon, tue, wed, thu, fri, sat, sun;
    private ImageView method_off_image ,mPlay;
    /**
     * Selected repeat days with index 0 for Monday through 6 for Sunday, which maps to Alarm day
     * numbers 1 through 7; it is static and reset in onCreateView before each alarm is loaded.
     */
    public static boolean[] days = new boolean[7];
    private TextView methodeOffText;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int SET_TIME = 1;
    public static final int SET_RINGTONE = 2;
    public static final int SET_OFF_METHODE = 3;
    /**
     * One player is reused for every preview; each play press resets it before loading the current
     * sound.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * 1 selects the default dismissal; any other value is treated as shake by setOffMethode.
     */
    private int Off_methode = Alarm.MODE_DEFAULT;
    /**
     * True means the preview is idle and the next play press starts it; false means it is playing
     * and the next press stops it.
     */
    private boolean isPlaying= true;

    private SimpleDateFormat timeFormat;
    /**
     * Epoch milliseconds of the chosen time, seeded from the alarm and replaced by the time picker
     * result.
     */
    private long alarmTime;

    private int mode;

    /**
     * Packs the alarm and mode into the arguments bundle so they survive fragment re-creation;
     * getAlarm and onCreateView read them back under the same keys.
     */
    public static AddEditAlarmFragment newInstance(Alarm alarm, int mode) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("alarm_extra", alarm);
        arguments.putInt("mode", mode);
        AddEditAlarmFragment fragment = new AddEditAlarmFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Inflates the editor, binds every view, and pushes the alarm's saved values into them, ending
     * with a copy of the alarm's days into the shared days array.
     */
    @SuppressLint("SimpleDateFormat")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.set_alarm_dialog, container, false);
        setHasOptionsMenu(false);

        // getArguments() is assumed non-null here, so the fragment must be created through
        // newInstance.
        mode = getArguments().getInt("mode");
        Alarm alarm = getAlarm();
        // Clears choices left in the static array by an earlier instance before this alarm's days
        // are shown.
        Arrays.fill(days, false);
        // 24-hour pattern, so a time of 7:05 PM displays as "19:05".
        timeFormat = new SimpleDateFormat("HH:mm");

        mon = (Button) view.findViewById(R.id.btn_monday);
        tue = (Button) view.findViewById(R.id.btn_tuesday);
        wed = (Button) view.findViewById(R.id.btn_wednsday);
        thu = (Button) view.findViewById(R.id.btn_thursday);
        fri = (Button) view.findViewById(R.id.btn_friday);
        sat = (Button) view.findViewById(R.id.btn_saturday);
        sun = (Button) view.findViewById(R.id.btn_sunday);
        mLabel = (EditText) view.findViewById(R.id.add_time_label_iput);
        mRingtone = (TextView) view.findViewById(R.id.add_alarm_ringtone);
        mTime = (TextView) view.findViewById(R.id.add_alarm_time);
        mSnooze = (TextView) view.findViewById(R.id.add_alarm_snooze);

        mCancel = (TextView) view.findViewById(R.id.set_alarm_cancel);
        mDismiss = (TextView) view.findViewById(R.id.set_alarm_ok);
        mDelete = (TextView) view.findViewById(R.id.set_alarm_delete);
        mVibrat = (SwitchCompat) view.findViewById(R.id.set_alarm_vibration);
        rRingtone = (RelativeLayout) view.findViewById(R.id.set_alarm_ringtone);
        rOffMethod = (RelativeLayout) view.findViewById(R.id.set_alarm_methode_off);
        method_off_image = (ImageView) view.findViewById(R.id.set_alarm_off_methode_image);
        methodeOffText = (TextView) view.findViewById(R.id.set_alarm_off_methode_text);
        mVolume = (AppCompatSeekBar) view.findViewById(R.id.set_alarm_volume);
        mPlay = (ImageView) view.findViewById(R.id.set_alarm_play);
        rSnooze = (RelativeLayout) view.findViewById(R.id.set_alarm_snooze);

        /**
         * in mode 1 widen the delete button
        **/
        if (mode == AddEditAlarmActivity.EDIT_ALARM) {
            // Assumes the delete view sits in a LinearLayout; a weight of 1 lets it take a share
            // of the row's width.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mDelete.getLayoutParams();
            params.weight = 1.0f;
            mDelete.setLayoutParams(params);

//            get the saved alarm sound
            alarmSound = alarm.getAlarmSound();
            // A null stored sound is shown as silent here, and the check near the end of this
            // method shows it again.
            if (alarmSound == null) {
                mRingtone.setText(getResources().getString(R.string.silent));
            }
            //            get the saved snooze option
            snoozeTime = alarm.getSnooze();
            // A snooze of 0 is displayed as the off label rather than "0 minutes".
            if (snoozeTime == 0) {
                mSnooze.setText(getResources().getString(R.string.minOff));
            }

        } else {

            // In any other mode the alarm is seeded with the device's default alarm ringtone, and
            // every day is switched on through ActivatAllDays. With no default ringtone the alarm
            // keeps its empty sound, which is silent.
            Uri ringtonUri = RingtoneManager.getActualDefaultRingtoneUri(getContext(),
                    RingtoneManager.TYPE_ALARM);
            if (ringtonUri != null) {
                Ringtone ringtone = RingtoneManager.getRingtone(getContext(), ringtonUri);
                mRingtone.setText(ringtone.getTitle(getContext()));
                alarm.setAlarmSound(ringtonUri.toString());
            }
            alarm.ActivatAllDays();
        }
        mon.setOnClickListener(this);
        tue.setOnClickListener(this);
        wed.setOnClickListener(this);
        thu.setOnClickListener(this);
        fri.setOnClickListener(this);
        sat.setOnClickListener(this);
        sun.setOnClickListener(this);
        mDismiss.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mTime.setOnClickListener(this);
        rRingtone.setOnClickListener(this);
        rOffMethod.setOnClickListener(this);
        rSnooze.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        // These values are read after the mode branch so that the defaults set in the else branch
        // are picked up, and so that nothing an earlier editor left in the static fields is saved.
        alarmTime = alarm.getTime();
        alarmSound = alarm.getAlarmSound();
        alarmVolume = alarm.getVolume();
        snoozeTime = alarm.getSnooze();
         /**
         * get the  current and saved setting  of the alarm  and set it on this UI
         * */
        Calendar calendar = Calendar.getInstance();
        // Only hours and minutes of the stored millis reach the label; the date part is ignored by
        // the HH:mm format.
        calendar.setTimeInMillis(alarm.getTime());
        String time = timeFormat.format(calendar.getTime());
        mTime.setText(time);
        mLabel.setText(alarm.getLabel());

        // Maps index 0 to 6 onto the Monday to Sunday buttons and gives selected days the light
        // style; it reads the days array as it stands at this point.
        for (int i = 0; i < 7; i++) {
            Button button = null;
            switch (i) {

                case 0:
                    button = mon;
                    break;
                case 1:
                    button = tue;
                    break;
                case 2:
                    button = wed;
                    break;
                case 3:
                    button = thu;
                    break;
                case 4:
                    button = fri;
                    break;
                case 5:
                    button = sat;
                    break;
                case 6:
                    button = sun;
                    break;
                default:
                    break;
            }
            if (days[i]) {
                button.setTextColor(getResources().getColor(R.color.gray));
                button.setBackground(getResources().getDrawable(R.drawable.day_button_shape_light));
            }
        }
        // Setting the checked state before the listener is attached means loading a vibrating
        // alarm does not itself buzz.
        mVibrat.setChecked(alarm.getVibrate());
        String snoozeText = "";
        // For example, a snooze of 10 produces "10 " followed by the localized minutes word.
        if (alarm.getSnooze() != 0) {
            snoozeText = alarm.getSnooze() + " " + getResources().getString(R.string.minutes);
        } else {
            snoozeText = getResources().getString(R.string.minOff);
        }
        mSnooze.setText(snoozeText);

        // Resolving the title requires a parseable URI; null falls through to the silent label.
        if (alarmSound!=null){
            Ringtone ringtone = RingtoneManager.getRingtone(getContext(), Uri.parse(alarmSound));
        mRingtone.setText(ringtone.getTitle(getContext()));
        }else
            mRingtone.setText(getResources().getString(R.string.silent));
        // Converts the stored 0.0–1.0 volume into seek bar units, for example 0.7f becomes
        // progress 70.
        mVolume.setProgress((int) (alarm.getVolume() * 100));
        // Kept in a field so save() writes back this value unless the off-method picker replaces
        // it.
        Off_methode = alarm.getOffMethode();
        setOffMethode(Off_methode);
        // Styles only the days the alarm has turned on; unselected days keep the layout's default
        // look.
        setCurrentdays(mon, alarm.getDay(Alarm.MON));
        setCurrentdays(tue, alarm.getDay(Alarm.TUES));
        setCurrentdays(wed, alarm.getDay(Alarm.WED));
        setCurrentdays(thu, alarm.getDay(Alarm.THURS));
        setCurrentdays(fri, alarm.getDay(Alarm.FRI));
        setCurrentdays(sat, alarm.getDay(Alarm.SAT));
        setCurrentdays(sun, alarm.getDay(Alarm.SUN));


        mVibrat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A short 250 ms buzz gives feedback only when vibration is switched on, not when
                // it is switched off.
                if (isChecked) {
                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(250L);
                }
            }
        });


        // Progress 0–100 maps to volume 0.0–1.0 in the listener below.
        mVolume.setMax(100);
        mVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer progress divided by 100 as a float, for example 45 becomes 0.45f; the
                // same value is pushed to the player so a running preview changes loudness live.
                alarmVolume=  progress/100f;
                Log.d("volume","volume= "+alarmVolume);
                mediaPlayer.setVolume(alarmVolume,alarmVolume);
                //set the volume of media player
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Copies the alarm's day flags into the shared array, so later toggles in setDays and the
        // write-back in save() start from the stored state.
        setAlarmDays(alarm);
        return view;
    }

    /**
     * Applies picker results only when the user confirmed; a cancelled picker leaves the current
     * value untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SET_TIME:
                if (resultCode == Activity.RESULT_OK) {
                    // A missing "time" extra yields 0, the epoch, rather than keeping the old
                    // time.
                    alarmTime = data.getLongExtra("time", 0);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(alarmTime);
                    mTime.setText(timeFormat.format(calendar.getTime()));
                }
                break;
            case SET_RINGTONE:
                if (resultCode == Activity.RESULT_OK) {

                    Uri ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                    // The system picker returns a null URI when the silent entry is chosen,
                    // because SHOW_SILENT is enabled in onClick.
                    if (ringtone != null) {
                        Ringtone ring = RingtoneManager.getRingtone(getContext(), ringtone);
                        mRingtone.setText(ring.getTitle(getContext()));
                        alarmSound = ringtone.toString();
                    }else {
                        // Silent is stored as an empty string here, whereas a loaded silent alarm
                        // carries null.
                        alarmSound="";
                        mRingtone.setText(getResources().getString(R.string.silent));
                    }


                }
                break;
            case SET_OFF_METHODE:
                if (resultCode == Activity.RESULT_OK) {
                    // Falls back to 1, the default method, when the extra is absent.
                    Off_methode = data.getIntExtra("methode_off", Alarm.MODE_DEFAULT);
                    setOffMethode(Off_methode);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch except the ringtone preview stops any running preview, so sound does not
        // keep playing behind a picker or after the screen closes.
        switch (v.getId()) {
            case R.id.add_alarm_time:
                /**
                 * change the time using the time picker dialog 
                 * */
                Intent timePicker = new Intent(getContext(), TimePickerDialog.class);
                // The picker receives the current time and mode so it can start from the alarm's
                // existing value.
                timePicker.putExtra("mode", mode);
                timePicker.putExtra("time", alarmTime);
                startActivityForResult(timePicker, SET_TIME);
                stopMediaPlayer();
                break;
            case R.id.set_alarm_ok:
                stopMediaPlayer();
                save();
                // The interstitial is reached through MainFragment's static field; save() has
                // already asked the activity to finish before this runs.
                if (MainFragment.interstitialAd.isLoaded()) {
                    MainFragment.interstitialAd.show();
                }
                break;
            case R.id.set_alarm_cancel:
                stopMediaPlayer();
                getActivity().finish();
                break;
            case R.id.set_alarm_delete:
                stopMediaPlayer();
                delete();
                break;
            case R.id.set_alarm_ringtone:
                // TYPE_ALL lists every sound category, not only alarms, and the silent entry is
                // offered as well.
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Chose your Ringtone");
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
                startActivityForResult(intent, SET_RINGTONE);
                stopMediaPlayer();
                break;
            case R.id.set_alarm_methode_off:
                Intent off_methode = new Intent(getContext(), MethodeOffDialog.class);
                startActivityForResult(off_methode, SET_OFF_METHODE);
                stopMediaPlayer();
                break;
            case R.id.set_alarm_snooze:
                // The snooze dialog receives the snooze label so it can show the new choice there.
                new SnnozeDialog(getContext(), getLayoutInflater(), mSnooze);
                stopMediaPlayer();
                break;
            // Each day button passes its index and current flag to setDays, which flips both the
            // flag and the style.
            case R.id.btn_monday:
                setDays(mon, 0, days[0]);
                stopMediaPlayer();
                break;
            case R.id.btn_tuesday:
                setDays(tue, 1, days[1]);
                stopMediaPlayer();
                break;
            case R.id.btn_wednsday:
                setDays(wed, 2, days[2]);
                stopMediaPlayer();
                break;
            case R.id.btn_thursday:
                setDays(thu, 3, days[3]);
                stopMediaPlayer();
                break;
            case R.id.btn_friday:
                setDays(fri, 4, days[4]);
                stopMediaPlayer();
                break;
            case R.id.btn_saturday:
                setDays(sat, 5, days[5]);
                stopMediaPlayer();
                break;
            case R.id.btn_sunday:
                setDays(sun, 6, days[6]);
                stopMediaPlayer();
                break;
            case R.id.set_alarm_play:
                //preview the ringtone at the current volume
                try {
                    // reset() returns the player to its idle state so a new data source can be set
                    // on every press, including after stop().
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(getContext(), Uri.parse(alarmSound));
                    mediaPlayer.setLooping(false);
                    mediaPlayer.prepare();
                    mediaPlayer.setVolume(alarmVolume,alarmVolume);
                } catch (Exception e) {
                    // No sound (silent) or one that cannot be loaded leaves the preview idle.
                    e.printStackTrace();
                    break;
                }
                // Start or stop is decided after preparing, so even a stop press reloads the
                // source first.
                if (isPlaying){
                    mediaPlayer.start();
                    mPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_black_24dp));
                    isPlaying=false;
                    Log.d("volume","Media player is playing with volume  "+alarmVolume);
                }
                else {
                     // Stopping here and in stopMediaPlayer leaves the player stopped; the next
                     // play press resets it again before use.
                     mediaPlayer.stop();
                    mPlay.setImageDrawable(getResources().getDrawable(R.drawable.play_ringtone_image));
                    isPlaying=true;
                }
                break;
        }
    }

    /**
     * Updates the label and icon for the chosen dismissal method; only 1 counts as default.
     */
    private void setOffMethode(int off_methode) {
        if (off_methode == Alarm.MODE_DEFAULT) {
            methodeOffText.setText("Methode off [Default]");
            method_off_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_black_24dp));
        } else {
            methodeOffText.setText("Methode off [Shake]");
            method_off_image.setImageDrawable(getResources().getDrawable(R.drawable.vibration_image));
        }
    }

    /**
     * Stops the preview and restores the play icon and idle flag so the next press starts playback
     * again.
     */
    public void  stopMediaPlayer(){
        mediaPlayer.stop();
        mPlay.setImageDrawable(getResources().getDrawable(R.drawable.play_ringtone_image));
        isPlaying=true;
    }

    /**
     * The preview player is freed with the editor.
     */
    @Override
    public void onDestroy() {
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Marks a day as selected by giving it the gray text and light background; false leaves the
     * view as it is.
     */
    public void setCurrentdays(TextView day, boolean state) {

        if (state) {
            day.setTextColor(getResources().getColor(R.color.gray));
            day.setBackground(getResources().getDrawable(R.drawable.day_button_shape_light));
        }
    }

    /**
     * Toggles one day: a selected day goes back to white on the round background and is cleared,
     * otherwise it takes the selected style and is set.
     */
    private void setDays(TextView day, int index, boolean state) {
        if (state) {
            day.setTextColor(getResources().getColor(R.color.whait));
            day.setBackground(getResources().getDrawable(R.drawable.round_button));
            days[index] = false;
        } else {
            day.setTextColor(getResources().getColor(R.color.gray));
            day.setBackground(getResources().getDrawable(R.drawable.day_button_shape_light));
            days[index] = true;
        }
    }

    /**
     * Alarm days are numbered 1 to 7 while the array uses 0 to 6, hence the offset of one.
     */
    private void setAlarmDays(Alarm alarm) {

        days[0] = alarm.getDay(Alarm.MON);
        days[1] = alarm.getDay(Alarm.TUES);
        days[2] = alarm.getDay(Alarm.WED);
        days[3] = alarm.getDay(Alarm.THURS);
        days[4] = alarm.getDay(Alarm.FRI);
        days[5] = alarm.getDay(Alarm.SAT);
        days[6] = alarm.getDay(Alarm.SUN);
    }

    /**
     * setHasOptionsMenu(false) in onCreateView means the framework does not request this menu
     * unless that call changes.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.edit_alarm_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Menu actions reuse the same save and delete paths as the on-screen buttons.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                save();
                break;
            case R.id.action_delete:
                delete();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the alarm stored by newInstance under "alarm_extra".
     */
    private Alarm getAlarm() {
        return getArguments().getParcelable("alarm_extra");
    }

    private void save() {

        // Starts from the argument alarm and overwrites each editable field, so any property not
        // set here keeps its passed-in value.
        Alarm alarm = getAlarm();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alarmTime);
        String timeString = timeFormat.format(calendar.getTime());

        alarm.setTime(calendar.getTimeInMillis());
        alarm.setLabel(mLabel.getText().toString());
        // Array index i is written to alarm day i + 1, for example days[6] becomes day 7, Sunday.
        alarm.setDay(Alarm.MON, days[0]);
        alarm.setDay(Alarm.TUES, days[1]);
        alarm.setDay(Alarm.WED, days[2]);
        alarm.setDay(Alarm.THURS, days[3]);
        alarm.setDay(Alarm.FRI, days[4]);
        alarm.setDay(Alarm.SAT, days[5]);
        alarm.setDay(Alarm.SUN, days[6]);
        alarm.setAlarmSound(alarmSound);

        alarm.setVibrate(mVibrat.isChecked());
        alarm.setVolume(alarmVolume);
        alarm.setSnooze(snoozeTime);
        alarm.setOffMethode(Off_methode);
        // updateAlarm returns a count, and exactly 1 is treated as success.
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(getContext());
        int result = dbHelper.updateAlarm(alarm);
        String message = "";
        if (result == 1) {
            message = getResources().getString(R.string.update_complete);
        } else {
            message = getResources().getString(R.string.update_failed);
        }
        Log.d("tag", timeString);
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        //After updating the database, schedule the alarm
        AlarmReceiver.setReminderAlarm(getContext(), alarm);
        // The alarm is scheduled and the activity closed whether or not the update succeeded.
        getActivity().finish();
    }

    /**
     * Asks for confirmation first; deletion happens only in the positive button callback.
     */
    private void delete() {
        final Alarm alarm = getAlarm();

        AlertDialog.Builder adbr = new AlertDialog.Builder(getContext(), R.style.DeleteAlarmDialogTheme);
        adbr.setTitle(R.string.delete_dialog_title);
        adbr.setMessage(R.string.delete_dialog_content);
        adbr.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The scheduled alarm is cancelled before the row is removed, so no pending alarm
                // refers to a deleted entry.
                AlarmReceiver.cancelReminderAlarm(getContext(), alarm);
                int result = DatabaseHelper.getInstance(getContext()).deleteAlarm(alarm);
                // On success the alarm list is reloaded through LoadAlarmsService and the screen
                // closes; on failure the editor stays open with an error toast.
                if (result == 1) {
                    Toast.makeText(getContext(), R.string.delete_complete, Toast.LENGTH_SHORT).show();
                    LoadAlarmsService.launchLoadAlarmsService(getContext());
                    getActivity().finish();
                } else {
                    Toast.makeText(getContext(), R.string.delete_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A null listener makes "no" simply dismiss the dialog.
        adbr.setNegativeButton(R.string.no, null);
        adbr.show();
    }
}
