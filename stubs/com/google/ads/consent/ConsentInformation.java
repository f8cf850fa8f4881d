/*
 * Stand-in for the ad service SDK, which this build cannot fetch: it only lets the app's code
 * run. No ad is ever requested from a server or shown.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.List;

/**
 * Keeps the user's consent status in the app's SharedPreferences, UNKNOWN until one is set. With
 * no server to ask, the user's location is unknown, so it counts as in the EEA.
 */
public final class ConsentInformation {

    private static final String PREFERENCES = "consent_information";
    private static final String STATUS = "consent_status";

    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString(STATUS, ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status) {
        preferences.edit().putString(STATUS, status.name()).apply();
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public List<AdProvider> getAdProviders() {
        return Collections.emptyList();
    }

    /** Answers at once with the stored status. */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(getConsentStatus());
    }
}
