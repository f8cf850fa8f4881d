/*
 * Small static view helpers: a dp-to-pixel conversion, and TimePicker readers that call
 * getHour/getMinute on API 23 (M) and above and the older getCurrentHour/getCurrentMinute below
 * it.
 */
package com.obravia.alarmClock.util;

import android.content.res.Resources;
import android.os.Build;
import android.widget.TimePicker;

public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Uses the system's display density, so it needs no Context.
     */
    public static float dpToPx(float dp) {
        // Example: 16 dp at density 2.0 gives 32 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getTimePickerHour(TimePicker timePicker) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? timePicker.getHour() : timePicker.getCurrentHour();
    }

    public static int getTimePickerMinute(TimePicker timePicker) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? timePicker.getMinute() : timePicker.getCurrentMinute();
    }
}
