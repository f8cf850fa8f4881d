/*
 * Shows a snooze-length chooser built from a radio group; the constructor builds and shows it at
 * once. OK maps the checked button to minutes (1, 5, 10, 15, 20, 25 or 30, or 0 for off). It
 * stores that number in AddEditAlarmFragment.snoozeTime and puts the matching string in the
 * caller's label. Cancel or back closes the dialog without changing either.
 */
package com.obravia.alarmClock.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obravia.alarmClock.R;
import com.obravia.alarmClock.ui.AddEditAlarmFragment;

public class SnnozeDialog {

    private LayoutInflater inflater;
    private TextView label;
    /**
     * Stays 0 until OK is pressed. Because showing the dialog does not block, calling
     * getSnoozeFromDialog right after the constructor returns 0.
     */
    private int snooze;
    private AlertDialog mDialoge;
    private Context context;

    public SnnozeDialog(Context mContext, LayoutInflater mInflat, TextView str) {

        this.inflater = mInflat;
        this.label = str;
        context = mContext;

        showDialoge(mContext, mInflat);
    }

    private void showDialoge(final Context context, LayoutInflater viewInflater) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogeView = viewInflater.inflate(R.layout.snooze_dialoge, null);

        RadioGroup radioGroup = dialogeView.findViewById(R.id.snooze_radio_group);

        builder.setView(dialogeView);
        // Back closes the dialog the same way Cancel does, leaving snoozeTime and the label
        // unchanged.
        builder.setCancelable(true);
        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String str;
                // Each radio id sets both the minutes and the label string, so the two always
                // match.
                switch (radioGroup.getCheckedRadioButtonId()) {

                    case  R.id.rb_snooze_10min:
                        snooze = 10;
                        str = context.getString(R.string.min10);
                        break;
                    case  R.id.rb_snooze_15min:
                        snooze = 15;
                        str = context.getString(R.string.min15);
                        break;
                    case  R.id.rb_snooze_1min:
                        snooze = 1;
                        str = context.getString(R.string.min1);
                        break;
                    case  R.id.rb_snooze_20min:
                        snooze = 20;
                        str = context.getString(R.string.min20);
                        break;
                    case  R.id.rb_snooze_25min:
                        snooze = 25;
                        str = context.getString(R.string.min25);
                        break;
                    case  R.id.rb_snooze_30min:
                        snooze = 30;
                        str = context.getString(R.string.min30);
                        break;
                    case  R.id.rb_snooze_5min:
                        snooze = 5;
                        str = context.getString(R.string.min5);
                        break;
                    case  R.id.rb_snooze_off:
                        snooze = 0;
                        str = context.getString(R.string.minOff);
                        break;
                    // If no button is checked, the result is the same as Off: 0 minutes and the
                    // Off label.
                    default: {
                        snooze = 0; //Default Snooze time if nothing is selected by user
                        str = context.getString(R.string.minOff);
                        break;
                    }
                }
                // Written to a field reached through the class name, so the value lives on
                // AddEditAlarmFragment rather than only in this dialog.
                AddEditAlarmFragment.snoozeTime = snooze;
                label.setText(str);
                mDialoge.dismiss();
            }
        });

        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialoge.dismiss();
            }
        });
        mDialoge = builder.create();
        mDialoge.show();

    }

    /**
     * Returns the last value chosen with OK, or 0 if OK has not been pressed.
     */
    public int getSnoozeFromDialog() {

        return snooze;
    }
}
