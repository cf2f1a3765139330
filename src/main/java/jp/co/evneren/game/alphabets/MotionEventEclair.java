/*
 * Forwards pointer-indexed MotionEvent queries straight to the event. MotionEventCompat calls
 * these only when the SDK is at least Eclair.
 */
package jp.co.evneren.game.alphabets;

import android.view.MotionEvent;

/**
 * MotionEvent compat changes for API level 5 (Eclair).
 * 
 */
public class MotionEventEclair {

    static float getPointerX(MotionEvent event, int pointerIndex) {
        return event.getX(pointerIndex);
    }

    static int getPointerCount(MotionEvent event) {
        return event.getPointerCount();
    }

    static float getPointerY(MotionEvent event, int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
