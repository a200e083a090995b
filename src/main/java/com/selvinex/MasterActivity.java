/*
 * Base activity on top of CMSActivity for this app's screens: it passes the CMS start,
 * start-interstitial, consent and pause events on to the LoadingManagerNEW singleton. It also puts
 * the CMS banner view into the adView container, runs onFirstInit once on first window focus, and
 * offers a connectivity check.
 */
package com.selvinex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cms.CMSActivity;
import com.cms.CMSMain;
import com.selvinex.aplication.template.R;
import com.selvinex.helpers.LoadingManagerNEW;

public class MasterActivity extends CMSActivity {
    /**
     * Set in onCreate and cleared on the first window focus, so onFirstInit runs once per
     * instance.
     */
    boolean firstInit;
    RelativeLayout adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstInit = true;

    }

    @Override
    public void cmsStarted() {
        super.cmsStarted();
        LoadingManagerNEW.getInstance().cmsStarted(this, getResources().getBoolean(R.bool.showLoadingAfterRestart), getString(R.string.cms_app_start));
    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        // The banner is always fetched for the cms_banner ID, whatever actionID the callback
        // brings.
        ViewGroup adViewParent = CMSMain.bannerViewForActionID(this, getString(R.string.cms_banner));
        // Looked up again here, so the field is filled even if a subclass never set it; removing
        // old children first keeps a single banner in place.
        adView = findViewById(R.id.adView);
        if (adViewParent != null && adView != null) {
            adView.removeAllViews();
            adView.addView(adViewParent);
            adView.setVisibility(View.VISIBLE);
            adView.requestFocus();
        }
        super.bannerAvaiableForActionID(actionID);
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        if (adView != null) {
            // Only hides the container; the banner view stays attached.
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstInit) {
            firstInit = false;
            onFirstInit();
        }
    }

    protected void onFirstInit() {

    }

    /**
     * True only when a connectivity manager exists and its active network is non-null and
     * connected; with no active network it returns false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return (cm != null && cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnected());
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        super.startInterstitialAvaiableForActionID(actionID);
        LoadingManagerNEW.getInstance().startInterstitialAvaiableForActionID(this);
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
        super.startInterstitialUnavaiableForActionID(actionID);
        LoadingManagerNEW.getInstance().startInterstitialUnavaiableForActionID(this);
    }

    @Override
    public void onNeedConsent() {
        // The consent flow gets the privacyUrl string resource.
        LoadingManagerNEW.getInstance().showConsent(this, getString(R.string.privacyUrl));
    }


    @Override
    public void onPause() {
        super.onPause();
        LoadingManagerNEW.getInstance().onPause(this);
    }
}
