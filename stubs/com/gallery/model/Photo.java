/* SKELETON: photo picker stand-in, to be written (issue 4). */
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
