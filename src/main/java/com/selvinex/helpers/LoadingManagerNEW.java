/* SKELETON: to be written (issue 3). */
package com.selvinex.helpers;

import android.app.Activity;

import com.cms.CMSMain;

public class LoadingManagerNEW {
    private static LoadingManagerNEW instance;

    public static LoadingManagerNEW getInstance() {
        if (instance == null) instance = new LoadingManagerNEW();
        return instance;
    }

    public void onCreate(Activity activity) {
    }

    public void cmsStarted(Activity activity, boolean showLoadingAfterRestart, String startActionID) {
    }

    public void startInterstitialAvaiableForActionID(Activity activity) {
    }

    public void startInterstitialUnavaiableForActionID(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void showConsent(Activity activity, String privacyUrl) {
        CMSMain.setConsent(true);
    }

    public void withdrawConcent(Activity activity, Activity caller) {
    }
}
