/*
 * A process-wide singleton that shares a bitmap together with text. initShareManager stores the
 * activity and content, and shareViaSocialNetworks writes the bitmap as a PNG into the cache and
 * opens a share chooser. The next onResume then reports success to the activity if it implements
 * IShareTaskStatus. Any failure while writing the file or starting the chooser is reported at once
 * with the exception's message.
 */
package com.selvinex.helpers.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ShareManager {
    private static ShareManager instance;

    private Activity activity;
    private Bitmap bitmap;
    private String storeLink;
    private String message;
    private String title;
    // set once the chooser is open, so onResume reports only the return from it
    private boolean sharing = false;

    public static ShareManager getInstance() {
        if (instance == null) instance = new ShareManager();
        return instance;
    }

    public interface IShareTaskStatus {
        void onShareTaskFinished(boolean success, String exception);
    }

    public void initShareManager(Activity activity, Bitmap bitmap, String storeLink, String message, String title) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.storeLink = storeLink;
        this.message = message;
        this.title = title;
    }

    public void shareViaSocialNetworks() {
        try {
            // The fixed name means each share overwrites the previous image.
            File file = new File(activity.getCacheDir(), "share.png");
            try (OutputStream out = new FileOutputStream(file)) {
                // A false result from compress is turned into an exception, so it is reported in
                // the same way as a write failure.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException("PNG not written");
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
            // Message and link are joined with no separator, so any space between them must end
            // the message.
            intent.putExtra(Intent.EXTRA_TEXT, message + storeLink);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            // Read permission lets the app the user picks open the FileProvider URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, title));
            sharing = true;
        } catch (Exception e) {
            finish(false, e.getMessage());
        }
    }

    public void onResume() {
        if (sharing) {
            // Returning from the chooser counts as success whether or not anything was actually
            // shared.
            finish(true, null);
        }
    }

    private void finish(boolean success, String exception) {
        sharing = false;
        if (activity instanceof IShareTaskStatus) {
            ((IShareTaskStatus) activity).onShareTaskFinished(success, exception);
        }
    }
}
