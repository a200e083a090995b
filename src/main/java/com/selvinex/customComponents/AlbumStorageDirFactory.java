/*
 * Abstract source of the directory File for a named album.
 */
package com.selvinex.customComponents;

import java.io.File;

public abstract class AlbumStorageDirFactory {
    public abstract File getAlbumStorageDir(String albumName);
}
