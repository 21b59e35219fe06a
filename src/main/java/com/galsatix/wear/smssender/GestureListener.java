/*
 * Passes only horizontal, rightward flings on to the activity; all others are left unhandled.
 */
package com.galsatix.wear.smssender;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A swipe to the right, once touch is enabled, goes back from the view on top.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private final AppActivity activity;

    GestureListener(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e1 can be null when the down event was not seen, so such flings are ignored, as are all
        // flings while touch is disabled.
        if (!AppActivity.touchEnabled || e1 == null)
            return false;

        // Needs more than 100 pixels of movement to the right and more horizontal than vertical
        // speed. A swipe from x 20 to x 150 at velocityX 800 and velocityY 200 goes back. A
        // leftward swipe has a negative difference and never does.
        if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > Math.abs(velocityY)) {
            activity.onViewsVisibilityCheck();
            // Returning true marks the fling as consumed.
            return true;
        }
        return false;
    }
}
