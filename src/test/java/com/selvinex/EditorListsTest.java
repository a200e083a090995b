/*
 * Tests the editor's frames and filters lists in landscape with native graphics. Before each test
 * a 300x200 gradient PNG is written to external storage, opened with TestApp.openEditor, and an
 * immutable copy of the shown bitmap is kept as a baseline. AsyncTask background work runs inline,
 * so filter results are ready once the main looper is advanced. Each test opens a list by tapping
 * its button, reads rows through their view holders and moves time with idle.
 */
package com.selvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvinex.aplication.template.R;
import com.selvinex.customComponents.ImageArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorListsTest {
    private EditorActivity editor;
    private ImageArea image;
    private Bitmap original;

    @Before
    public void openEditorFromHome() throws Exception {
        // Running AsyncTask background work on the calling thread leaves only the result delivery
        // on the main looper, which idle then runs. Without this, the assertions would still see
        // the old image.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                // Red rises with x and green with y, so the picture is not uniform. For example,
                // pixel (150, 100) gets red 150*255/299 = 127 and green 100*255/199 = 128, with
                // blue fixed at 128.
                photo.setPixel(x, y, Color.rgb(x * 255 / 299, y * 255 / 199, 128));
            }
        }
        File file = new File(Environment.getExternalStorageDirectory(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor = TestApp.openEditor(file).get();
        image = editor.findViewById(R.id.image);
        // The copy keeps the starting pixels, so later asserts can compare filter results against
        // them.
        original = image.getLastImage().b.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Test
    public void framesButtonListsNoFrameThenFramesAndSetsTheTappedOne() {
        RecyclerView list = open(R.id.okvir, R.id.framesList);
        // Expected previews by position: 0 is the no-frame entry, and a 0 marks the slot that the
        // ad test later finds filled with a native ad. Until then that slot has zero width.
        int[] expected = {R.drawable.filter_0, R.drawable.frame_1, 0, R.drawable.frame_2, R.drawable.frame_3};
        assertEquals(expected.length, list.getAdapter().getItemCount());
        for (int i = 0; i < expected.length; i++) {
            View item = item(list, i);
            if (expected[i] == 0) {
                assertEquals(0, item.getWidth());
            } else {
                ImageView preview = item.findViewById(R.id.imagePreview);
                assertEquals(expected[i], shadowOf(preview.getDrawable()).getCreatedFromResId());
            }
        }
        View frame = editor.findViewById(R.id.Frame);
        // Position 3 is frame_2 in the table above, and its big_frame_2 becomes the Frame view's
        // background. Tapping position 0 then clears the background to null.
        item(list, 3).findViewById(R.id.imagePreview).performClick();
        assertEquals(R.drawable.big_frame_2, shadowOf(frame.getBackground()).getCreatedFromResId());
        item(list, 0).findViewById(R.id.imagePreview).performClick();
        assertNull(frame.getBackground());
    }

    @Test
    public void filtersButtonRunsTheTappedFilterFromTheOriginal() {
        RecyclerView list = open(R.id.filters, R.id.filtersList);
        // 24 matches the no-filter entry, the twenty filters run below and the three ad slots at
        // 2, 9 and 16 checked in the ad test.
        assertEquals(24, list.getAdapter().getItemCount());
        assertEquals(0, item(list, 2).getWidth());
        item(list, 1).findViewById(R.id.imagePreview).performClick();
        // A zero idle runs only what is already due, here the filter's result delivery.
        idle(0);
        Bitmap grey = image.getLastImage().b;
        assertFalse(grey.sameAs(original));
        int c = grey.getPixel(150, 100);
        // The filter at position 1 must give equal red, green and blue at the centre pixel.
        assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
        item(list, 0).findViewById(R.id.imagePreview).performClick();
        idle(0);
        // The no-filter entry restores pixels equal to the baseline, so a filter is not stacked on
        // the previous one.
        assertTrue(image.getLastImage().b.sameAs(original));
    }

    @Test
    public void serviceNativeAdFillsTheListSlotsAndBannerCoversNoButton() {
        View banner = editor.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        int[] save = new int[2], ad = new int[2];
        editor.findViewById(R.id.save).getLocationInWindow(save);
        banner.getLocationInWindow(ad);
        // The save button's bottom edge must be at or above the banner's top in window
        // coordinates.
        assertTrue(save[1] + editor.findViewById(R.id.save).getHeight() <= ad[1]);
        // Gives the ad service a second of looper time to deliver its native ad before the lists
        // are opened.
        idle(1000);
        RecyclerView filters = open(R.id.filters, R.id.filtersList);
        for (int position : new int[]{2, 9, 16}) {
            // Scrolling and idling lays the row out. Without this,
            // findViewHolderForAdapterPosition would return null and item would throw.
            filters.scrollToPosition(position);
            idle(0);
            TextView title = item(filters, position).findViewById(R.id.nativeTitle);
            assertEquals("Sponsored", title.getText().toString());
            // A filled ad slot must be as wide as the tile just before it.
            assertEquals(item(filters, position - 1).getWidth(), item(filters, position).getWidth());
        }
        TextView title = item(open(R.id.okvir, R.id.framesList), 2).findViewById(R.id.nativeTitle);
        assertEquals("Sponsored", title.getText().toString());
    }

    @Test
    public void everyFilterKeepsTheSizeAndChangesThePhotoButNotTheOriginal() {
        // Filters are picked by number through onClickFilter rather than by list position, so ad
        // slots do not shift them.
        for (int filter = 1; filter <= 20; filter++) {
            editor.onClickFilter(filter);
            idle(0);
            ImageArea.Img img = image.getLastImage();
            assertEquals(original.getWidth(), img.b.getWidth());
            assertEquals(original.getHeight(), img.b.getHeight());
            assertFalse("filter " + filter, img.b.sameAs(original));
            // The image's originalBitmap must still equal the baseline, which shows each filter
            // leaves it untouched.
            assertTrue(img.originalBitmap.sameAs(original));
        }
    }

    /**
     * Advances the looper 600 ms so delayed work started by the tap has run before visibility is
     * checked.
     */
    private RecyclerView open(int button, int listId) {
        editor.findViewById(button).performClick();
        idle(600);
        RecyclerView list = editor.findViewById(listId);
        assertEquals(View.VISIBLE, list.getVisibility());
        return list;
    }

    /**
     * Throws NullPointerException if the position has no bound holder, for example when the row is
     * not laid out.
     */
    private static View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task due by then.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
