/*
 * Stand-in for the ad and consent service's base activity (the real service is not available
 * here). It tells CMSMain which activity is resumed and carries every callback that the app's
 * activities override, each doing nothing by default.
 */
package com.cms;

import android.app.Activity;
import android.os.Bundle;

public class CMSActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CMSMain.activityCreated(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CMSMain.activityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CMSMain.activityPaused(this);
    }

    public void cmsStarted() {
    }

    public void onNeedConsent() {
    }

    public void bannerAvaiableForActionID(String actionID) {
    }

    public void bannerUnavaibleForActionID(String actionID) {
    }

    public void nativeAvaiableForActionID(String actionID) {
    }

    public void nativeUnavaiableForActionID(String actionID) {
    }

    public void nativeDidClick(String actionID) {
    }

    public void startInterstitialAvaiableForActionID(String actionID) {
    }

    public void startInterstitialUnavaiableForActionID(String actionID) {
    }

    public void takeoverADhiddenForActionID(String actionID) {
    }

    public void takeoverADdisplayedForActionID(String actionID) {
    }

    public void videoRewardedAvaiableForActionID(String actionID) {
    }

    public void videoRewardedUnavaiableForActionID(String actionID) {
    }

    public void videoRewardedForActionID(String actionID) {
    }
}
