/*
 * Stand-in for the ad and consent service's Admob native ad.
 */
package com.cms.models.ads;

public class CMSAdAdmob extends CMSAd {
    public CMSAdAdmob(String actionID) {
        super(actionID);
    }
}
