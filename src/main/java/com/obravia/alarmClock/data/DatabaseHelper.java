/*
 * Keeps alarms in one SQLite table, one row per alarm, and the row's autoincrement _id is the
 * Alarm id. A caller first calls addAlarm to reserve a row filled with column defaults and get its
 * id, then writes the alarm's fields with updateAlarm, which matches on that id. getAlarms
 * rebuilds Alarm objects in id order. Booleans are stored as 0/1 integers, and COL_DAYS[i] holds
 * day key i + 1. getInstance hands out one shared helper per application context.
 */
package com.obravia.alarmClock.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obravia.alarmClock.model.Alarm;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores one row per alarm with every field of Alarm; the row id is the alarm's id.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "alarms.db";
    /**
     * Version handed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on an
     * existing database.
     */
    private static final int SCHEMA = 1;

    private static final String TABLE_NAME = "alarms";
    private static final String COL_ID = "_id";
    private static final String COL_TIME = "time";
    private static final String COL_LABEL = "label";
    /** One column per day, in the order of the day keys Alarm.MON (1) to Alarm.SUN (7). */
    private static final String[] COL_DAYS = {"mon", "tues", "wed", "thurs", "fri", "sat", "sun"};
    private static final String COL_SOUND = "sound";
    private static final String COL_VIBRATE = "vibrate";
    private static final String COL_VOLUME = "volume";
    private static final String COL_SNOOZE = "snooze";
    private static final String COL_OFF_METHODE = "off_methode";
    private static final String COL_QUICK = "quick";
    private static final String COL_ENABLED = "is_enabled";

    /**
     * Read and replaced only inside the synchronized getInstance.
     */
    private static DatabaseHelper sInstance;

    private final Context appContext;

    private DatabaseHelper(Context appContext) {
        super(appContext, DATABASE_NAME, null, SCHEMA);
        this.appContext = appContext;
    }

    /** One helper for the application that the context belongs to. */
    public static synchronized DatabaseHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Reference comparison: a different application context gets a new helper bound to it,
        // which replaces the stored one.
        if (sInstance == null || sInstance.appContext != appContext) {
            sInstance = new DatabaseHelper(appContext);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder days = new StringBuilder();
        for (String day : COL_DAYS) {
            // Each day column defaults to 0, so a row made by addAlarm repeats on no day until
            // updateAlarm sets the days.
            days.append(day).append(" INTEGER NOT NULL DEFAULT 0, ");
        }
        // addAlarm relies on these defaults. A fresh row has a NULL label and sound, volume 1,
        // snooze 0, off methode Alarm.MODE_DEFAULT, quick 0, and is enabled.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_TIME + " INTEGER NOT NULL DEFAULT 0, "
                + COL_LABEL + " TEXT, "
                + days
                + COL_SOUND + " TEXT, "
                + COL_VIBRATE + " INTEGER NOT NULL DEFAULT 0, "
                + COL_VOLUME + " REAL NOT NULL DEFAULT 1, "
                + COL_SNOOZE + " INTEGER NOT NULL DEFAULT 0, "
                + COL_OFF_METHODE + " INTEGER NOT NULL DEFAULT " + Alarm.MODE_DEFAULT + ", "
                + COL_QUICK + " INTEGER NOT NULL DEFAULT 0, "
                + COL_ENABLED + " INTEGER NOT NULL DEFAULT 1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Inserts a row with the column defaults and the current time; returns its id. */
    public long addAlarm() {
        ContentValues values = new ContentValues();
        // Only the time is given; every other column takes its default from onCreate.
        // SQLiteDatabase.insert returns -1 instead of an id when the insert fails.
        values.put(COL_TIME, System.currentTimeMillis());
        return getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    /** Writes every field of the alarm to its row; returns the number of rows changed. */
    public int updateAlarm(Alarm alarm) {
        ContentValues values = new ContentValues();
        values.put(COL_TIME, alarm.getTime());
        values.put(COL_LABEL, alarm.getLabel());
        for (int i = 0; i < COL_DAYS.length; i++) {
            // Index i maps to day key i + 1: i = 0 writes mon from getDay(1), and i = 6 writes sun
            // from getDay(7).
            values.put(COL_DAYS[i], alarm.getDay(i + 1) ? 1 : 0);
        }
        values.put(COL_SOUND, alarm.getAlarmSound());
        values.put(COL_VIBRATE, alarm.getVibrate() ? 1 : 0);
        values.put(COL_VOLUME, alarm.getVolume());
        values.put(COL_SNOOZE, alarm.getSnooze());
        values.put(COL_OFF_METHODE, alarm.getOffMethode());
        values.put(COL_QUICK, alarm.isQuick());
        values.put(COL_ENABLED, alarm.getEnabled() ? 1 : 0);
        // An alarm whose id has no row changes nothing and returns 0.
        return getWritableDatabase().update(TABLE_NAME, values, COL_ID + " = ?",
                new String[]{Long.toString(alarm.getId())});
    }

    /** Returns the number of rows deleted. */
    public int deleteAlarm(Alarm alarm) {
        return deletAlarmById(alarm.getId());
    }

    public int deletAlarmById(long id) {
        return getWritableDatabase().delete(TABLE_NAME, COL_ID + " = ?", new String[]{Long.toString(id)});
    }

    public List<Alarm> getAlarms() {
        List<Alarm> alarms = new ArrayList<>();
        // A null projection reads every column. Ordering by the autoincrement _id lists alarms in
        // the order addAlarm created them.
        Cursor c = getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, COL_ID);
        try {
            while (c.moveToNext()) {
                // Only a stored 1 reads as true for vibrate. The quick column is passed on as a
                // raw int, not turned into a boolean.
                Alarm alarm = new Alarm(
                        c.getLong(c.getColumnIndexOrThrow(COL_ID)),
                        c.getLong(c.getColumnIndexOrThrow(COL_TIME)),
                        c.getString(c.getColumnIndexOrThrow(COL_LABEL)),
                        c.getString(c.getColumnIndexOrThrow(COL_SOUND)),
                        c.getInt(c.getColumnIndexOrThrow(COL_VIBRATE)) == 1,
                        c.getFloat(c.getColumnIndexOrThrow(COL_VOLUME)),
                        c.getInt(c.getColumnIndexOrThrow(COL_SNOOZE)),
                        c.getInt(c.getColumnIndexOrThrow(COL_OFF_METHODE)),
                        c.getInt(c.getColumnIndexOrThrow(COL_QUICK)));
                for (int i = 0; i < COL_DAYS.length; i++) {
                    // Days and the enabled state are not constructor arguments, so they are set
                    // afterwards, with the same i + 1 day mapping as updateAlarm.
                    alarm.setDay(i + 1, c.getInt(c.getColumnIndexOrThrow(COL_DAYS[i])) == 1);
                }
                alarm.setIsEnabled(c.getInt(c.getColumnIndexOrThrow(COL_ENABLED)) == 1);
                alarms.add(alarm);
            }
        } finally {
            // Closes the cursor even when a column lookup throws.
            c.close();
        }
        return alarms;
    }
}
