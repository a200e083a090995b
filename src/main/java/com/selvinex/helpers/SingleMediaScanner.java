/* SKELETON: to be written (issue 7). */
package com.selvinex.helpers;

import android.content.Context;

import java.io.File;

public class SingleMediaScanner {
    public SingleMediaScanner(Context context, File file) {
    }
}
