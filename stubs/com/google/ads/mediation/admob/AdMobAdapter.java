/*
 * Stand-in for the ad service SDK, which this build cannot fetch: it only lets the app's code
 * run. No ad is ever requested from a server or shown.
 */
package com.google.ads.mediation.admob;

/** Only names the network whose extras an ad request carries. */
public final class AdMobAdapter {
}
