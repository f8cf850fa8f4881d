/*
 * Launcher activity: on first creation it puts MainFragment in the content area. It starts
 * AlarmService on every onCreate, recreations included, because that call sits outside the
 * savedInstanceState check.
 */
package com.obravia.alarmClock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obravia.alarmClock.service.AlarmService;

/**
 * The launcher: hosts MainFragment, the list of alarms, and starts AlarmService.
 */
public final class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MainFragment())
                    .commit();
        }
        startService(new Intent(this, AlarmService.class));
    }
}
