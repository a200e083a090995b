/*
 * Stand-in for the photo picker library's view: lists the image files under the external
 * storage's DCIM and Pictures folders in a grid and reports a tapped photo to the activity that
 * holds it, which implements ThumbPhotoAdapter.IItemsListener. It shows no native ads.
 */
package com.gallery.views;

import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.gallery.adapter.ThumbPhotoAdapter;
import com.gallery.model.NativeSettings;
import com.gallery.model.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomPickPhotoView extends FrameLayout {
    public enum TYPE { GALLERY_WITH_IMAGES }

    public interface IProgressSetter {
        void startProgressBar();
        void stopProgressBar();
    }

    private IProgressSetter progressSetter;

    public CustomPickPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressSetter(IProgressSetter progressSetter) {
        this.progressSetter = progressSetter;
    }

    // Of the library's options the stand-in uses the column count; it always picks one photo.
    public void setup(TYPE type, Object resources, int option1, int columns, int mode, int maxPick, boolean option2,
                      int option3, int option4, int option5, int option6, int option7) {
        progressSetter.startProgressBar();
        List<Photo> photos = new ArrayList<>();
        File[] folders = Environment.getExternalStorageDirectory().listFiles();
        if (folders != null) {
            for (File folder : folders) {
                if (folder.getName().equalsIgnoreCase(Environment.DIRECTORY_DCIM)
                        || folder.getName().equalsIgnoreCase(Environment.DIRECTORY_PICTURES)) {
                    findPhotos(folder, photos);
                }
            }
        }
        GridView grid = new GridView(getContext());
        grid.setNumColumns(columns);
        grid.setAdapter(new ThumbPhotoAdapter(photos, getResources().getDisplayMetrics().widthPixels / columns));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((ThumbPhotoAdapter.IItemsListener) getContext()).itemSingleClicked(parent.getItemAtPosition(position));
            }
        });
        addView(grid);
        progressSetter.stopProgressBar();
    }

    private static void findPhotos(File folder, List<Photo> photos) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isHidden()) {
                continue;
            }
            if (file.isDirectory()) {
                findPhotos(file, photos);
            } else if (file.getName().matches("(?i).+\\.(jpe?g|png|webp)")) {
                photos.add(new Photo(file.getPath()));
            }
        }
    }

    public void setNativeSettings(NativeSettings nativeSettings) {
    }

    public void refreshNativeAds(boolean show, String actionID) {
    }

    public void stop() {
    }

    public void onNativeClick(String actionID) {
    }
}
