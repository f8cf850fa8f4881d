/*
 * Robolectric tests of AdsConsent on a started MainActivity. The tests check how the consent
 * status stored in ConsentInformation decides the ad request that AdsConsent builds. They also
 * drive the consent dialog to see what each answer stores and requests. Consent status persists
 * across AdsConsent instances, so tests set it explicitly before building a new banner.
 * ShadowDialog is reset so the dialog checks see only dialogs opened by the test.
 */
package ma.rimdiv.consentgdpr;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obravia.alarmClock.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears the dialog the activity itself shows at start, so getLatestDialog returns only
        // dialogs opened here.
        ShadowDialog.reset();
    }

    private AdsConsent banner() {
        return new AdsConsent(activity, activity.getLayoutInflater(), activity.getResources(), new AdView(activity), "app");
    }

    /** The "npa" extra of the request, null for a personalised one. */
    private static String npa(AdRequest request) {
        Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
        // AdMob marks a non-personalised request with the "npa" extra "1"; with no extras bundle
        // the request is personalised.
        return extras == null ? null : extras.getString("npa");
    }

    private void store(ConsentStatus status) {
        ConsentInformation.getInstance(activity).setConsentStatus(status);
    }

    @Test
    public void theStoredConsentPicksTheAdRequest() {
        AdsConsent unknown = banner();
        unknown.InitialiseAds();
        // With status still unknown, no ad request is built.
        assertNull(unknown.getAdRequest());

        store(ConsentStatus.PERSONALIZED);
        AdsConsent personalised = banner();
        personalised.InitialiseAds();
        assertNull(npa(personalised.getAdRequest()));

        store(ConsentStatus.NON_PERSONALIZED);
        AdsConsent nonPersonalised = banner();
        nonPersonalised.InitialiseAds();
        assertEquals("1", npa(nonPersonalised.getAdRequest()));
    }

    private void answer(AdsConsent consent, int button) {
        consent.showConsentDialogue(false);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theConsentDialogStoresTheAnswerAndRequestsAccordingly() {
        AdsConsent no = banner();
        answer(no, R.id.btn_eu_consent_no);
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
        assertEquals("1", npa(no.getAdRequest()));

        // Puts the status back to unknown so the dialog is shown again for the yes case.
        store(ConsentStatus.UNKNOWN);
        AdsConsent yes = banner();
        answer(yes, R.id.btn_eu_consent_yes);
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
        assertNull(npa(yes.getAdRequest()));

        ShadowDialog.reset();
        // Once consent is personalised, this call opens no dialog.
        yes.showConsentDialogue(false);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void learnMoreShowsThePrivacyPolicyAndPartners() {
        AdsConsent consent = banner();
        answer(consent, R.id.tv_eu_learn_more);
        // The learn-more link opens a further dialog, titled "Privacy policy".
        Dialog partners = ShadowDialog.getLatestDialog();
        assertTrue(partners.isShowing());
        assertEquals("Privacy policy", ((TextView) partners.findViewById(R.id.alertTitle)).getText().toString());
    }
}
