/* SKELETON: to be written (issue 4). */
package com.selvinex.helpers;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;

public class CameraHelper {
    public static File output;
    public Bitmap mImageBitmap;

    public CameraHelper(Activity activity) {
    }

    public void dispatchTakePictureIntent(int requestCode) {
    }

    public void handleBigCameraPhoto() {
    }
}
