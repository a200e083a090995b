/*
 * Stand-in for the ad and consent service's helper functions.
 */
package com.cms.helpers;

import android.content.Context;
import android.util.DisplayMetrics;

public class CMSHelperFunctions {
    public static float convertDpToPixel(float dp, Context context) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
}
