/*
 * Shows a dialog of seven day checkboxes and records which days an alarm repeats on. The boxes
 * start from the shared AddEditAlarmFragment.days array, where index 0 is Monday and index 6 is
 * Sunday. The constructor builds and shows the dialog at once, so a caller only has to construct
 * it. Two shortcut buttons toggle the weekday and weekend groups. OK writes every box back into
 * that same array and puts a summary into the passed label, while Cancel closes without touching
 * either.
 */
package com.obravia.alarmClock.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obravia.alarmClock.R;
import com.obravia.alarmClock.ui.AddEditAlarmFragment;

public class RepeatDaysDialog {

    /**
     * Label on the calling screen that receives the summary text when OK is pressed.
     */
    private TextView label;
    private AlertDialog mDialog;
    private CheckBox mMon, mTues, mWed, mThurs, mFri, mSat, mSun;
    private Button weekdays, weekends;
    private TextView cancel, ok;
    /**
     * Refers to the same array object as AddEditAlarmFragment.days, not a copy, so the writes made
     * on OK change the fragment's array directly.
     */
    private boolean[] days;

    public RepeatDaysDialog(@NonNull Context context, LayoutInflater inflater, Resources mRes, TextView str) {

        this.label = str;
        showDialog(inflater, context);
    }

    private void showDialog(LayoutInflater inflater, Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = inflater.inflate(R.layout.repeat_alarm_dialog, null);
        // The dialog is not cancelable, so the back key does nothing and only the Cancel and OK
        // views close it.
        builder.setView(view).setCancelable(false);

        mDialog = builder.create();
        mDialog.show();

        mMon = view.findViewById(R.id.edit_alarm_mon);
        mTues = view.findViewById(R.id.edit_alarm_tues);
        mWed = view.findViewById(R.id.edit_alarm_wed);
        mThurs = view.findViewById(R.id.edit_alarm_thurs);
        mFri = view.findViewById(R.id.edit_alarm_fri);
        mSat = view.findViewById(R.id.edit_alarm_sat);
        mSun = view.findViewById(R.id.edit_alarm_sun);
        weekdays = view.findViewById(R.id.btn_set_weekdays);
        weekends = view.findViewById(R.id.btn_set_weekends);

        cancel = view.findViewById(R.id.set_days_dialog_cancel);
        ok = view.findViewById(R.id.set_days_dialog_ok);

        // The checkboxes are filled from whatever the shared array holds, so reopening the dialog
        // shows the last confirmed choice.
        days = AddEditAlarmFragment.days;

        mMon.setChecked(days[0]);
        mTues.setChecked(days[1]);
        mWed.setChecked(days[2]);
        mThurs.setChecked(days[3]);
        mFri.setChecked(days[4]);
        mSat.setChecked(days[5]);
        mSun.setChecked(days[6]);

        weekdays.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggle rule: when all five weekdays are already checked, the button
                        // clears them; otherwise it checks all five. A partial pick such as Mon
                        // and Wed therefore becomes all five weekdays on the first press.
                        if (mMon.isChecked() && mTues.isChecked() && mWed.isChecked() && mThurs.isChecked() && mFri.isChecked()) {
                            mMon.setChecked(false);
                            mTues.setChecked(false);
                            mWed.setChecked(false);
                            mThurs.setChecked(false);
                            mFri.setChecked(false);

                            // The style swap runs only on API 23 and up, where Context.getColor
                            // exists. On older versions the boxes still change, but the button
                            // keeps its look.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                weekdays.setBackground(context.getDrawable(R.drawable.set_days_shap));
                                weekdays.setTextColor(context.getColor(R.color.primary_dark));
                            }

                        } else {
                            mMon.setChecked(true);
                            mTues.setChecked(true);
                            mWed.setChecked(true);
                            mThurs.setChecked(true);
                            mFri.setChecked(true);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                weekdays.setBackground(context.getDrawable(R.drawable.button_days_shap));
                                weekdays.setTextColor(Color.WHITE);
                            }
                        }
                    }
                }
        );

        weekends.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same toggle for Saturday and Sunday: if both are checked they are
                        // cleared, and any other state checks both.
                        if (mSat.isChecked() && mSun.isChecked()) {

                            mSat.setChecked(false);
                            mSun.setChecked(false);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                weekends.setBackground(context.getDrawable(R.drawable.set_days_shap));
                                weekends.setTextColor(context.getColor(R.color.primary_dark));
                            }
                        } else {
                            mSat.setChecked(true);
                            mSun.setChecked(true);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                weekends.setBackground(context.getDrawable(R.drawable.button_days_shap));
                                weekends.setTextColor(Color.WHITE);
                            }
                        }
                    }
                }
        );

        cancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing here leaves the days array and the label exactly as they were.
                        mDialog.cancel();
                    }
                }
        );

        ok.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String str = "";

                        // Every box is copied into the shared array before the text is built, so
                        // the label and the array describe the same days.
                        days[0] = mMon.isChecked();
                        days[1] = mTues.isChecked();
                        days[2] = mWed.isChecked();
                        days[3] = mThurs.isChecked();
                        days[4] = mFri.isChecked();
                        days[5] = mSat.isChecked();
                        days[6] = mSun.isChecked();

                        // Each checked day appends its short name and a comma, in Monday-first
                        // order. With Mon and Fri checked the text becomes "Mon,Fri," and the
                        // final comma is kept.
                        if (days[0]) str = str + "Mon,";
                        if (days[1]) str = str + "Tues,";
                        if (days[2]) str = str + "Wed,";
                        if (days[3]) str = str + "Thurs,";
                        if (days[4]) str = str + "Fri,";
                        if (days[5]) str = str + "Sat,";
                        if (days[6]) str = str + "Sun,";

                        // With no day checked, str is never appended to and the label reads Never.
                        // Otherwise, having all seven days checked shows Every Day instead of the
                        // full list.
                        if (str != "") {

                            if (mMon.isChecked() && mTues.isChecked() && mWed.isChecked() && mThurs.isChecked() && mFri.isChecked() && mSat.isChecked() && mSun.isChecked()){

                                label.setText("Every Day");
                            } else {

                                label.setText(str);
                            }

                        } else {

                            label.setText("Never");
                        }
                        // The dialog closes only after the array and the label have both been
                        // updated.
                        mDialog.cancel();
                    }
                }
        );

    }
}
