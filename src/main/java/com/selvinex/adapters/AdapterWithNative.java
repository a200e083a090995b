/*
 * Adapts a mixed list for a RecyclerView, where each entry's class picks one of three view types.
 * Plain entries are created and bound by the subclass. EmptyItem entries become zero-sized views,
 * and NativeAdItem entries become FrameLayout slots that are refilled with an ad on every bind.
 * Each ad is requested from the ad service for the action ID in the cms_native string and wrapped
 * in a container that matches its network. It is then laid out from native_ad_item, coloured from
 * the shared NativeAdSettings and reported as used. The item count, types and binds are all read
 * from the list handed to the constructor.
 */
package com.selvinex.adapters;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cms.CMSMain;
import com.cms.helpers.CMSHelperFunctions;
import com.cms.models.ads.CMSAd;
import com.cms.models.ads.CMSAdAdmob;
import com.cms.models.ads.CMSAdFacebook;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.selvinex.aplication.template.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * List adapter whose items may be slots: an EmptyItem takes no room, a NativeAdItem shows the ad
 * service's native ad, styled by the NativeAdSettings. Every other item is left to the subclass.
 */
public abstract class AdapterWithNative extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType; only TYPE_ITEM is ever passed on to the
     * subclass's createViewHolder.
     */
    private static final int TYPE_ITEM = 0, TYPE_EMPTY = 1, TYPE_NATIVE = 2;

    /**
     * The list is the one given to the constructor, so later changes to it by a caller are what
     * the adapter shows once it is notified.
     */
    protected ArrayList<Object> mData;
    protected Activity mActivity;
    private NativeAdSettings mNativeAdSettings;
    /**
     * Width in pixels from which the ad slot's width is derived; zero or less leaves the slot at
     * wrap_content.
     */
    private int mItemWidth;

    // initList: both callers pass false and hand over a list that is already filled.
    public AdapterWithNative(Activity activity, ArrayList<Object> data, NativeAdSettings nativeAdSettings, boolean initList, int itemWidth) {
        mActivity = activity;
        mData = data;
        mNativeAdSettings = nativeAdSettings;
        mItemWidth = itemWidth;
    }

    public abstract RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    public abstract void bind(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        Object item = mData.get(position);
        // The type depends only on the entry's class, so a null entry or any other object counts
        // as TYPE_ITEM and goes to the subclass.
        return item instanceof EmptyItem ? TYPE_EMPTY : item instanceof NativeAdItem ? TYPE_NATIVE : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            // The subclass inflates and returns its own holder; the viewType it receives here is
            // always TYPE_ITEM.
            return createViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
        }
        View slot;
        if (viewType == TYPE_EMPTY) {
            slot = new View(parent.getContext());
            // A 0x0 size makes an EmptyItem position take no room in the list.
            slot.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        } else {
            slot = new FrameLayout(parent.getContext());
            // The slot width is mItemWidth * 1.503 truncated to int, so 200 px gives 300; the
            // height fills the parent.
            slot.setLayoutParams(new RecyclerView.LayoutParams(mItemWidth > 0 ? (int) (mItemWidth * 1.503f)
                    : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // An anonymous holder is enough, because binding reaches the slot through holder.itemView.
        return new RecyclerView.ViewHolder(slot) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_ITEM) {
            bind(holder, position);
        } else if (type == TYPE_NATIVE) {
            // Each bind of a native slot clears it and asks for an ad again, so a recycled slot
            // never keeps the ad it showed before.
            showNativeAd((ViewGroup) holder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private void showNativeAd(ViewGroup slot) {
        // Clearing first keeps a reused slot at one ad at most, and leaves it empty if no ad comes
        // back.
        slot.removeAllViews();
        CMSAd ad = CMSMain.getNativeAdForActionID(mActivity, mActivity.getString(R.string.cms_native));
        if (ad == null) {
            // With no ad available the slot stays empty but keeps the size set in
            // onCreateViewHolder.
            return;
        }
        // container type depends on the ad network
        ViewGroup adLayout = ad instanceof CMSAdFacebook ? new NativeAdLayout(mActivity)
                : ad instanceof CMSAdAdmob ? new UnifiedNativeAdView(mActivity) : new RelativeLayout(mActivity);
        // Inflating with attach true puts the layout inside the network's container, which the
        // findViewById calls below then search.
        LayoutInflater.from(mActivity).inflate(R.layout.native_ad_item, adLayout, true);
        RelativeLayout mediaContainer = adLayout.findViewById(R.id.mediaContainer);
        TextView title = adLayout.findViewById(R.id.nativeTitle);
        TextView cta = adLayout.findViewById(R.id.nativeCTA);

        NativeAdSettings settings = mNativeAdSettings;
        GradientDrawable ctaBackground = new GradientDrawable();
        // A 5 dp corner radius is applied only when radius is set; otherwise the button background
        // has square corners.
        if (settings.radius) {
            ctaBackground.setCornerRadius(CMSHelperFunctions.convertDpToPixel(5, mActivity));
        }
        ctaBackground.setColor(settings.ctaBgdColor);
        if (settings.stroke) {
            // A 3 dp outline in ctaStrokeColor is drawn only when stroke is set.
            ctaBackground.setStroke((int) CMSHelperFunctions.convertDpToPixel(3, mActivity), settings.ctaStrokeColor);
        }
        cta.setBackground(ctaBackground);
        cta.setTextColor(settings.ctaTextColor);
        title.setTextColor(settings.titleColor);
        adLayout.setBackgroundColor(settings.bgdColor);

        // The ad object receives the container and the title, call-to-action, media and label
        // views to fill; title, call-to-action and media are also passed together as a list.
        ad.prepareNativeAdView(mActivity, adLayout, null, mediaContainer, title, cta,
                (RelativeLayout) adLayout.findViewById(R.id.nativeAdLabelContainer),
                (RelativeLayout) adLayout.findViewById(R.id.nativeMustIncludeContainer),
                Arrays.asList(title, cta, mediaContainer));
        // The container joins the slot only after preparation, and nativeAdUsed is reported only
        // for an ad that was actually placed.
        slot.addView(adLayout);
        CMSMain.nativeAdUsed(mActivity, ad.getAdID());
    }

    /**
     * Marker entry whose position in mData yields a zero-sized view.
     */
    public static class EmptyItem {
    }

    /**
     * Marker entry whose position in mData becomes a native ad slot.
     */
    public static class NativeAdItem {
    }

    /**
     * Colours are packed ARGB ints, read on every ad bind; a colour never set stays 0, which is
     * fully transparent, and unset flags stay false.
     */
    public static class NativeAdSettings {
        private int bgdColor, titleColor, ctaTextColor, ctaBgdColor, ctaStrokeColor;
        private boolean radius, stroke;

        public void setBgdColor(int color) {
            bgdColor = color;
        }

        public void setTitleColor(int color) {
            titleColor = color;
        }

        public void setCtaTextColor(int color) {
            ctaTextColor = color;
        }

        public void setCtaBgdColor(int color) {
            ctaBgdColor = color;
        }

        public void setCtaStrokeColor(int color) {
            ctaStrokeColor = color;
        }

        public void setRadius(boolean radius) {
            this.radius = radius;
        }

        public void setStroke(boolean stroke) {
            this.stroke = stroke;
        }
    }
}
