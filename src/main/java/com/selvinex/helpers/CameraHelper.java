/*
 * Starts the camera app to take a full-size photo into a new file in the app's album directory.
 * When the result comes back, an empty file is dropped; otherwise the photo is added to the media
 * index and a preview bitmap is kept. dispatchTakePictureIntent has to run before
 * handleBigCameraPhoto, which reads the path it stores in output.
 */
package com.selvinex.helpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.selvinex.aplication.template.R;
import com.selvinex.customComponents.AlbumStorageDirFactory;
import com.selvinex.customComponents.BaseAlbumDirFactory;

import java.io.File;
import java.io.IOException;

public class CameraHelper {
    /**
     * The preview is asked for at 256 px per side and decoded at a power-of-two sample, so a
     * 4000x3000 photo comes back at sample 8 as 500x375.
     */
    private static final int PREVIEW_SIZE = 256;

    /**
     * Static, so the photo path outlives any one CameraHelper instance within the process.
     */
    public static File output;
    public Bitmap mImageBitmap;

    private final Activity activity;
    private final AlbumStorageDirFactory albumStorageDirFactory = new BaseAlbumDirFactory();

    public CameraHelper(Activity activity) {
        this.activity = activity;
    }

    public void dispatchTakePictureIntent(int requestCode) {
        try {
            output = createImageFile();
        } catch (IOException e) {
            output = null;
            e.printStackTrace();
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes through a content URI from the app's FileProvider, whose authority
        // is the package name plus .fileprovider.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", output));
        activity.startActivityForResult(takePictureIntent, requestCode);
    }

    public void handleBigCameraPhoto() {
        if (output == null) {
            return;
        }
        if (output.length() == 0) {
            // the camera app wrote nothing into the file
            output.delete();
            output = null;
            return;
        }
        // The photo is added to the media index so other apps can see it; the preview is decoded
        // from the same path afterwards.
        MediaScannerConnection.scanFile(activity, new String[]{output.getPath()}, null, null);
        mImageBitmap = ImageHelper.decodeSampledBitmapFromResource(output.getPath(), PREVIEW_SIZE, PREVIEW_SIZE);
    }

    private File createImageFile() throws IOException {
        File albumDir = albumStorageDirFactory.getAlbumStorageDir(activity.getString(R.string.app_name));
        albumDir.mkdirs();
        // Creates a uniquely named IMG_*.jpg that exists, empty, before the camera runs, which is
        // why a length of zero later means nothing was saved.
        return File.createTempFile("IMG_", ".jpg", albumDir);
    }
}
