/*
 * Activity with no title bar that lets the user pick an hour and minute and returns them to its
 * caller as a time in milliseconds. In edit mode it first loads the time extra into the picker. OK
 * builds a time on today's date with the picked hour and minute and returns it under the time
 * extra with RESULT_OK. Cancel returns RESULT_CANCELED with no time.
 */
package com.obravia.alarmClock.dialogs;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obravia.alarmClock.R;
import com.obravia.alarmClock.ui.AddEditAlarmActivity;
import com.obravia.alarmClock.util.ViewUtils;

import java.util.Calendar;

public class TimePickerDialog extends AppCompatActivity {

    private TimePicker timePicker;
    private TextView mCancel, mOk;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.time_picker_dialog);

        timePicker = (TimePicker) findViewById(R.id.add_time_time_picker);
        mCancel = findViewById(R.id.add_time_picker_cancel);
        mOk = findViewById(R.id.add_time_picker_ok);

        // The launching intent must carry a mode extra. Only EDIT_ALARM reads the time extra; any
        // other mode leaves the picker at its own starting time.
        if (getIntent().getExtras().getInt("mode") == AddEditAlarmActivity.EDIT_ALARM){
            long time = getIntent().getExtras().getLong("time");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minutes = calendar.get(Calendar.MINUTE);

            // setHour and setMinute exist from API 23; older versions use the setCurrentHour and
            // setCurrentMinute forms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                timePicker.setHour(hour);
                timePicker.setMinute(minutes);
            }else {
                timePicker.setCurrentHour(hour);
                timePicker.setCurrentMinute(minutes);
            }

        }

        // The picker shows hours from 0 to 23.
        timePicker.setIs24HourView(true);

        mOk.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The date stays today's, so picking 07:30 at 18:00 gives today at 07:30,
                        // a time already past. Seconds are set to 0.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.MINUTE, ViewUtils.getTimePickerMinute(timePicker));
                        calendar.set(Calendar.HOUR_OF_DAY, ViewUtils.getTimePickerHour(timePicker));
                        calendar.set(Calendar.SECOND, 0);
                        intent.putExtra("time", calendar.getTimeInMillis());

                        setResult(RESULT_OK, intent);
                        finish();

                    }
                }
        );

        mCancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel returns an empty intent, so the caller receives no time extra.
                        Intent intent = new Intent();
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                }
        );
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }
}
