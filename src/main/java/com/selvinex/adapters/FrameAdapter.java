/*
 * Shows frame thumbnails in a RecyclerView list, where each data item is a Constants.MyFrame and
 * its frameSmallRes image is displayed. Item sizing and the path from bind to the holder's setData
 * work as in the filter list. One params object is shared by all holders when itemWidth is
 * positive. A tap sends big_ plus the frame's name to the listener set with
 * setFrameAdapterInterface, and taps are ignored until a listener is set.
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
import com.selvinex.helpers.Constants;

import java.util.ArrayList;

public class FrameAdapter extends AdapterWithNative {

    public interface FrameAdapterInterface {
        void onClick(String frameName);
    }

    private FrameAdapterInterface mFrameAdapterInterface;

    /**
     * Stays null for a non-positive itemWidth, so holders then keep the inflated layout's params.
     */
    FrameLayout.LayoutParams  params;

    public FrameAdapter(Activity c, int itemWidth, ArrayList<Object> items, NativeAdSettings nativeAdSettings, boolean initList) {
        super(c, items, nativeAdSettings, initList, itemWidth);

        if (itemWidth > 0)  {
            // Width is itemWidth times 1.503, truncated to an int, so 200 gives 300; height
            // matches the parent.
            params = new FrameLayout.LayoutParams((int) (itemWidth * 1.503f), ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }

    public void setFrameAdapterInterface(FrameAdapterInterface frameAdapterInterface) {
        this.mFrameAdapterInterface = frameAdapterInterface;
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
            // The item at the bound position must be a MyFrame for this cast to succeed.
            final Constants.MyFrame myFrame = (Constants.MyFrame) mData.get(position);

            imagePreview.setImageResource(myFrame.frameSmallRes);

            imagePreview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (mFrameAdapterInterface != null) {
                        // For a frame named x the listener receives big_x, not the thumbnail's
                        // name.
                        mFrameAdapterInterface.onClick("big_" + myFrame.frameName);
                    }
                }
            });

            return true;
        }
    }
}
