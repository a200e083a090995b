/*
 * Stand-in for the ad and consent service's Facebook native ad.
 */
package com.cms.models.ads;

public class CMSAdFacebook extends CMSAd {
    public CMSAdFacebook(String actionID) {
        super(actionID);
    }
}
