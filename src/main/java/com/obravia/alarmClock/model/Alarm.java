/*
 * Holds one alarm's settings and carries them between components as a Parcel. Weekdays live in a
 * SparseBooleanArray that the public constructors fill with all seven keys MON to SUN, so its
 * sorted index 0 to 6 lines up with Monday to Sunday; the scheduler in AlarmReceiver reads days by
 * that index. writeToParcel and the Parcel constructor must keep the same field order, and CREATOR
 * is what the platform calls to rebuild an instance. Enabled state is kept two ways: the isEnabled
 * field, read by getEnabled, and isEnabled(), which checks that all seven days are set.
 */
package com.obravia.alarmClock.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.util.SparseBooleanArray;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Alarm implements Parcelable {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MON, TUES, WED, THURS, FRI, SAT, SUN})
    @interface Days {
    }

    /**
     * Day keys run 1 to 7 starting at Monday, so the array's ascending key order, and thus valueAt
     * index 0 to 6, runs Monday to Sunday.
     */
    public static final int MON = 1;

    public static final int TUES = 2;

    public static final int WED = 3;

    public static final int THURS = 4;

    public static final int FRI = 5;

    public static final int SAT = 6;

    public static final int SUN = 7;


    /**
     * Selects which dialog AlarmReceiver opens. MODE_QUICK has no case there, so no dialog is
     * opened for it; as the quick value it marks a one-shot alarm.
     */
    public static final int MODE_DEFAULT = 1;

    public static final int MODE_SHAKE = 2;


    public static final int MODE_QUICK = 3;


    /**
     * Id used by the no-argument constructor when none is supplied.
     */
    private static final long NO_ID = -1;

    private final long id;

    private long time;

    private String label;

    private SparseBooleanArray allDays;

    private String alarmSound;

    private boolean isVibrate;

    /**
     * Starts true for the public constructors; the Parcel constructor restores the written value
     * instead.
     */
    private boolean isEnabled = true;
    private int snooze = 0;
    private int offMethode = MODE_DEFAULT;

    /**
     * Kept as an int rather than a boolean and returned unchanged by isQuick.
     */
    private int quick_alarm = 0;

    private float volume;

    public Alarm() {
        this(NO_ID);
    }

    public Alarm(long id) {
        this(id, System.currentTimeMillis());
    }

    /**
     * Shorter form behind the id-only constructors: no label, no vibration, volume 1, snooze 0,
     * default off mode and quick value 0.
     */
    public Alarm(long id, long time, @Days int... allDays) {

        this(id, time, null, "", false, 1, 0, MODE_DEFAULT, 0, allDays);
    }

    public Alarm(long id, long time, String label, String alarmSound, boolean isVibrate, float volume,
                 int snooze, int offMethode, int quick, @Days int... allDays) {
        this.id = id;
        this.time = time;
        this.label = label;
        // An empty allDays still gives seven entries, all false.
        this.allDays = buildDaysArray(allDays);
        this.alarmSound = alarmSound;
        this.isVibrate = isVibrate;
        this.volume = volume;
        this.snooze = snooze;
        this.offMethode = offMethode;
        this.quick_alarm = quick;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a Parcel has no field names, so
     * reordering either side mixes up values.
     */
    private Alarm(Parcel in) {
        id = in.readLong();
        time = in.readLong();
        label = in.readString();
        alarmSound = in.readString();
        isVibrate = in.readByte() != 0;
        volume = in.readFloat();
        snooze = in.readInt();
        offMethode = in.readInt();
        quick_alarm = in.readInt();
        allDays = in.readSparseBooleanArray();
        isEnabled = in.readByte() != 0;
    }


    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel in) {
            return new Alarm(in);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setDay(@Days int day, boolean isEnabled) {
        // On an existing key append acts like put and replaces the value; a key outside 1 to 7
        // would add an eighth entry and shift the valueAt indexes the scheduler reads.
        this.allDays.append(day, isEnabled);
    }

    public void ActivatAllDays() {
        this.allDays.append(MON, true);
        this.allDays.append(TUES, true);
        this.allDays.append(WED, true);
        this.allDays.append(THURS, true);
        this.allDays.append(FRI, true);
        this.allDays.append(SAT, true);
        this.allDays.append(SUN, true);
    }

    public int isQuick() {
        return quick_alarm;
    }

    public void setQuick(int isQuick) {
        this.quick_alarm = isQuick;
    }

    /**
     * Returns the live array, so changes made through it change this alarm.
     */
    public SparseBooleanArray getDays() {
        return allDays;
    }

    public boolean getDay(@Days int day) {
        // A key that was never put reads as false.
        return allDays.get(day);
    }

    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public boolean getEnabled() {
        return isEnabled;
    }

    public boolean isEnabled() {
        // True only when all seven days are set; unlike getEnabled it ignores the isEnabled field.
        return getDay(MON) && getDay(TUES) && getDay(WED) && getDay(THURS) && getDay(FRI) && getDay(SAT) && getDay(SUN);

    }

    public void setAlarmSound(String alarmSound) {
        this.alarmSound = alarmSound;
    }

    public String getAlarmSound() {
        return alarmSound;
    }

    public Boolean getVibrate() {
        return isVibrate;
    }

    public void setVibrate(boolean vibrate) {
        isVibrate = vibrate;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public int getSnooze() {
        return snooze;
    }

    public void setSnooze(int snooze) {
        this.snooze = snooze;
    }

    public void setOffMethode(int off) {
        this.offMethode = off;
    }

    public int getOffMethode() {
        return offMethode;
    }

    @Override
    public String toString() {
        return "Alarm{" +
                "id=" + id +
                ", time=" + time +
                ", label='" + label + '\'' +
                ", allDays=" + allDays +
                ", isEnabled=" + isEnabled +
                '}';
    }

    @Override
    public int hashCode() {
        // Mixes id, time, label and each day value with the usual 31 multiplier; other fields do
        // not affect the hash. Each long is folded to an int by XORing its high and low 32 bits,
        // so time 0x100000001 contributes 0.
        int result = 17;
        result = 31 * result + ((int) (id ^ (id >>> 32)));
        result = 31 * result + ((int) (time ^ (time >>> 32)));
        result = 31 * result + (label != null ? label.hashCode() : 0);

        for (int i = 0; i < allDays.size(); i++) {
            result = 31 * result + (allDays.valueAt(i) ? 1 : 0);
        }

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(time);
        dest.writeString(label);
        dest.writeString(alarmSound);
        dest.writeByte((byte) (isVibrate ? 1 : 0));
        dest.writeFloat(volume);
        dest.writeInt(snooze);
        dest.writeInt(offMethode);
        dest.writeInt(quick_alarm);
        dest.writeSparseBooleanArray(allDays);
        dest.writeByte((byte) (isEnabled ? 1 : 0));
    }

    /**
     * Starts from seven false entries and marks each given day true; naming a day twice is
     * harmless.
     */
    private static SparseBooleanArray buildDaysArray(@Days int[] initialDays) {
        SparseBooleanArray result = buildBaseDaysArray();

        for (int initialDay : initialDays) {
            result.append(initialDay, true);
        }

        return result;
    }

    private static SparseBooleanArray buildBaseDaysArray() {
        // Capacity 7 matches the seven keys put below.
        SparseBooleanArray result = new SparseBooleanArray(7);
        result.put(MON, false);
        result.put(TUES, false);
        result.put(WED, false);
        result.put(THURS, false);
        result.put(FRI, false);
        result.put(SAT, false);
        result.put(SUN, false);

        return result;
    }
}
