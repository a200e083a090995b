/*
 * Stand-in for the photo picker library's pick modes.
 */
package com.gallery;

public class PickConfig {
    public static final int MODE_SINGLE_PICK = 1;
}
