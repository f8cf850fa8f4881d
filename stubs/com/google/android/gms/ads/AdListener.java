/*
 * Stand-in for the ad service SDK, which this build cannot fetch: it only lets the app's code
 * run. No ad is ever requested from a server or shown.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
