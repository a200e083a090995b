/* SKELETON: photo picker stand-in, to be written (issue 4). */
package com.gallery;

public class PickConfig {
    public static final int MODE_SINGLE_PICK = 1;
}
