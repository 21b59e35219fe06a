/*
 * Shows the EmptyMessage text from resources through ScreenHelper.showMessage, looking the string
 * up each time it runs rather than when it is built.
 */
package com.galsatix.wear.smssender;

import com.galsatix.wear.messenger.R;

class EmptyMessageRunnable implements Runnable {
    private final AppActivity activity;

    EmptyMessageRunnable(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ScreenHelper.showMessage(activity, activity.getString(R.string.EmptyMessage));
    }
}
