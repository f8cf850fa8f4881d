/*
 * Loads every stored alarm on IntentService's worker thread and hands the result back as a local
 * broadcast, so callers never query the database on the UI thread. launchLoadAlarmsService starts
 * a load. Any receiver registered with LocalBroadcastManager for ACTION_COMPLETE gets the
 * ArrayList under ALARMS_EXTRA.
 */
package com.obravia.alarmClock.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obravia.alarmClock.data.DatabaseHelper;
import com.obravia.alarmClock.model.Alarm;

import java.util.ArrayList;

/**
 * Reads every stored alarm off the main thread and broadcasts the list locally as
 * ACTION_COMPLETE, with the alarms in ALARMS_EXTRA.
 */
public final class LoadAlarmsService extends IntentService {

    public static final String ACTION_COMPLETE = LoadAlarmsService.class.getName() + ".ACTION_COMPLETE";
    public static final String ALARMS_EXTRA = "alarms_extra";

    public LoadAlarmsService() {
        super("LoadAlarmsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Copied into an ArrayList because putParcelableArrayListExtra takes that type.
        ArrayList<Alarm> alarms = new ArrayList<>(DatabaseHelper.getInstance(this).getAlarms());
        Intent result = new Intent(ACTION_COMPLETE);
        result.putParcelableArrayListExtra(ALARMS_EXTRA, alarms);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }

    public static void launchLoadAlarmsService(Context context) {
        context.startService(new Intent(context, LoadAlarmsService.class));
    }
}
