/* SKELETON: photo picker stand-in, to be written (issue 4). */
package com.gallery.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.gallery.model.NativeSettings;

public class CustomPickPhotoView extends FrameLayout {
    public enum TYPE { GALLERY_WITH_IMAGES }

    public interface IProgressSetter {
        void startProgressBar();
        void stopProgressBar();
    }

    public CustomPickPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressSetter(IProgressSetter progressSetter) {
    }

    public void setup(TYPE type, Object a, int b, int columns, int mode, int c, boolean d, int e, int f, int g, int h, int i) {
    }

    public void setNativeSettings(NativeSettings nativeSettings) {
    }

    public void refreshNativeAds(boolean show, String actionID) {
    }

    public void stop() {
    }

    public void onNativeClick(String actionID) {
    }
}
