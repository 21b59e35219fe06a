/*
 * Carries one state value onto the UI thread and applies it to the MainActivity it was built with.
 */
package com.galsatix.wear.messenger;

import com.galsatix.wear.messenger.ui.MainActivity;

final class UpdateStateRunnable implements Runnable {

    final MainActivity activity;
    final int state;

    UpdateStateRunnable( MainActivity mainActivity, int state) {
        this.activity = mainActivity;
        this.state = state;
    }

    @Override
    public void run() {
        this.activity.updateState( this.state );
    }
}
