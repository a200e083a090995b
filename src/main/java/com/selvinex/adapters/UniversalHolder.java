/*
 * Base holder whose setData methods are hooks for subclasses to override: the Activity variant
 * forwards to the position-only one, and both return true by default.
 */
package com.selvinex.adapters;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class UniversalHolder extends RecyclerView.ViewHolder {

    UniversalHolder(View v) {
        super(v);
    }

    public boolean setData(Activity activity, int position) {
        setData(position);
        return true;
    }

    public boolean setData(int position) {
        return true;
    }
}
