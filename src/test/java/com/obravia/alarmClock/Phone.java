package com.obravia.alarmClock;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a phone has and Robolectric does not: a default alarm ringtone that plays, an
 * accelerometer, and a wallpaper.
 */
public final class Phone {

    public static final String RINGTONE = "content://media/internal/audio/media/12";

    private Phone() {
    }

    public static void giveHostSettings() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.System.putString(context.getContentResolver(), Settings.System.ALARM_ALERT, RINGTONE);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /**
     * The wallpaper that the ringing screens put behind them. Robolectric 4.18.1's own shadow of
     * WallpaperManager names a class that SDK 35 lacks, so robolectric.properties puts this one in
     * its place.
     */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {

        @Implementation
        protected Drawable getDrawable() {
            return new ColorDrawable(Color.DKGRAY);
        }
    }
}
