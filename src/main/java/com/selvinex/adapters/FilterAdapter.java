/*
 * Shows filter previews in a RecyclerView list, where each data item is an Integer filter number
 * that is turned into a drawable when bound. The constructor can build one set of layout params,
 * and every holder applies that same set to its inflated item_frame view. bind passes the position
 * to the holder's setData, which loads the image and attaches a click listener. The listener
 * reports the filter number through the interface set with setFiterInterface, and taps do nothing
 * until one is set.
 */
package com.selvinex.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvinex.aplication.template.R;

import java.util.ArrayList;

public class FilterAdapter extends AdapterWithNative {

    public interface FilterAdapterInterface {

        void onClickFilter(int filterNr);
    }

    private FilterAdapterInterface mFilterAdapterInterface;

    /**
     * Shared by every holder; stays null when itemWidth is not positive, so the layout's own
     * params are kept.
     */
    FrameLayout.LayoutParams  params;

    public FilterAdapter(Activity c, int itemWidth, ArrayList<Object> items, NativeAdSettings nativeAdSettings, boolean initList) {

        super(c, items, nativeAdSettings, initList, itemWidth);

        if (itemWidth > 0)  {
            // Width is itemWidth times 1.503, truncated to an int, so 100 gives 150; height fills
            // the parent.
            params = new FrameLayout.LayoutParams((int) (itemWidth * 1.503f), ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }

    public void setFiterInterface(FilterAdapterInterface filterAdapterInterface) {
        this.mFilterAdapterInterface = filterAdapterInterface;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(final LayoutInflater inflater, final ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_frame, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void bind( final RecyclerView.ViewHolder holder, final int position) {
        ((UniversalHolder) holder).setData(position);
    }

    public class ViewHolder extends UniversalHolder {

        private ImageView imagePreview;

        ViewHolder(View itemView) {
            super(itemView);

            this.imagePreview = itemView.findViewById(R.id.imagePreview);

            if (params != null) {
                itemView.setLayoutParams(params);
            }
        }

        @Override
        public boolean setData(int position) {
            // A position at or past the data size gets no image or listener, but setData still
            // returns true.
            if (position < mData.size()) {
                int filterNr = (Integer) mData.get(position);

                // Filter number 3 resolves to the drawable named filter_3; getIdentifier returns 0
                // when no such resource exists.
                int id = mActivity.getResources().getIdentifier("filter_" + filterNr , "drawable", mActivity.getPackageName());
                imagePreview.setImageResource(id);

                imagePreview.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mFilterAdapterInterface != null) {
                            mFilterAdapterInterface.onClickFilter((Integer) mData.get(position));
                        }
                    }
                });

            }

            return true;
        }
    }
}
