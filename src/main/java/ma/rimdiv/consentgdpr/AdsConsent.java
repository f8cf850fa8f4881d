/*
 * Uses the consent SDK to decide whether ads may be personalised, then loads a banner AdView or an
 * InterstitialAd with a matching AdRequest. The constructors that take an ad initialise MobileAds
 * and set BOrInt to choose which ad LoadAd loads; the three-argument constructor leaves BOrInt
 * null and both ad fields unset. InitialiseAds requests a consent update and, for requests in the
 * EEA or from an unknown location, maps the stored status to personalised or non-personalised
 * loading; elsewhere it loads personalised ads. showConsentDialogue asks the user when the status
 * is UNKNOWN, stores the choice and loads accordingly, and links to the partner list built by
 * euMoreInfoDialog.
 */
package ma.rimdiv.consentgdpr;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdsConsent {


    /**
     * Static, so each interstitial constructor replaces the ad seen by every instance;
     * this.interstitialAd writes this same shared field.
     */
    public static InterstitialAd interstitialAd;

    private Context context;
    private Resources resources;
    private LayoutInflater inflater;
    private static final String PRIVACY_URL = "https://privacy.example/policy";
    private  AlertDialog mEuDialog ;
    private AdRequest adRequest;
    private  boolean test = false;
    /**
     * True selects adView and false selects interstitialAd in LoadAd; only the two ad constructors
     * set it.
     */
    public Boolean BOrInt;
    private AdView adView;

    public AdsConsent(Context context ,LayoutInflater inflater, Resources resources) {
        // Context and layout :
        this.context = context;
        this.inflater = inflater ;
        this.resources = resources;
    }

    /**
     * Private and reached only through this(...) from the ad constructors, so MobileAds.initialize
     * runs before the ad unit id is set or an ad is stored.
     */
    private AdsConsent(Context context ,LayoutInflater inflater, Resources resources , String App_ID) {
        // Context and layout :
        this.context = context;
        this.inflater = inflater ;
        this.resources = resources;
        MobileAds.initialize(this.context, App_ID );
    }

    // Interstitial Ad:
    public AdsConsent(Context context ,LayoutInflater inflater, Resources resources, InterstitialAd interstitialAd ,
                      String AD_UNIT_ID , String App_ID) {
        this(context , inflater , resources ,App_ID);

        BOrInt = false;
        this.interstitialAd = interstitialAd;
        try{
            // A failure here is printed and construction carries on.
            this.interstitialAd.setAdUnitId(AD_UNIT_ID);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    // adView Ad:
    public AdsConsent(Context context ,LayoutInflater inflater, Resources resources,AdView adview ,
                      String App_ID) {
        this(context , inflater , resources ,App_ID);

        this.adView = adview;
        BOrInt = true;




    }

    public synchronized void InitialiseAds (){


        ConsentInformation.getInstance(context).getAdProviders();
        // The listener decides which kind of request to build once the SDK reports the status for
        // this publisher id array.
        ConsentInformation.getInstance(context).requestConsentInfoUpdate(new String[]{"pub-0000000000000000"}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                    Log.d("Tag", "User is an European");

                        // PERSONALIZED calls LoadAd(false) and NON_PERSONALIZED calls
                        // LoadAd(true); UNKNOWN loads nothing and leaves the choice to
                        // showConsentDialogue.
                        switch (consentStatus){
                        case PERSONALIZED:

                            Log.d("Tag", "Personalized chosen");
                            LoadAd(false);



                            break;
                        case NON_PERSONALIZED:
                            LoadAd(true);
                            Log.d("Tag", "Non_Personalized chosen");


                            break;
                        case UNKNOWN:
                            Log.d("Tag", "UNKNOWN Consent status");

                        break;

                    }
                }else{
                    Log.d("Tag", "User is not an European");
                        LoadAd(false);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {

            }
        });


    }

    /**
     * state true means non-personalised; the request is stored in the field read by getAdRequest
     * and is also returned.
     */
    private AdRequest LoadAd(boolean state){
        if(state){
            // non_Personalised ads
             Bundle extras = new Bundle();
            // The "npa" extra set to "1" on the AdMobAdapter bundle is the AdMob convention for
            // requesting non-personalised ads.
            extras.putString("npa", "1");
             adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

            Log.d("Tag", " NON_PERSONALISED ads Requested");
        }else{
            // Personalised ads
            adRequest = new AdRequest.Builder()
                    .build();
            Log.d("Tag", "PERSONALISED ads Requested");
        }


        Log.d("tag", "test is false");
        if(adRequest != null){
            test = true;
            // Any exception from loading is printed and swallowed, so the caller still receives
            // the built request.
            try{
                if(BOrInt){


                    adView.loadAd(adRequest);

                }else {
                    interstitialAd.loadAd(adRequest);
                    // After each close, another interstitial is requested with the current
                    // adRequest field, so a later consent change also applies to reloads.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {

                            interstitialAd.loadAd(adRequest);

                        }
                    });
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            Log.d("tag", "test is true");
        }

        return adRequest;
    }


    // The following method shows a GDPR consent dialog

    public void  showConsentDialogue(boolean forceShow) {
        // The dialog appears only while the stored status is UNKNOWN and the request counts as
        // European; otherwise the call does nothing, even with forceShow true.
        if (ConsentInformation.getInstance(context).getConsentStatus() == ConsentStatus.UNKNOWN &&
                isEuropean(context)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
            View view = inflater.inflate(R.layout.eu_consent, null);
            builder.setView(view)
                    .setCancelable(false);

            if (forceShow) {
                builder.setPositiveButton(R.string.dialog_close, null);
            }

            mEuDialog = builder.create();
            // getWindow is used after create so the window exists; a transparent background lets
            // the inflated layout draw its own.
            mEuDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            mEuDialog.show();

            Button btnYes = (Button) view.findViewById(R.id.btn_eu_consent_yes);
            Button btnNo = (Button) view.findViewById(R.id.btn_eu_consent_no);

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button closes the dialog, saves the choice with setConsentStatus, and
                    // loads an ad of the matching kind.
                    mEuDialog.cancel();
                    ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
                    LoadAd(false);
                }
            });
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEuDialog.cancel();
                    ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                    LoadAd(true);
                }
            });

            TextView tv = (TextView) view.findViewById(R.id.tv_eu_learn_more);
            tv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    euMoreInfoDialog();
                }
            });
        }
    }


    // The following method lists the partners on the "Learn More" link in the dialog

    private void euMoreInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme);
        ScrollView sv = new ScrollView(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // These margins are raw pixels, not dp.
        params.setMargins(40, 20, 40, 20);

        TextView tvPrivacy = new TextView(context);
        // The URL is placed unquoted in the href; Html.fromHtml turns the markup into a link, and
        // LinkMovementMethod makes it clickable.
        String privacyLink = "<a href=" + PRIVACY_URL + ">" +
                        resources.getString(R.string.consentGDPR) + "</a>";
        tvPrivacy.setText(Html.fromHtml(privacyLink));
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        layout.addView(tvPrivacy, params);

        TextView tvListTitle = new TextView(context);
        tvListTitle.setText(R.string.google_partners);
        tvListTitle.setPadding(40, 40, 40, 20);
        layout.addView(tvListTitle);

        // Adds one clickable row per ad provider the SDK returns, with each name linking to that
        // provider's privacy policy URL.
        for (AdProvider provider :
                ConsentInformation.getInstance(context).getAdProviders()) {
            String link = "<a href=" + provider.getPrivacyPolicyUrlString() + ">" +
                    provider.getName() + "</a>";

            TextView tvPartner = new TextView(context);
            tvPartner.setText(Html.fromHtml(link));
            tvPartner.setMovementMethod(LinkMovementMethod.getInstance());
            layout.addView(tvPartner, params);
        }

        sv.addView(layout);

        builder.setTitle(R.string.privacy_policy)
                .setView(sv)
                .setPositiveButton(R.string.dialog_close, null);
        builder.create().show();
    }


    // If the user is in the EEA or we can't establish their location, then
    // they are considered to be a member of the EEA
    public static boolean isEuropean(Context context) {
        // Returns exactly the SDK result, so an unknown location counts as European.
        if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
            return true;
        }

        return false;
    }
    /**
     * Null until LoadAd has run from a consent callback or a dialog button.
     */
    public AdRequest getAdRequest() {
        return adRequest;
    }


}
