/* SKELETON: to be written (issue 5). */
package com.selvinex.helpers;

import android.graphics.Bitmap;

public class ExifUtil {
    public static Bitmap rotateBitmap(String path, Bitmap bitmap) {
        return bitmap;
    }
}
