/*
 * A process-wide singleton that covers the current activity with a full-screen, tap-blocking
 * loading view. The view is removed when cmsStarted finds no start ad ready, or when either start
 * interstitial callback arrives. Once the service has started, later onCreate calls show the view
 * again only if cmsStarted last passed true for showLoadingAfterRestart. It also holds at most one
 * consent dialog, tied to its activity and dismissed when that activity pauses.
 */
package com.selvinex.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cms.CMSMain;
import com.selvinex.aplication.template.R;

/**
 * Shows the loading screen while the ad service starts, ends it once the service has started and
 * no start interstitial is to be shown, and asks the user for consent on the service's behalf.
 */
public class LoadingManagerNEW {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static LoadingManagerNEW ourInstance;

    public static LoadingManagerNEW getInstance() {
        if (ourInstance == null) ourInstance = new LoadingManagerNEW();
        return ourInstance;
    }

    private LoadingManagerNEW() {

    }

    /**
     * Only the most recent overlay is tracked, and hideLoading removes it from whatever parent
     * holds it.
     */
    private View loadingView;
    private AlertDialog consentDialog;
    private boolean cmsStartedOnce = false;
    /**
     * Has no effect until the first cmsStarted, so every onCreate before then shows the overlay.
     */
    private boolean showLoadingAfterRestart = true;

    public void onCreate(Activity activity) {
        if (cmsStartedOnce && !showLoadingAfterRestart) return;
        // Any earlier overlay is removed first, so only one is tracked at a time.
        hideLoading();

        LinearLayout loading = new LinearLayout(activity);
        loading.setOrientation(LinearLayout.VERTICAL);
        loading.setGravity(Gravity.CENTER);
        loading.setBackgroundColor(ContextCompat.getColor(activity, R.color.background));
        loading.setClickable(true); // nothing under the loading screen can be tapped
        loading.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(R.string.loading);
        text.setTextColor(ContextCompat.getColor(activity, R.color.buttonText));
        loading.addView(text);
        // addContentView adds the overlay on top of the activity's existing content.
        activity.addContentView(loading, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = loading;
    }

    public void cmsStarted(Activity activity, boolean showLoadingAfterRestart, String startActionID) {
        cmsStartedOnce = true;
        this.showLoadingAfterRestart = showLoadingAfterRestart;
        // If the start ad is ready, the overlay stays up until one of the start interstitial
        // callbacks calls hideLoading.
        if (CMSMain.isADreadyForActionID(activity, startActionID)) {
            CMSMain.showInterstitialForActionID(activity, startActionID);
        } else {
            hideLoading();
        }
    }

    /**
     * Either outcome of the start interstitial ends the loading screen.
     */
    public void startInterstitialAvaiableForActionID(Activity activity) {
        hideLoading();
    }

    public void startInterstitialUnavaiableForActionID(Activity activity) {
        hideLoading();
    }

    private void hideLoading() {
        // A view that no longer has a parent is skipped; the reference is cleared either way.
        if (loadingView != null && loadingView.getParent() != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
        loadingView = null;
    }

    public void onPause(Activity activity) {
        // Only a dialog owned by the pausing activity is dismissed; one owned by another activity
        // stays open.
        if (consentDialog != null && consentDialog.getOwnerActivity() == activity) {
            consentDialog.dismiss();
            consentDialog = null;
        }
    }

    public void showConsent(Activity activity, String privacyUrl) {
        // A consent dialog that is still showing is replaced, so only one is open at a time.
        if (consentDialog != null && consentDialog.isShowing()) consentDialog.dismiss();

        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                consentDialog = null;
                // Positive grants consent and negative denies it; with cancelling turned off,
                // these buttons and onPause are the only ways the dialog closes.
                CMSMain.setConsent(which == DialogInterface.BUTTON_POSITIVE);
            }
        };
        // The texts and the URL are escaped so characters such as < or & are not read as markup,
        // leaving the link built here as the only live markup.
        consentDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.consentTitle)
                .setMessage(Html.fromHtml(Html.escapeHtml(activity.getString(R.string.consentMessage))
                        + "<br><br><a href=\"" + Html.escapeHtml(privacyUrl) + "\">" + Html.escapeHtml(activity.getString(R.string.privacyText)) + "</a>"))
                .setPositiveButton(R.string.consentAgree, answer)
                .setNegativeButton(R.string.consentDisagree, answer)
                .setCancelable(false)
                .create();
        // Setting the owner lets onPause match this dialog to its activity.
        consentDialog.setOwnerActivity(activity);
        consentDialog.show();
        ((TextView) consentDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Consent is withdrawn first and then asked for again; the context only supplies the privacy
     * URL string.
     */
    public void withdrawConcent(Context context, Activity activity) {
        CMSMain.withdrawConsent();
        showConsent(activity, context.getString(R.string.privacyUrl));
    }
}
