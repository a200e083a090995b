/* SKELETON: photo picker stand-in, to be written (issue 4). */
package com.gallery.adapter;

public class ThumbPhotoAdapter {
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
}
