/* SKELETON: to be written (issue 6). */
package com.selvinex.helpers.filters;

import android.graphics.Bitmap;

public class ImageFilters {
    public static Bitmap changeToGray(Bitmap src) {
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap createContrast(Bitmap src, double value) {
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap blurWithFilter(Bitmap src) {
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap changeToOld(Bitmap src) {
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap doColorFilter(Bitmap src, double red, double green, double blue) {
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap doGamma(Bitmap src, double red, double green, double blue) {
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap fastblur(Bitmap src, int radius) {
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap applyShadingFilter(Bitmap src, int shadingColor) {
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap boost(Bitmap src, int type, float percent) {
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap tintImage(Bitmap src, int degree) {
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap createSepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) {
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap applySnowEffect(Bitmap src) {
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap applyBlackFilter(Bitmap src) {
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }
}
