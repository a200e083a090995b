/*
 * Tests the home screen's consent flow, its links, the storage permission request and the ads it
 * shows. TestApp.launch returns a controller for MainActivity, answerConsent taps a button on the
 * showing consent dialog, idle runs pending looper work, and TestApp.start returns a home
 * activity. contentLayers counts the children of the content frame: 2 while a loading screen
 * covers home, 1 once it is gone.
 */
package com.selvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvinex.aplication.template.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static int contentLayers(MainActivity activity) {
        // A cover laid over home adds a child to the android.R.id.content frame, so this count
        // tells whether the loading screen is up.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount();
    }

    @Test
    public void firstStartAsksConsentKeepsAnswerAndWithdrawAsksAgain() throws Exception {
        ActivityController<MainActivity> controller = TestApp.launch(false);
        MainActivity activity = controller.get();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // The first URL span in the message must point at the privacyUrl string; the span range
        // reaches past the message end.
        URLSpan[] links = ((Spanned) shadowOf(consent).getMessage()).getSpans(0, 1000, URLSpan.class);
        assertEquals(activity.getString(R.string.privacyUrl), links[0].getURL());
        assertEquals("loading screen covers home until the service has started", 2, contentLayers(activity));

        TestApp.answerConsent(AlertDialog.BUTTON_POSITIVE);
        // Accepting removes the cover and shows both the gallery button and the withdraw link.
        assertEquals(1, contentLayers(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery).getVisibility());
        TextView withdraw = activity.findViewById(R.id.withdrawT);
        assertEquals(View.VISIBLE, withdraw.getVisibility());

        // Withdrawing builds a new dialog rather than reshowing the first, which assertNotSame
        // checks.
        withdraw.performClick();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(consent, again);
        assertTrue(again.isShowing());
        // left and back before answering: the service asks again
        controller.pause().resume();
        // After the resume, idling lets a fresh dialog be shown; the one open before the pause is
        // closed.
        TestApp.idle();
        assertFalse(again.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestApp.answerConsent(AlertDialog.BUTTON_NEGATIVE);
        // Refusing closes the dialog too, and the next start treats a refusal as a kept answer.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the answer is kept: a later start asks nothing and shows no loading screen again
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fresh activity has no cover right after setup, before any idling, because the answer
        // was kept.
        assertEquals(1, contentLayers(later));
        TestApp.idle();
        // Either no new dialog was made, leaving the refused one as latest, or it is not showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, later.findViewById(R.id.withdrawT).getVisibility());
    }

    @Test
    public void pauseClosesConsentAndResumeAsksAgain() throws Exception {
        ActivityController<MainActivity> controller = TestApp.launch(false);
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        controller.pause();
        // Pausing dismisses the open consent dialog; after resume and idle the latest dialog,
        // possibly a new one, is showing.
        assertFalse(consent.isShowing());
        controller.resume();
        TestApp.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void privacyLinkMoreAppsAndBack() throws Exception {
        ActivityController<MainActivity> controller = TestApp.launch(false);
        MainActivity activity = controller.get();
        TestApp.answerConsent(AlertDialog.BUTTON_POSITIVE);

        activity.findViewById(R.id.privacyPolicyTextView).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // Tapping the privacy text starts an ACTION_VIEW intent whose data is the privacyUrl
        // string.
        assertEquals(activity.getString(R.string.privacyUrl), privacy.getDataString());

        activity.findViewById(R.id.apps).performClick();
        // The store search query is built from the moreAppsNalog string as a publisher name.
        assertEquals("market://search?q=pub:" + activity.getString(R.string.moreAppsNalog),
                shadowOf(activity).getNextStartedActivity().getDataString());

        controller.pause().resume();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, tapping apps shows the noNetwork toast and starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.apps).performClick();
        assertEquals(activity.getString(R.string.noNetwork), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.gallery).performClick();
        // The gallery button asks for write storage permission, since it is not granted in this
        // test.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        activity.onBackPressed();
        assertTrue("no exit interstitial: back finishes", activity.isFinishing());
    }

    @Test
    public void serviceShowsNativeAdAndBannerOnHome() throws Exception {
        MainActivity activity = TestApp.start(false);

        ViewGroup nativeAd = activity.findViewById(R.id.nativeAd);
        assertEquals(View.VISIBLE, nativeAd.getVisibility());
        // The logo stays GONE while the native ad fills its place, and clicking the ad removes it
        // and brings the logo back.
        assertEquals(View.GONE, activity.findViewById(R.id.logo).getVisibility());
        TextView title = nativeAd.findViewById(R.id.nativeTitle);
        assertFalse(title.getText().toString().isEmpty());
        assertTrue(title.getWidth() > 0);
        ViewGroup adView = activity.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, adView.getVisibility());
        // The banner container holds exactly one child, the loaded banner.
        assertEquals(1, adView.getChildCount());

        title.performClick();
        assertEquals("a clicked ad is removed", 0, nativeAd.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logo).getVisibility());
    }
}
