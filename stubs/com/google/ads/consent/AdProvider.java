/*
 * Stand-in for the ad service SDK, which this build cannot fetch: it only lets the app's code
 * run. No ad is ever requested from a server or shown.
 */
package com.google.ads.consent;

/** An ad partner; this stand-in lists none. */
public final class AdProvider {

    private final String name;
    private final String privacyPolicyUrlString;

    public AdProvider(String name, String privacyPolicyUrlString) {
        this.name = name;
        this.privacyPolicyUrlString = privacyPolicyUrlString;
    }

    public String getName() {
        return name;
    }

    public String getPrivacyPolicyUrlString() {
        return privacyPolicyUrlString;
    }
}
