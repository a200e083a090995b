/*
 * Stand-in for the ad and consent service (the real service is not available here). Once started
 * it tells the resumed activity onNeedConsent() while no consent answer is recorded, and
 * cmsStarted() once one is. It keeps the answer in the app's preferences. Once started it tells
 * each resumed activity that a banner and a native ad are available, for the action ids that the
 * app names cms_banner and cms_native in its strings. It serves no interstitial; its native ad and
 * banner are plain views.
 */
package com.cms;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.models.ads.CMSAd;

public class CMSMain {
    private static final String PREFS = "cms_stand_in";
    private static final String CONSENT = "consent";

    private static Context appContext;
    private static CMSActivity resumed;
    private static boolean startPending;
    private static boolean started;

    public static void startCMS(boolean restart, boolean crossPromotion) {
        startPending = true;
        if (resumed != null) {
            deliverStart(resumed);
        }
    }

    static void activityCreated(Activity activity) {
        appContext = activity.getApplicationContext();
    }

    static void activityResumed(CMSActivity activity) {
        resumed = activity;
        if (startPending) {
            deliverStart(activity);
        } else if (started) {
            deliverAds(activity);
        }
    }

    static void activityPaused(CMSActivity activity) {
        if (resumed == activity) {
            resumed = null;
        }
    }

    private static void deliverStart(final CMSActivity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!startPending || resumed != activity) {
                    return;
                }
                if (!prefs().contains(CONSENT)) {
                    activity.onNeedConsent();
                } else {
                    startPending = false;
                    started = true;
                    activity.cmsStarted();
                    deliverAds(activity);
                }
            }
        });
    }

    private static void deliverAds(final CMSActivity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (resumed != activity) {
                    return;
                }
                activity.bannerAvaiableForActionID(appString("cms_banner"));
                activity.nativeAvaiableForActionID(appString("cms_native"));
            }
        });
    }

    // the action ids come from the app's own configuration, its strings
    private static String appString(String name) {
        return appContext.getString(appContext.getResources().getIdentifier(name, "string", appContext.getPackageName()));
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Records the user's consent answer; a start that waited for it goes on. */
    public static void setConsent(boolean personalisedAds) {
        prefs().edit().putBoolean(CONSENT, personalisedAds).commit();
        if (startPending && resumed != null) {
            deliverStart(resumed);
        }
    }

    /** Forgets the consent answer, so that the service asks again on each resume until one is kept. */
    public static void withdrawConsent() {
        prefs().edit().remove(CONSENT).commit();
        startPending = true;
    }

    public static boolean shouldShowWithdraw() {
        return prefs().contains(CONSENT);
    }

    public static boolean isADreadyForActionID(Activity activity, String actionID) {
        return false;
    }

    public static boolean showInterstitialForActionID(Activity activity, String actionID) {
        return false;
    }

    public static boolean showExitInterstitialForActionID(Activity activity, String actionID) {
        return false;
    }

    public static CMSAd getNativeAdForActionID(Activity activity, String actionID) {
        return new CMSAd(actionID);
    }

    public static void nativeAdUsed(Activity activity, String adID) {
    }

    public static boolean shouldRemoveNativeAd() {
        return false;
    }

    public static ViewGroup bannerViewForActionID(Activity activity, String actionID) {
        RelativeLayout banner = new RelativeLayout(activity);
        banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setGravity(Gravity.CENTER);
        banner.setMinimumHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
        TextView text = new TextView(activity);
        text.setText("Ad");
        text.setTextColor(Color.BLACK);
        banner.addView(text);
        return banner;
    }
}
