/*
 * Stand-in for the ad and consent service's native ad: it fills the title and call-to-action
 * views it is handed, and a click on a clickable view is reported to the activity.
 */
package com.cms.models.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.CMSActivity;

import java.util.List;

public class CMSAd {
    private final String actionID;

    public CMSAd(String actionID) {
        this.actionID = actionID;
    }

    public String getAdID() {
        return actionID;
    }

    public void prepareNativeAdView(final Activity activity, ViewGroup adView, View icon, RelativeLayout mediaContainer,
                                    TextView title, TextView callToAction, RelativeLayout adLabelContainer,
                                    RelativeLayout mustIncludeContainer, List<View> clickableViews) {
        title.setText("Sponsored");
        callToAction.setText("Open");
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity instanceof CMSActivity) {
                        ((CMSActivity) activity).nativeDidClick(actionID);
                    }
                }
            });
        }
    }
}
