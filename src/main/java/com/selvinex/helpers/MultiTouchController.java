package com.selvinex.helpers;

import android.view.MotionEvent;

/**
 * Turns touches on a canvas of objects into placements of the object under the first finger: one
 * finger drags it, two fingers scale it by the change of their distance, turn it by the change of
 * the angle between them (radians) and move its centre with their midpoint. Positions are in view
 * pixels. Each new placement goes to the canvas, which may reject it.
 */
public class MultiTouchController<T> {
    private final MultiTouchObjectCanvas<T> objectCanvas;
    private final PointInfo currentPoint = new PointInfo();
    private final PositionAndScale startPosAndScale = new PositionAndScale();
    private final PositionAndScale newPosAndScale = new PositionAndScale();
    private T selectedObject;
    // Midpoint, distance and angle of the first two fingers down; one finger gives its own
    // position, distance 0 and angle 0.
    private float midX, midY, span, fingerAngle;
    private float startMidX, startMidY, startSpan, startFingerAngle;

    public MultiTouchController(MultiTouchObjectCanvas<T> objectCanvas) {
        this.objectCanvas = objectCanvas;
    }

    /**
     * Returns true while an object is being dragged, so the view keeps receiving the gesture.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        readFingers(event);
        if (action == MotionEvent.ACTION_DOWN) {
            selectedObject = objectCanvas.getDraggableObjectAtPoint(currentPoint);
            objectCanvas.selectObject(selectedObject, currentPoint);
            if (selectedObject == null) {
                objectCanvas.nothingSelected();
                return false;
            }
            startGesture();
        } else if (selectedObject == null) {
            return false;
        } else if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            // The fingers changed: the gesture goes on from the object's current placement.
            startGesture();
        } else if (action == MotionEvent.ACTION_MOVE) {
            PositionAndScale start = startPosAndScale;
            float factor = startSpan > 0 ? span / startSpan : 1;
            float turn = fingerAngle - startFingerAngle;
            newPosAndScale.set(start.xOff + midX - startMidX, start.yOff + midY - startMidY,
                    start.updateScale, start.updateScale ? start.scale * factor : start.scale,
                    start.updateScaleXY, start.updateScaleXY ? start.scaleX * factor : start.scaleX,
                    start.updateScaleXY ? start.scaleY * factor : start.scaleY,
                    start.updateAngle, start.updateAngle ? start.angle + turn : start.angle);
            if (!objectCanvas.setPositionAndScale(selectedObject, newPosAndScale, currentPoint)) {
                // Rejected: the object keeps its last accepted placement, so start again from it.
                startGesture();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            selectedObject = null;
            objectCanvas.selectObject(null, currentPoint);
            objectCanvas.nothingSelected();
        }
        return true;
    }

    /**
     * Reads the first two fingers that stay down; a finger going up (ACTION_POINTER_UP) is left
     * out, so the remaining one takes over without a jump.
     */
    private void readFingers(MotionEvent event) {
        int lifted = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int first = lifted == 0 ? 1 : 0;
        int second = first + 1 == lifted ? first + 2 : first + 1;
        float x = event.getX(first);
        float y = event.getY(first);
        currentPoint.set(x, y);
        midX = x;
        midY = y;
        span = 0;
        fingerAngle = 0;
        if (second < event.getPointerCount()) {
            float dx = event.getX(second) - x;
            float dy = event.getY(second) - y;
            midX += dx / 2;
            midY += dy / 2;
            span = (float) Math.hypot(dx, dy);
            fingerAngle = (float) Math.atan2(dy, dx);
        }
    }

    private void startGesture() {
        objectCanvas.getPositionAndScale(selectedObject, startPosAndScale);
        startMidX = midX;
        startMidY = midY;
        startSpan = span;
        startFingerAngle = fingerAngle;
    }

    public static class PointInfo {
        private float x, y;

        public void set(PointInfo other) {
            x = other.x;
            y = other.y;
        }

        private void set(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    /**
     * An object's centre (xOff, yOff), scale and angle in radians; the update flags tell which of
     * them the object lets a gesture change.
     */
    public static class PositionAndScale {
        private float xOff, yOff, scale, scaleX, scaleY, angle;
        private boolean updateScale, updateScaleXY, updateAngle;

        public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY,
                        float scaleX, float scaleY, boolean updateAngle, float angle) {
            this.xOff = xOff;
            this.yOff = yOff;
            this.updateScale = updateScale;
            this.scale = scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        public float getXOff() {
            return xOff;
        }

        public float getYOff() {
            return yOff;
        }

        public float getScale() {
            return scale;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getAngle() {
            return angle;
        }
    }

    public interface MultiTouchObjectCanvas<T> {
        T getDraggableObjectAtPoint(PointInfo touchPoint);

        void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

        boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

        void selectObject(T obj, PointInfo touchPoint);

        void nothingSelected();
    }
}
