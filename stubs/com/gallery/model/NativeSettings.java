/* SKELETON: photo picker stand-in, to be written (issue 4). */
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
