/*
 * Feeds a RecyclerView one row per Alarm from a list that setAlarms swaps in whole. Each row shows
 * the alarm's epoch-millisecond time as a 24-hour HH:mm string in the device's default time zone,
 * next to its label. Each bind attaches a fresh click listener that captures that row's alarm and
 * opens AddEditAlarmActivity in EDIT_ALARM mode, so the editor gets the alarm as it was when the
 * row was bound.
 */
package com.obravia.alarmClock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obravia.alarmClock.R;
import com.obravia.alarmClock.model.Alarm;
import com.obravia.alarmClock.ui.AddEditAlarmActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One row per alarm, its time as HH:mm and its label; tapping a row opens the editor on it.
 */
public final class AlarmsAdapter extends RecyclerView.Adapter<AlarmsAdapter.ViewHolder> {

    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Starts empty, so getItemCount returns 0 before the first load. setAlarms stores the caller's
     * list reference rather than a copy.
     */
    private List<Alarm> alarms = new ArrayList<>();

    public void setAlarms(List<Alarm> alarms) {
        this.alarms = alarms;
        // Full refresh: every visible row is rebound, which also replaces its click listener.
        notifyDataSetChanged();
    }

    public Alarm getAlarm(int position) {
        return alarms.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alarm_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Alarm alarm = alarms.get(position);
        // The formatter uses the default time zone, so the same stored millisecond value can show
        // different hours on devices set to different zones.
        holder.time.setText(timeFormat.format(new Date(alarm.getTime())));
        holder.label.setText(alarm.getLabel());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                context.startActivity(AddEditAlarmActivity.buildAddEditAlarmActivityIntent(
                        context, alarm, AddEditAlarmActivity.EDIT_ALARM));
            }
        });
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {

        final TextView time;
        final TextView label;

        ViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.alarm_row_time);
            label = (TextView) itemView.findViewById(R.id.alarm_row_label);
        }
    }
}
