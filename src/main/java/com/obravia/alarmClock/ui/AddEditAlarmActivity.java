/*
 * Opens the alarm editor. Callers build the intent with buildAddEditAlarmActivityIntent, which
 * carries the Alarm as a Parcelable extra plus an int mode, and onCreate passes both to an
 * AddEditAlarmFragment placed in the content view.
 */
package com.obravia.alarmClock.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obravia.alarmClock.model.Alarm;

/**
 * Hosts AddEditAlarmFragment for the alarm and mode in its intent; the fragment finishes it.
 */
public final class AddEditAlarmActivity extends AppCompatActivity {

    /** The editor's modes: 1 edits a stored alarm, any other value adds one. */
    public static final int EDIT_ALARM = 1;
    public static final int ADD_ALARM = 2;

    private static final String ALARM_EXTRA = "alarm_extra";
    private static final String MODE_EXTRA = "mode";

    public static Intent buildAddEditAlarmActivityIntent(Context context, Alarm alarm, int mode) {
        Intent intent = new Intent(context, AddEditAlarmActivity.class);
        intent.putExtra(ALARM_EXTRA, alarm);
        intent.putExtra(MODE_EXTRA, mode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation. After recreation the fragment manager restores the existing
        // fragment, and adding again would stack a second editor on top of it.
        if (savedInstanceState == null) {
            Alarm alarm = getIntent().getParcelableExtra(ALARM_EXTRA);
            // With no mode extra, the editor falls back to ADD_ALARM.
            int mode = getIntent().getIntExtra(MODE_EXTRA, ADD_ALARM);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, AddEditAlarmFragment.newInstance(alarm, mode))
                    .commit();
        }
    }
}
