/* SKELETON: to be written (issue 5). */
package com.selvinex.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageHelper {
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        return BitmapFactory.decodeFile(path);
    }
}
