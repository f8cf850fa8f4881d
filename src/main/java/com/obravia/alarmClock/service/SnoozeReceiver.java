/*
 * Reopens the ringing dialog after a delay. LoadServiceReceiver schedules a broadcast to this
 * receiver snooze minutes after the given time, and LoadServiceReceiverNorepeat schedules it at
 * the time itself; both pack the alarm's settings into extras. onReceive unpacks them and, by the
 * off mode, starts the default or shake dialog stamped with the current time. Both schedulers use
 * request code 0 with FLAG_UPDATE_CURRENT, so they share one slot and a new call replaces any
 * pending one.
 */
package com.obravia.alarmClock.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obravia.alarmClock.dialogs.DefaultAlarmLauncher;
import com.obravia.alarmClock.dialogs.ShakeLauncherDialog;
import com.obravia.alarmClock.model.Alarm;

import java.util.Calendar;

public class SnoozeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing "off" key reads as 0 and, like MODE_QUICK, matches no case, so nothing is
        // launched.
        int offOption=intent.getExtras().getInt("off");
        String label = intent.getExtras().getString("label");
        String sound = intent.getExtras().getString("sound");
        boolean vibrate = intent.getExtras().getBoolean("vibrate");
        int snooze = intent.getExtras().getInt("snooze");
        float volume=intent.getExtras().getFloat("volume");

        switch (offOption){
            case Alarm.MODE_DEFAULT:
                launcheDefaultActivity(context,label,sound,vibrate,snooze,volume);
                break;
            case Alarm.MODE_SHAKE:
                launcheShakeActivity(context,label,sound,vibrate,snooze,volume);
                break;
        }
    }

    private void launcheDefaultActivity(Context context, String label, String sound, boolean vibrate, int snooze, float volume) {
        // The dialog is given the moment it opens, not the time that was scheduled.
        Calendar calendar= Calendar.getInstance();
        Intent intent = new Intent(context, DefaultAlarmLauncher.class);

        intent.putExtra("time", calendar.getTimeInMillis());
        intent.putExtra("label", label);
        intent.putExtra("sound", sound);
        intent.putExtra("vibrate", vibrate);
        intent.putExtra("volume", volume);
        intent.putExtra("snooze", snooze);
        // A receiver has no Activity context, so NEW_TASK is required to start the dialog.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        context.startActivity(intent);
    }

    private void launcheShakeActivity(Context context, String label, String sound, boolean vibrate, int snooze, float volume) {
        Calendar calendar= Calendar.getInstance();
        Intent intent = new Intent(context, ShakeLauncherDialog.class);

        intent.putExtra("time", calendar.getTimeInMillis());
        intent.putExtra("label", label);
        intent.putExtra("sound", sound);
        intent.putExtra("vibrate", vibrate);
        intent.putExtra("volume", volume);
        intent.putExtra("snooze", snooze);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        context.startActivity(intent);
    }


    public static void LoadServiceReceiverNorepeat(Context context, long time, String sound
            , String label, boolean vibrate, float volume, int snooze, int off) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intentreceiver = new Intent(context, SnoozeReceiver.class);
        intentreceiver.putExtra("time",time);
        intentreceiver.putExtra("label", label);
        intentreceiver.putExtra("sound", sound);
        intentreceiver.putExtra("vibrate",vibrate );
        intentreceiver.putExtra("volume", volume);
        intentreceiver.putExtra("snooze",snooze );
        intentreceiver.putExtra("off",off);
        // Request code 0 is shared with LoadServiceReceiver, so any pending snooze is replaced by
        // this time and these extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intentreceiver, PendingIntent.FLAG_UPDATE_CURRENT);
        // setExact exists only from API 19; older versions fall back to set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    public static void LoadServiceReceiver(Context context, long time, String sound
            , String label, boolean vibrate, float volume, int snooze, int off) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        //calcul time
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Calendar is lenient, so minutes past 59 roll into the hour: 07:55 with snooze 10 sets
        // minute 65, which reads back as 08:05. A snooze of 0 fires at time itself.
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + snooze);

        Intent intentreceiver = new Intent(context, SnoozeReceiver.class);
        intentreceiver.putExtra("time",time);
        intentreceiver.putExtra("label", label);
        intentreceiver.putExtra("sound", sound);
        intentreceiver.putExtra("vibrate",vibrate );
        intentreceiver.putExtra("volume", volume);
        intentreceiver.putExtra("snooze",snooze );
        intentreceiver.putExtra("off", off);
        // Same slot as LoadServiceReceiverNorepeat, so calling either one cancels the other's
        // pending broadcast.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intentreceiver, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }
}
