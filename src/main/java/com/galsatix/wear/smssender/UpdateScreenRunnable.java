/*
 * Runnable that switches to the main view and copies the activity's selected contact and draft
 * into its fields.
 */
package com.galsatix.wear.smssender;

import android.widget.TextView;

import com.galsatix.wear.messenger.R;

/**
 * Shows the selected contact's screen: its name (the phone when there is none) and the draft.
 * Before the stub has inflated its layout only the screen is shown; the inflate listener fills it.
 */
class UpdateScreenRunnable implements Runnable {
    private final AppActivity activity;

    UpdateScreenRunnable(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ScreenHelper.showOnly(activity, activity.mainView);
        // Touch is turned on before the null check, so it is on even while the fields are not
        // inflated.
        AppActivity.touchEnabled = true;

        TextView name = (TextView) activity.mainView.findViewById(R.id.contact_name);
        TextView message = (TextView) activity.mainView.findViewById(R.id.message_text);
        if (name == null || message == null)
            return;

        String selectedName = activity.selectedName;
        // Example: with the name null or "" and the phone 555123, the field shows 555123. A null
        // draft sets the message field to empty.
        name.setText(selectedName == null || selectedName.isEmpty() ? activity.selectedPhone : selectedName);
        message.setText(activity.message == null ? "" : activity.message);
    }
}
