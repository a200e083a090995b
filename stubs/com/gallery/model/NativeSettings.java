/*
 * Stand-in for the photo picker library's native ad look. The stand-in picker shows no ads, so
 * the settings are accepted and not kept.
 */
package com.gallery.model;

import android.content.Context;

public class NativeSettings {
    public NativeSettings(Context context) {
    }

    public void setNativeBgdColor(int color) {
    }

    public void setNativeTitleColor(int color) {
    }

    public void setNativeCtaTextColor(int color) {
    }

    public void setNativeCtaBgdColor(int color) {
    }

    public void setNativeCtaStroke(boolean stroke) {
    }

    public void setNativeCtaStrokeColor(int color) {
    }

    public void setNativeCtaRadius(boolean radius) {
    }
}
