package com.galsatix.wear.smssender;

/**
 * Shows the list of the current list mode.
 */
class ShowContactsRunnable implements Runnable {
    private final AppActivity activity;

    ShowContactsRunnable(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Exactly "1" picks the standard list and any other mode string picks the reply list.
        // Touch is turned on only after the list is visible.
        if (SettingsApplier.listMode.equals(SettingsConstants.standardList)) {
            ScreenHelper.showOnly(activity, activity.contactListView);
        } else {
            ScreenHelper.showOnly(activity, activity.replyContactListView);
        }
        AppActivity.touchEnabled = true;
    }
}
