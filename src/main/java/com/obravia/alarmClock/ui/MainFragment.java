/*
 * The main screen keeps its list in step with the database through LoadAlarmsService. onStart
 * registers alarmsReceiver and starts a load, and the load's broadcast replaces the adapter's
 * list. onStop unregisters the receiver, so a result that arrives while the screen is hidden is
 * dropped, and the next onStart loads again. Swiping a row unschedules its alarm, deletes its row
 * and starts another load. The add button inserts a default row first, so the editor gets a real
 * id. onCreate also sets up the shared interstitial ad through AdsConsent.
 */
package com.obravia.alarmClock.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.InterstitialAd;
import com.obravia.alarmClock.R;
import com.obravia.alarmClock.adapter.AlarmsAdapter;
import com.obravia.alarmClock.adapter.SwipeToDeleteCallback;
import com.obravia.alarmClock.data.DatabaseHelper;
import com.obravia.alarmClock.dialogs.QuickAlarmDialog;
import com.obravia.alarmClock.model.Alarm;
import com.obravia.alarmClock.service.AlarmReceiver;
import com.obravia.alarmClock.service.LoadAlarmsService;
import com.obravia.alarmClock.view.DividerItemDecoration;

import ma.rimdiv.consentgdpr.AdsConsent;

/**
 * The main screen: the stored alarms, which LoadAlarmsService reloads each time the screen is
 * shown; a row opens the editor, a left swipe deletes it; buttons add an alarm or a quick alarm.
 */
public final class MainFragment extends Fragment {

    /** Shown by the editor and the quick alarm dialog once it has loaded. */
    public static InterstitialAd interstitialAd;

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Created once per fragment and reused when the view is rebuilt, so onCreateView reattaches
     * the same adapter and list.
     */
    private final AlarmsAdapter adapter = new AlarmsAdapter();

    private final BroadcastReceiver alarmsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's list becomes the adapter's list directly.
            adapter.setAlarms(intent.<Alarm>getParcelableArrayListExtra(LoadAlarmsService.ALARMS_EXTRA));
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaced each time a MainFragment is created; other screens read whichever ad the latest
        // fragment set.
        interstitialAd = new InterstitialAd(getActivity());
        AdsConsent consent = new AdsConsent(getActivity(), getActivity().getLayoutInflater(), getResources(),
                interstitialAd, AD_UNIT_ID, getString(R.string.AdmobappId));
        consent.InitialiseAds();
        consent.showConsentDialogue(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_main, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.main_alarms_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        recyclerView.setAdapter(adapter);

        new ItemTouchHelper(new SwipeToDeleteCallback(getContext()) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                // Dragging is refused; only swipes act on a row.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The alarm is read at the swiped position. The swiped row stays in the adapter's
                // list until the reload started below delivers a fresh one.
                Alarm alarm = adapter.getAlarm(viewHolder.getAdapterPosition());
                AlarmReceiver.cancelReminderAlarm(getContext(), alarm);
                DatabaseHelper.getInstance(getContext()).deleteAlarm(alarm);
                // The adapter's list is never edited here, so only this reload removes the deleted
                // row from the screen.
                LoadAlarmsService.launchLoadAlarmsService(getContext());
            }
        }).attachToRecyclerView(recyclerView);

        view.findViewById(R.id.main_add_alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row exists before the editor opens. new Alarm(id) carries that id, so the
                // editor in ADD_ALARM mode writes to a real row.
                long id = DatabaseHelper.getInstance(getContext()).addAlarm();
                startActivity(AddEditAlarmActivity.buildAddEditAlarmActivityIntent(
                        getContext(), new Alarm(id), AddEditAlarmActivity.ADD_ALARM));
            }
        });
        view.findViewById(R.id.main_quick_alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QuickAlarmDialog is started as an activity, not shown as a dialog fragment.
                startActivity(new Intent(getContext(), QuickAlarmDialog.class));
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(alarmsReceiver, new IntentFilter(LoadAlarmsService.ACTION_COMPLETE));
        // Reloads on every onStart, so changes made in the editor or the quick alarm dialog show
        // when the user comes back.
        LoadAlarmsService.launchLoadAlarmsService(getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(alarmsReceiver);
    }
}
