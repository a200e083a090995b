/*
 * Resolves file names inside the album directory named after the app, as given by
 * BaseAlbumDirFactory, and opens them for writing, creating that directory first if it is missing.
 */
package com.selvinex.helpers;

import android.content.Context;

import com.selvinex.aplication.template.R;
import com.selvinex.customComponents.BaseAlbumDirFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AndroidFileIO implements FileIO {
    private final Context context;

    public AndroidFileIO(Context context) {
        this.context = context;
    }

    @Override
    public OutputStream writeFile(String fileName) throws IOException {
        File file = returnFile(fileName);
        File albumDir = file.getParentFile();
        if (!albumDir.exists()) {
            albumDir.mkdirs();
        }
        // A FileOutputStream opened this way replaces the contents of any existing file with the
        // same name instead of appending.
        return new FileOutputStream(file);
    }

    @Override
    public File returnFile(String fileName) {
        File albumDir = new BaseAlbumDirFactory().getAlbumStorageDir(context.getString(R.string.app_name));
        return new File(albumDir, fileName);
    }
}
