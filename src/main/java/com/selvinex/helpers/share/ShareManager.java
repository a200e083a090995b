/* SKELETON: to be written (issue 7). */
package com.selvinex.helpers.share;

import android.app.Activity;
import android.graphics.Bitmap;

public class ShareManager {
    private static ShareManager instance;

    public static ShareManager getInstance() {
        if (instance == null) instance = new ShareManager();
        return instance;
    }

    public interface IShareTaskStatus {
        void onShareTaskFinished(boolean success, String exception);
    }

    public void initShareManager(Activity activity, Bitmap bitmap, String storeLink, String message, String title) {
    }

    public void shareViaSocialNetworks() {
    }

    public void onResume() {
    }
}
