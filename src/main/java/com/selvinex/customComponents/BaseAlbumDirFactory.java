/*
 * Builds album paths from the external storage root, then /dcim/, then the album name, so Photos
 * maps to root/dcim/Photos.
 */
package com.selvinex.customComponents;

import android.os.Environment;

import java.io.File;

public final class BaseAlbumDirFactory extends AlbumStorageDirFactory {
    private static final String CAMERA_DIR = "/dcim/";

    @Override
    public File getAlbumStorageDir(String albumName) {
        return new File(Environment.getExternalStorageDirectory() + CAMERA_DIR + albumName);
    }
}
