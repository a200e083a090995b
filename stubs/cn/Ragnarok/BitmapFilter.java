/* SKELETON: image filter library stand-in, to be written (issue 6). */
package cn.Ragnarok;

import android.graphics.Bitmap;

public class BitmapFilter {
    public static Bitmap changeStyle(Bitmap bitmap, int style) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
