/*
 * Stand-in for the photo picker library's photo item: the path of an image file.
 */
package com.gallery.model;

public class Photo {
    private final String path;

    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
