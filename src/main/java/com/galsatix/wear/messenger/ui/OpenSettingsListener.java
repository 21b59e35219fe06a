/*
 * Settings-button handler on the main screen. It starts SettingsActivity with an explicit intent.
 */
package com.galsatix.wear.messenger.ui;

import android.content.Intent;
import android.view.View;

class OpenSettingsListener implements View.OnClickListener {
    final MainActivity activity;

    OpenSettingsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent settingsIntent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(settingsIntent);
    }
}
