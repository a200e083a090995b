/* SKELETON: to be written (issue 6). */
package com.selvinex.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class AdapterWithNative extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0, TYPE_EMPTY = 1, TYPE_NATIVE = 2;

    protected ArrayList<Object> mData;
    protected Activity mActivity;

    public AdapterWithNative(Activity activity, ArrayList<Object> data, NativeAdSettings nativeAdSettings, boolean initList, int itemWidth) {
        mActivity = activity;
        mData = data;
    }

    public abstract RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    public abstract void bind(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        Object item = mData.get(position);
        return item instanceof EmptyItem ? TYPE_EMPTY : item instanceof NativeAdItem ? TYPE_NATIVE : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != TYPE_ITEM) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }
        return createViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) bind(holder, position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class EmptyItem {
    }

    public static class NativeAdItem {
    }

    public static class NativeAdSettings {
        public void setBgdColor(int color) {
        }

        public void setTitleColor(int color) {
        }

        public void setCtaTextColor(int color) {
        }

        public void setCtaBgdColor(int color) {
        }

        public void setCtaStrokeColor(int color) {
        }

        public void setRadius(boolean radius) {
        }

        public void setStroke(boolean stroke) {
        }
    }
}
