/*
 * Tests how the editor places a photo and how the image helpers decode and rotate it. The photo
 * helper writes a JPEG to external storage, blue with a red top half, and stamps it with the given
 * EXIF orientation. Each editor test opens that file with TestApp.openEditor. The touch helper
 * builds multi-pointer MotionEvents and dispatches them to the ImageArea, and assertPlacement
 * reads the static last position, scale and angle that ImageArea keeps. The last test calls
 * ImageHelper and ExifUtil directly.
 */
package com.selvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.MotionEvent;

import com.selvinex.aplication.template.R;
import com.selvinex.customComponents.ImageArea;
import com.selvinex.helpers.ExifUtil;
import com.selvinex.helpers.ImageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class EditorPhotoTest {
    private ImageArea image;

    /** A JPEG, red on top, blue below, with the EXIF orientation. */
    private static File photo(int width, int height, String orientation) throws Exception {
        // Every call writes the same file name and overwrites the previous photo. The orientation
        // loop relies on this by passing the path of the first photo.
        File file = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLUE);
        // Clipping to the top half before the second fill leaves the lower rows blue; at height
        // 512, rows 0 to 255 are red.
        canvas.clipRect(0, 0, width, height / 2);
        canvas.drawColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The tag is added after compressing, so the pixels stay stored unrotated and only the tag
        // says how to show them.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
        exif.saveAttributes();
        return file;
    }

    @Test
    public void editorShowsPhotoUprightCoveringPicture() throws Exception {
        // EXIF 6: turned a quarter clockwise, the red top goes right.
        image = TestApp.openEditor(photo(1024, 512, "6")).get().findViewById(com.cms.R.id.image);
        // 1024x512 turned upright is 512x1024. The shown 128x256 keeps that 1:2 ratio at a quarter
        // of the size.
        assertEquals(128, image.getLastImage().getWidth());
        assertEquals(256, image.getLastImage().getHeight());
        Bitmap screen = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(screen));
        // Turned, blue ends up on the left and red on the right. Each corner is sampled just
        // inside the picture bounds, so top left must read blue and bottom right red.
        int topLeft = screen.getPixel(1, 1);
        int bottomRight = screen.getPixel((int) image.myWidth - 2, (int) image.myHeight - 2);
        assertTrue(Color.blue(topLeft) - Color.red(topLeft) > 150);
        assertTrue(Color.red(bottomRight) - Color.blue(bottomRight) > 150);
    }

    /** xy: x and y of each finger. */
    private boolean touch(int action, float... xy) {
        // Each pair of floats is one finger; an odd trailing value is dropped by the integer
        // division.
        int fingers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Pointer ids equal the array index, so after the first finger lifts, the remaining finger
        // is sent with id 0. Down time and event time are 0, and x and y precision are 1.
        return image.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void assertPlacement(float x, float y, float scale, float angle) {
        // Positions are compared within 0.01 px; scale and angle in radians within 0.001.
        assertEquals(x, ImageArea.lastX, 0.01);
        assertEquals(y, ImageArea.lastY, 0.01);
        assertEquals(scale, ImageArea.lastScaleX, 0.001);
        assertEquals(angle, ImageArea.lastAngle, 0.001);
    }

    @Test
    public void touchDragsPinchesTurnsAndKeepsRejectedMovesOut() throws Exception {
        image = TestApp.openEditor(photo(1024, 512, "1")).get().findViewById(com.cms.R.id.image);
        // The starting placement is whatever the editor chose for this photo, so every step below
        // is checked relative to it.
        float x = ImageArea.lastX, y = ImageArea.lastY, scale = ImageArea.lastScaleX;

        // The view must consume ACTION_DOWN, or Android would send it no later events of the
        // gesture.
        assertTrue(touch(MotionEvent.ACTION_DOWN, x, y));
        touch(MotionEvent.ACTION_MOVE, x + 30, y + 20);
        touch(MotionEvent.ACTION_UP, x + 30, y + 20);
        // x and y are advanced here so later steps start from the dragged position; a one-finger
        // drag leaves the angle at 0.
        assertPlacement(x += 30, y += 20, scale, 0);
        assertFalse(ImageArea.isImageSelected);

        // two fingers 80 px apart across, then 120 px down: x1.5, a quarter turn
        float turn = (float) Math.PI / 2;
        touch(MotionEvent.ACTION_DOWN, x - 40, y);
        // The pointer index 1 shifted into the action bits tells which pointer went down.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 40, y, x + 40, y);
        touch(MotionEvent.ACTION_MOVE, x, y - 60, x, y + 60);
        // The midpoint of the two fingers is (x, y) both before and after the move, so the
        // position stays where it was.
        assertPlacement(x, y, scale *= 1.5f, turn);
        // the first finger lifts: the second drags on without a jump
        touch(MotionEvent.ACTION_POINTER_UP, x, y - 60, x, y + 60);
        touch(MotionEvent.ACTION_MOVE, x + 10, y + 60);
        touch(MotionEvent.ACTION_UP, x + 10, y + 60);
        // The remaining finger went from (x, y + 60) to (x + 10, y + 60), and only that 10 px step
        // is applied, not a jump to where the old midpoint was.
        assertPlacement(x += 10, y, scale, turn);

        // rejected far off the screen; the next move goes on from where it stayed
        touch(MotionEvent.ACTION_DOWN, x, y);
        // The event is still consumed, but the placement does not move. The next move, at +2010,
        // lands 10 px from the kept position, which shows the step is taken from the last event
        // even when that event was rejected.
        assertTrue(touch(MotionEvent.ACTION_MOVE, x + 2000, y));
        assertPlacement(x, y, scale, turn);
        touch(MotionEvent.ACTION_MOVE, x + 2010, y);
        assertPlacement(x + 10, y, scale, turn);
    }

    @Test
    public void photoTooSmallToFitKeepsLastPlacementVisibleAndDraggable() throws Exception {
        // 40 px would need more than 6x to cover the picture: the placement of the last photo stays
        ImageArea.lastX = ImageArea.lastY = 100;
        // Seeds the static placement that the editor is expected to keep: (100, 100) at scale 1,
        // angle 0.
        ImageArea.lastScaleX = ImageArea.lastScaleY = 1;
        ImageArea.lastAngle = 0;
        image = TestApp.openEditor(photo(40, 40, "1")).get().findViewById(com.cms.R.id.image);
        Bitmap screen = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(screen));
        // A pixel 10 px above the placement point falls in the red top half of the 40x40 photo
        // drawn at scale 1.
        assertTrue(Color.red(screen.getPixel(100, 90)) > 150);
        assertTrue(touch(MotionEvent.ACTION_DOWN, 100, 100));
        touch(MotionEvent.ACTION_MOVE, 130, 120);
        // A touch on the kept photo drags it: (100, 100) to (130, 120) moves the placement by (30,
        // 20) with scale and angle unchanged.
        assertPlacement(130, 120, 1, 0);
    }

    @Test
    public void sampleSizeAndEveryExifOrientation() throws Exception {
        // Sample 4, the largest power of two keeping both sides at least 200 (not 2 or 8).
        File file = photo(1000, 800, "1");
        // With sample 8 the height would be 100, below 200; with 4 it is exactly 200, so a side
        // equal to the requested size is accepted.
        Bitmap decoded = ImageHelper.decodeSampledBitmapFromResource(file.getPath(), 200, 200);
        assertEquals(250, decoded.getWidth());
        assertEquals(200, decoded.getHeight());
        // Orientation 1 needs no change, so the same bitmap instance comes back rather than a
        // copy.
        assertSame(decoded, ExifUtil.rotateBitmap(file.getPath(), decoded));

        // Orientations 1 to 8: the source pixel (x, y) shown top left, and the width.
        int[][] expected = {{0, 0, 3}, {2, 0, 3}, {2, 1, 3}, {0, 1, 3}, {0, 0, 2}, {0, 1, 2}, {2, 1, 2}, {2, 0, 2}};
        // Each row is {source x, source y, resulting width}. For example, orientation 6 turns the
        // 3x2 source to 2 wide and puts the source's bottom-left pixel (0, 1) at top left.
        for (int orientation = 1; orientation <= 8; orientation++) {
            // The shared file is rewritten only to change its tag; the bitmap that gets rotated is
            // the 3x2 source built below.
            photo(4, 4, "" + orientation);
            Bitmap source = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
            for (int i = 0; i < 6; i++) {
                // Pixel i sits at (i % 3, i / 3), with red 100 per column and green 100 per row,
                // so a colour names its source position; for example, i = 4 is (1, 1), rgb(100,
                // 100, 0).
                source.setPixel(i % 3, i / 3, Color.rgb(i % 3 * 100, i / 3 * 100, 0));
            }
            Bitmap upright = ExifUtil.rotateBitmap(file.getPath(), source);
            int[] e = expected[orientation - 1];
            assertEquals(Color.rgb(e[0] * 100, e[1] * 100, 0), upright.getPixel(0, 0));
            assertEquals(e[2], upright.getWidth());
        }
    }
}
