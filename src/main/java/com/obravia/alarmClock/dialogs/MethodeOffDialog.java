/*
 * Shows the ways an alarm can be turned off and passes the choice back to the activity that
 * started this screen for a result. Picking shake or default puts Alarm.MODE_SHAKE or
 * Alarm.MODE_DEFAULT under the "methode_off" extra with RESULT_OK, cancel returns RESULT_CANCELED
 * with no extra, and each choice then closes the screen.
 */
package com.obravia.alarmClock.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obravia.alarmClock.R;
import com.obravia.alarmClock.model.Alarm;

public class MethodeOffDialog extends AppCompatActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_methode_off_dialog);
        // Touching outside the window does not close it, so the screen only closes through one of
        // the three choices.
        this.setFinishOnTouchOutside(false);
        LinearLayout tShake=(LinearLayout)findViewById(R.id.alarm_off_methode_shake);
        LinearLayout tSlide=(LinearLayout)findViewById(R.id.alarm_off_methode_default);
        TextView tvCancel=(TextView)findViewById(R.id.alarm_off_methode_cancel);
        tShake.setOnClickListener(this);
        tSlide.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The two method options send the same extra key, so the receiver tells them apart only by
        // its value.
        switch (v.getId()) {
            case R.id.alarm_off_methode_shake:
                Intent intent1 = new Intent();
                intent1.putExtra("methode_off", Alarm.MODE_SHAKE);
                setResult(RESULT_OK, intent1);
                finish();
                break;

            case R.id.alarm_off_methode_default:
                Intent intent2 = new Intent();
                intent2.putExtra("methode_off", Alarm.MODE_DEFAULT);
                setResult(RESULT_OK, intent2);
                finish();
                break;

            case R.id.alarm_off_methode_cancel:
                Intent result = new Intent();
                setResult(RESULT_CANCELED,result);
                finish();
                break;

            default:
                break;
        }
    }
}
