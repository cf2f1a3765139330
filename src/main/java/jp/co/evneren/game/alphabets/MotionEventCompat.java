package jp.co.evneren.game.alphabets;

import android.os.Build;
import android.view.MotionEvent;

/**
 * MotionEvent compat class.
 * 
 */
public class MotionEventCompat {
    /**
     * API level 5 added the per-pointer MotionEvent methods.
     */
    static int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * Call {@link MotionEvent#getX(int)} if supported, {@link MotionEvent#getX()} if not.
     * 
     * @param event MotionEvent to get X from.
     * @param pointerIndex Raw pointer index.
     * @return X coordinate of the specified pointer.
     */
    public static float getX(MotionEvent event, int pointerIndex) {
        // Below level 5 only one pointer exists, so pointerIndex is ignored.
        if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
            return event.getX();
        }
        else {
            // Newer calls live in MotionEventEclair so that this class never refers to them
            // directly.
            return MotionEventEclair.getPointerX(event, pointerIndex);
        }
    }

    /**
     * Call {@link MotionEvent#getPointerCount()} if supported, return 1 if not.
     * 
     * @param event MotionEvent to get pointer count from.
     * @return Number of pointers.
     */
    public static int getPointerCount(MotionEvent event) {
        // Older releases report a single pointer.
        if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
            return 1;
        }
        else {
            return MotionEventEclair.getPointerCount(event);
        }
    }

    /**
     * Call {@link MotionEvent#getY(int)} if supported, {@link MotionEvent#getY()} if not.
     * 
     * @param event MotionEvent to get Y from.
     * @param pointerIndex Raw pointer index.
     * @return Y coordinate of the specified pointer.
     */
    public static float getY(MotionEvent event, int pointerIndex) {
        // Below level 5 pointerIndex is ignored, as in getX.
        if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
            return event.getY();
        }
        else {
            return MotionEventEclair.getPointerY(event, pointerIndex);
        }
    }
}
