/*
 * Records the round-screen flag in ScreenHelper each time insets are applied, then hands the
 * insets to the view's own handling so they are still applied as usual.
 */
package com.galsatix.wear.smssender;

import android.view.View;
import android.view.WindowInsets;

/**
 * Tells ScreenHelper whether the screen is round, from the window insets.
 */
class ApplyInsetsListener implements View.OnApplyWindowInsetsListener {
    private final AppActivity activity;

    ApplyInsetsListener(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        ScreenHelper.setIsRound(insets.isRound());
        return view.onApplyWindowInsets(insets);
    }
}
