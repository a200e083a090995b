/*
 * Shows a stack of photo layers that the user can drag, scale and rotate with touch, then keeps
 * only the pixels where an optional mask bitmap is opaque. MultiTouchController calls back into
 * getDraggableObjectAtPoint, selectObject, getPositionAndScale and setPositionAndScale, and each
 * accepted move is stored in an Img and followed by a redraw. List order is z-order: layers are
 * drawn first to last and hit-tested last to first, and selecting a layer moves it to the end. The
 * static last* fields hold the most recent accepted or selected placement, so every instance
 * shares them; they restore rejected moves and can seed the next added image. setWidth and
 * setHeight should run before addImage, because load centres and fits the image using myWidth and
 * myHeight.
 */
package com.selvinex.customComponents;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.selvinex.helpers.ExifUtil;
import com.selvinex.helpers.ImageHelper;
import com.selvinex.helpers.MultiTouchController;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * View that draws Imgs.
 */
public class ImageArea extends View implements MultiTouchController.MultiTouchObjectCanvas<ImageArea.Img> {
    /**
     * Flag for allowing or disallowing individual x and y dimension scaling.
     */
    private static final int UI_MODE_ANISOTROPIC_SCALE = 2;
    /**
     * Flag for allowing or disallowing rotation.
     */
    private static final int UI_MODE_ROTATE = 1;

    public static final int TYPE_PHOTO = 1;

    /**
     * Overwritten by setScale with a tenth of the screen width minus 10 px, for example 98 on a
     * 1080 px wide screen.
     */
    private static float SCREEN_MARGIN = 100.0f;
    /**
     * When true, the next image's first load takes the static last* placement instead of centring,
     * and the flag is then cleared.
     */
    public static boolean lookAtLastValues = false;
    /**
     * While true, setPos skips both the screen-margin check and the 0.1 to 6 scale range check.
     */
    public boolean firstInit = false;

    /**
     * Created once in onSizeChanged, over a bitmap the size of the view.
     */
    public Canvas mCanvas;

    /**
     * Index order is z-order: the last element is drawn on top and is hit-tested first.
     */
    public ArrayList<Img> images = new ArrayList<>();

    public float myWidth;
    public float myHeight;
    public static boolean isImageSelected = false;
    int currentImageId = -1;
    /**
     * Incremented before each new Img is built, so the first image gets id 1.
     */
    int nextImageID = 0;

    /**
     * Drawn over the view's content with DST_IN, so content stays only where the mask has alpha.
     */
    Bitmap mFinalMask;

    /**
     * Screen density, enlarged on big screens; load uses it to size the decode target as 125 *
     * scale pixels.
     */
    float scale = 0.0f;

    //listener for callback, needed to inform about selected image ID
    OnSelectInterface listener;

    //used to keep settings of last image
    public static float lastX = 0;
    public static float lastY = 0;
    public static float lastScaleX = 1.0f;
    public static float lastScaleY = 1.0f;
    public static float lastAngle = 0;

    /**
     * Static, so only the first ImageArea to be sized gets mCanvas until this is set back to true.
     */
    public static boolean firstCanvasInit = true; //flag when canvas is drawing for first time

    Paint mPaint;
    Context context;
    //flag for current settings: rotation allowed
    private int UIMode = ImageArea.UI_MODE_ROTATE;

    /**
     * The controller calls back into this view through the MultiTouchObjectCanvas methods below.
     */
    private MultiTouchController<Img> multiTouchController = new MultiTouchController<>(this);
    private MultiTouchController.PointInfo currTouchPoint = new MultiTouchController.PointInfo();

    /**
     * Every other constructor chains here, so setScale and createPaint always run at least once.
     */
    public ImageArea(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setScale();
        mPaint = createPaint();

    }

    public ImageArea(Context context) {
        this(context, null);
        this.context = context;
        mPaint = createPaint();

    }

    /**
     * Example: 1080x1920 px at 480 dpi with density 3.0 gives a diagonal of about 2203 px, or 4.6
     * in, so scale stays 3.0; 1600x2560 at 320 dpi with density 2.0 gives about 9.4 in, so scale
     * becomes 4.0.
     */
    public void setScale() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        //calculate screen diagonal in pixels
        double x = Math.sqrt(displayMetrics.widthPixels * displayMetrics.widthPixels + displayMetrics.heightPixels * displayMetrics.heightPixels);

        //calculate screen diagonal in inches
        double inch = x / displayMetrics.densityDpi;

        scale = displayMetrics.density;

        //bigger screens get a bigger scale factor for the decoded image size
        if (inch > 9) {
            scale *= 2.0f;
        } else if (inch > 6) {
            scale *= 1.5f;
        }

        //calculate screen margin 10%
        SCREEN_MARGIN = displayMetrics.widthPixels / 10 - 10;

    }

    public ImageArea(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
        this.context = context;
        setScale();
        mPaint = createPaint();

    }

    public void setWidth(float width) {
        myWidth = width;
    }

    public void setHeight(float height) {
        myHeight = height;
    }

    /**
     * ANTI_ALIAS_FLAG is cleared again by setAntiAlias(false); bitmap filtering stays on so scaled
     * images are smoothed.
     */
    private Paint createPaint() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setAntiAlias(false);
        p.setFilterBitmap(true);
        p.setDither(false);

        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only TYPE_PHOTO layers are drawn, but layers of other types stay in the list and can
        // still be hit-tested.
        if (images != null) {
            int N = images.size();
            for (int i = 0; i < N; i++) {
                if (images.get(i).resourceType == TYPE_PHOTO)
                    images.get(i).draw(canvas);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas c) {
        // The hardware layer gives DST_IN a destination that holds only this view's pixels, so the
        // mask cuts the view's own content rather than what lies beneath the window.
        setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
        super.dispatchDraw(c);
        if (mFinalMask != null && mPaint != null) {
            // The xfermode is set only for the mask draw and then cleared, because mPaint is also
            // used as the layer paint.
            mPaint.setXfermode(mPorterDuffXferMode);
            c.drawBitmap(mFinalMask, 0.0f, 0.0f, mPaint);
            mPaint.setXfermode(null);
        }
    }

    private PorterDuffXfermode mPorterDuffXferMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // All touch handling goes to the controller; its return value decides whether the event is
        // consumed.
        return multiTouchController.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (ImageArea.firstCanvasInit) {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(bitmap);
            ImageArea.firstCanvasInit = false;
        }
    }

    @Override
    public Img getDraggableObjectAtPoint(MultiTouchController.PointInfo touchPoint) {
        int n = images.size();
        float x = touchPoint.getX();
        float y = touchPoint.getY();
        for (int i = n - 1; i >= 0; i--) {
            Img im = images.get(i);
            if (im.containsPoint(x, y)) {
                return im;
            }
        }
        return null;
    }

    @Override
    public void selectObject(Img img, MultiTouchController.PointInfo touchPoint) {

        currTouchPoint.set(touchPoint);

        if (img != null) {//place current selected image on top of the others
            currentImageId = img.id;
            if (listener != null) {
                listener.onSelectImage(currentImageId);
            }

            // Removing and re-adding moves the layer to the end of the list, so it is drawn on top
            // and hit-tested first.
            images.remove(img);
            images.add(img);

            //backup params used to introduce default settings for new images
            lastX = img.getCenterX();
            lastY = img.getCenterY();
            lastScaleX = img.getScaleX();
            lastScaleY = img.getScaleY();
            lastAngle = img.getAngle();

            isImageSelected = true;
        }
        invalidate();
    }

    public Img getLastImage() {
        if (images.size() > 0)
            return images.get(images.size() - 1);
        else
            return null;
    }

    /**
     * The layer is unloaded before it is removed, so its bitmaps are recycled.
     */
    public void removeLastImage() {
        if (images != null && images.size() > 0) {
            images.get(images.size() - 1).unload();
            images.remove(images.size() - 1);
            invalidate();
        }
    }

    /**
     * Every layer is unloaded, but unlike removeLastImage this method does not call invalidate.
     */
    public void removeAllImages() {
        if (images != null) {
            for (int i = images.size() - 1; i >= 0; i--) {
                images.get(i).unload();
                images.remove(i);
            }
            images.clear();
        }
    }

    @Override
    public void getPositionAndScale(Img img, MultiTouchController.PositionAndScale objPosAndScaleOut) {
        objPosAndScaleOut.set(img.getCenterX(), img.getCenterY(),
                (UIMode & ImageArea.UI_MODE_ANISOTROPIC_SCALE) == 0, (img.getScaleX() + img.getScaleY()) / 2,
                (UIMode & ImageArea.UI_MODE_ANISOTROPIC_SCALE) != 0, img.getScaleX(), img.getScaleY(),
                (UIMode & ImageArea.UI_MODE_ROTATE) != 0, img.getAngle());
    }

    @Override
    public boolean setPositionAndScale(Img img, MultiTouchController.PositionAndScale newImgPosAndScale, MultiTouchController.PointInfo touchPoint) {
        currTouchPoint.set(touchPoint);
        boolean ok = img.setPos(newImgPosAndScale);
        if (ok)
            invalidate();
        return ok;
    }

    /**
     * If myWidth is still 0, load computes a fit scale of 0, which setPos rejects, so the image
     * takes the last* placement instead.
     */
    public void addImage(String path, int type, Object characteristic) {

        nextImageID++;
        images.add(new Img(nextImageID, path, context.getResources(), type, characteristic));
        images.get(images.size() - 1).load(path);
        invalidate();

    }

    /**
     * One layer: a decoded bitmap plus its centre, per-axis scale, angle in radians and the
     * axis-aligned bounds used for drawing and hit tests.
     */
    public class Img {
        int width, height, displayWidth, displayHeight;
        private int id;
        public Drawable drawable;
        public Bitmap b;
        public Bitmap originalBitmap;
        float centerX, centerY, scaleX, scaleY, angle;
        float minX, maxX, minY, maxY;
        private boolean firstLoad = true;
        int resourceType;
        Object characteristic;
        boolean flipX;
        boolean flipY;
        int filterPosition;
        String path;

        Img(int id, String path, Resources res, int type, Object characteristic) {
            this.id = id;
            this.path = path;
            resourceType = type;
            this.characteristic = characteristic;

            flipX = false;
            flipY = false;
            originalBitmap = null;
            filterPosition = 38;

            getMetrics(res);
        }

        /**
         * Example: a 1080x1920 screen in portrait gives displayWidth 1080 and displayHeight 1920,
         * and in landscape the two values swap.
         */
        private void getMetrics(Resources res) {
            DisplayMetrics displayMetrics = res.getDisplayMetrics();
            displayWidth = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) : Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            displayHeight = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) : Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }

        /**
         * Guarded by firstLoad, so only the first call decodes and places the image; later calls
         * do nothing.
         */
        void load(String path) {

            if (firstLoad) {
                b = ImageHelper.decodeSampledBitmapFromResource(path, (int) (125 * scale + 0.5f), (int) (125 * scale + 0.5f));

                b = ExifUtil.rotateBitmap(path, b);

                drawable = new BitmapDrawable(getResources(), b);
                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();

                float startingX = myWidth / 2F;
                float startingY = myHeight / 2F;
                // The larger ratio makes the image cover the whole view. A 500x375 bitmap in a
                // 1080x1500 view gives max(2.16, 4.0) = 4.0, but a 100 px wide bitmap in a 1080 px
                // view gives 10.8, which setPos rejects unless firstInit is set.
                float fitScale = Math.max(myWidth / width, myHeight / height);

                // Cleared before setPos so that a rejected placement still counts as the one load.
                firstLoad = false;
                if (lookAtLastValues) {
                    //we have scale and angle values already
                    setPos(lastX, lastY, lastScaleX, lastScaleY, lastAngle);
                    lookAtLastValues = false;
                } else {

                    setPos(startingX, startingY, fitScale, fitScale, 0.0f);
                }

            }

        }

        /**
         * After this, drawable is null, so draw only logs and skips the layer.
         */
        void unload() {
            drawable = null;
            if (b != null) {
                b.recycle();
                b = null;
            }
            if (originalBitmap != null) {
                originalBitmap.recycle();
                originalBitmap = null;
            }
            characteristic = null;
            System.gc();
        }


        /**
         * Uses the per-axis scales only when anisotropic mode is on; otherwise both axes get the
         * single uniform scale.
         */
        boolean setPos(MultiTouchController.PositionAndScale newImageSettings) {
            return setPos(
                    newImageSettings.getXOff(),
                    newImageSettings.getYOff(),
                    (UIMode & ImageArea.UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImageSettings.getScaleX() : newImageSettings.getScale(),
                    (UIMode & ImageArea.UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImageSettings.getScaleY() : newImageSettings.getScale(),
                    newImageSettings.getAngle());
        }

        boolean setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {
            // width / 2 is integer division, so a 501 px wide image uses 250 as its half-width.
            float ws = (width / 2) * (scaleX > 6.0f ? 6.0f : scaleX);
            float hs = (height / 2) * (scaleY > 6.0f ? 6.0f : scaleY);

            //visible part of image coordinates
            final float minX = centerX - ws;
            final float minY = centerY - hs;

            final float maxX = centerX + ws;
            final float maxY = centerY + hs;

            //if too small visible part of image is out of screen, simply stay at last positions
            if ((!firstInit) && ((minX > (myWidth - SCREEN_MARGIN)) || (maxX < SCREEN_MARGIN) || (minY > (myHeight - SCREEN_MARGIN)) || (maxY < SCREEN_MARGIN))) {
                //new position would put image outside the screen too much
                this.centerX = ImageArea.lastX;
                this.centerY = ImageArea.lastY;
                this.scaleX = ImageArea.lastScaleX;
                this.scaleY = ImageArea.lastScaleY;
                this.angle = ImageArea.lastAngle;
                this.minX = ImageArea.lastX - (width / 2) * ImageArea.lastScaleX;
                this.minY = ImageArea.lastY - (height / 2) * ImageArea.lastScaleY;
                this.maxX = ImageArea.lastX + (width / 2) * ImageArea.lastScaleX;
                this.maxY = ImageArea.lastY + (height / 2) * ImageArea.lastScaleY;
                return false;
            }
            // The allowed scale range is 0.1 to 6 on each axis.
            if (((scaleX > 6.0f) && (!firstInit)) || ((scaleY > 6.0f) && (!firstInit)) || ((scaleX < 0.1) && (!firstInit)) || ((scaleY < 0.1) && (!firstInit))) {
                //new scale would be out of the allowed range
                this.centerX = ImageArea.lastX;
                this.centerY = ImageArea.lastY;
                this.scaleX = ImageArea.lastScaleX;
                this.scaleY = ImageArea.lastScaleY;
                this.angle = ImageArea.lastAngle;
                this.minX = ImageArea.lastX - (width / 2) * ImageArea.lastScaleX;
                this.minY = ImageArea.lastY - (height / 2) * ImageArea.lastScaleY;
                this.maxX = ImageArea.lastX + (width / 2) * ImageArea.lastScaleX;
                this.maxY = ImageArea.lastY + (height / 2) * ImageArea.lastScaleY;

                return false;
            }
            //save value for next picture
            ImageArea.lastX = centerX;
            ImageArea.lastY = centerY;
            ImageArea.lastScaleX = scaleX;
            ImageArea.lastScaleY = scaleY;
            ImageArea.lastAngle = angle;


            this.centerX = centerX;
            this.centerY = centerY;
            // The cap only matters when firstInit is true, because otherwise a scale above 6 was
            // already rejected.
            this.scaleX = scaleX > 6.0f ? 6.0f : scaleX;
            this.scaleY = scaleY > 6.0f ? 6.0f : scaleY;
            this.angle = angle;
            this.minX = minX;
            this.minY = minY;
            this.maxX = maxX;
            this.maxY = maxY;
            return true;
        }

        /**
         * Uses the inverse rotation matrix to rotate the point into a plane parallel to the rectangle,
         * then checks it with inclusiveContains.
         */
        boolean pointInRotatedRect(float[] point, RectF rect, float angle) {
            Matrix tr = new Matrix();
            float[] destPoints = Arrays.copyOf(point, 2);
            tr.setRotate(angle, rect.centerX(), rect.centerY());

            Matrix inverse = new Matrix();
            if (!tr.invert(inverse)) {
                return false;
            }

            inverse.mapPoints(destPoints);

            return inclusiveContains(rect, destPoints[0], destPoints[1]);
        }

        /**
         * Checks whether the point lies inside the rectangle, borders included.
         */
        boolean inclusiveContains(RectF rect, float x, float y) {

            if (x > rect.right) {
                return false;
            }
            if (x < rect.left) {
                return false;
            }

            if (y > rect.bottom) {
                return false;
            }
            if (y < rect.top) {
                return false;
            }

            return true;
        }

        boolean containsPoint(float x, float y) {
            float mPoints[] = new float[2];

            mPoints[0] = x;
            mPoints[1] = y;

            // The stored bounds are unrotated, so the angle is converted from radians to degrees
            // for pointInRotatedRect.
            RectF area = new RectF(minX, minY, maxX, maxY);

            return pointInRotatedRect(mPoints, area, (float) (angle * 180.0f / Math.PI));
        }

        void draw(Canvas canvas) {

            if (drawable != null) {
                canvas.save();
                // After an accepted setPos, the centre of the bounds equals centerX and centerY,
                // so the layer rotates about its own centre; the bounds are truncated to whole
                // pixels.
                float cx = (maxX + minX) / 2;
                float cy = (maxY + minY) / 2;
                drawable.setBounds((int) minX, (int) minY, (int) maxX, (int) maxY);
                canvas.translate(cx, cy);
                canvas.rotate(angle * 180 / (float) Math.PI);

                canvas.translate(-cx, -cy);
                drawable.draw(canvas);
                canvas.restore();
            } else
                Log.v("testLog", "drawable null");
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        float getCenterX() {
            return centerX;
        }

        float getCenterY() {
            return centerY;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        float getAngle() {
            return angle;
        }

    }

    @Override
    public void nothingSelected() {
        currentImageId = -1;
        if (listener != null)
            listener.onSelectImage(currentImageId);
        isImageSelected = false;
        invalidate();
    }

    //interface to inform parent that user selected image and it's id
    public interface OnSelectInterface {
        void onSelectImage(int id);
    }

}
