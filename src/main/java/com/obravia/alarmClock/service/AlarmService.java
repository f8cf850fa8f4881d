/*
 * Started service with no binding: onBind returns null, and onStartCommand does nothing but return
 * START_STICKY so the system restarts it after killing it.
 */
package com.obravia.alarmClock.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class AlarmService extends Service {

    AlarmReceiver alarmReceiver = new AlarmReceiver();


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return null;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        return START_STICKY;
    }






}
