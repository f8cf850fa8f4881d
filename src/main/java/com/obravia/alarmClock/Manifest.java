/*
 * Holds the app's custom messaging permission name as a string constant in a nested permission
 * class.
 */
package com.obravia.alarmClock;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.obravia.alarmClock.permission.C2D_MESSAGE";
    }
}
