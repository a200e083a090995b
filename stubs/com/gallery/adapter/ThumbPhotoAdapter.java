/*
 * Stand-in for the photo picker library's thumbnail adapter: square cells, each showing its photo
 * decoded at about the cell's size. IItemsListener is what the picker tells the activity.
 */
package com.gallery.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gallery.model.Photo;

import java.util.List;

public class ThumbPhotoAdapter extends BaseAdapter {
    public interface IItemsListener {
        void itemClick(Object object);
        void itemSelected(Object object);
        void itemDeselected(Object object);
        void itemMaxReached(Object object);
        void itemNumOverflow(Object object);
        void itemSingleClicked(Object item);
        void allSelected();
        void allSelectedFromGallery();
        void allSelectedFromResources();
        void optionsReady();
        void dataReady();
    }

    private final List<Photo> photos;
    private final int thumbSize;

    public ThumbPhotoAdapter(List<Photo> photos, int thumbSize) {
        this.photos = photos;
        this.thumbSize = thumbSize;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Photo getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView thumb = (ImageView) convertView;
        if (thumb == null) {
            thumb = new ImageView(parent.getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        thumb.setImageBitmap(decodeThumb(getItem(position).getPath()));
        return thumb;
    }

    private Bitmap decodeThumb(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / thumbSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
