/*
 * Robolectric tests that open RepeatDaysDialog, press its buttons and check what it writes, plus
 * one test of SpinnerAdapter's rows. The dialog reports its result through two places: the static
 * AddEditAlarmFragment.days array and the TextView handed to its constructor. `setUp` therefore
 * clears the array before each test. `choose` builds a dialog, finds it as the latest shown
 * dialog, clicks the given button ids in order, and idles the main looper so the click handlers'
 * work is done before any assertion.
 */
package com.obravia.alarmClock.dialogs;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.obravia.alarmClock.R;
import com.obravia.alarmClock.adapter.SpinnerAdapter;
import com.obravia.alarmClock.ui.AddEditAlarmFragment;
import com.obravia.alarmClock.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The two public pieces that the app itself does not open: RepeatDaysDialog and SpinnerAdapter. */
@RunWith(RobolectricTestRunner.class)
public class RepeatDaysDialogTest {

    private MainActivity activity;
    private TextView label;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        label = new TextView(activity);
        // The array is static and outlives each test, so a choice made in one test would otherwise
        // leak into the next.
        Arrays.fill(AddEditAlarmFragment.days, false);
    }

    /** Opens the dialog and presses the given buttons in turn. */
    private void choose(int... buttons) {
        // The object is not kept: the test relies on the constructor showing the dialog, which is
        // then reached through ShadowDialog.
        new RepeatDaysDialog(activity, activity.getLayoutInflater(), activity.getResources(), label);
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int button : buttons) {
            dialog.findViewById(button).performClick();
        }
        // Without idling, work posted by the OK handler could still be pending when the label and
        // array are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void okWritesTheChosenDaysAndLabel() {
        choose(R.id.btn_set_weekdays, R.id.set_days_dialog_ok);
        assertEquals("[true, true, true, true, true, false, false]", Arrays.toString(AddEditAlarmFragment.days));
        assertEquals("Mon,Tues,Wed,Thurs,Fri,", label.getText().toString());

        // The dialog starts from the days already stored, and the buttons toggle their group.
        // Weekdays are still on from the first step, so adding Sat and Sun makes all seven and the
        // label reads "Every Day".
        choose(R.id.btn_set_weekends, R.id.set_days_dialog_ok);
        assertEquals("Every Day", label.getText().toString());

        // From all seven on, pressing weekdays then weekends turns both groups off, leaving no day
        // and the label "Never".
        choose(R.id.btn_set_weekdays, R.id.btn_set_weekends, R.id.set_days_dialog_ok);
        assertEquals("[false, false, false, false, false, false, false]", Arrays.toString(AddEditAlarmFragment.days));
        assertEquals("Never", label.getText().toString());
    }

    @Test
    public void cancelChangesNothing() {
        // Label and array are set first so that Cancel can be shown to leave them untouched, even
        // after weekends was pressed.
        label.setText("Mon,");
        AddEditAlarmFragment.days[0] = true;
        choose(R.id.btn_set_weekends, R.id.set_days_dialog_cancel);
        assertEquals("[true, false, false, false, false, false, false]", Arrays.toString(AddEditAlarmFragment.days));
        assertEquals("Mon,", label.getText().toString());
    }

    @Test
    public void theSpinnerAdapterGivesARowPerIconWithItsName() {
        // Icons and names are paired by index: row 1 is the vibration image with "Shake".
        SpinnerAdapter adapter = new SpinnerAdapter(activity,
                new int[]{R.drawable.ic_alarm_off_black_24dp, R.drawable.vibration_image}, new String[]{"Default", "Shake"});
        assertEquals(2, adapter.getCount());
        // A null convertView makes the adapter inflate a fresh row.
        android.view.View row = adapter.getView(1, null, null);
        assertEquals("Shake", ((TextView) row.findViewById(R.id.spinner_row_text)).getText().toString());
        assertNotNull(((android.widget.ImageView) row.findViewById(R.id.spinner_row_image)).getDrawable());
    }
}
