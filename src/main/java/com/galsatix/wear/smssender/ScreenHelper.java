/*
 * Static helpers shared by the activity. They hold a round-screen flag set from outside and one
 * remembered toast that a later call can cancel. They also switch which one of seven activity
 * views is visible.
 */
package com.galsatix.wear.smssender;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * The screen's shape, the message shown on it, and which of the activity's screens is up.
 */
public class ScreenHelper {

    private static boolean isRound = false;
    private static Toast message;

    public static void setIsRound(boolean value) {
        isRound = value;
    }

    public static boolean isRound() {
        return isRound;
    }

    public static void showMessage(Context context, String text) {
        // Replaces the remembered toast without cancelling the previous one, so clearMessage
        // reaches only the latest toast.
        message = Toast.makeText(context, text, Toast.LENGTH_LONG);
        message.show();
    }

    public static void clearMessage() {
        if (message != null)
            message.cancel();
        message = null;
    }

    /**
     * Shows one of the activity's screens and hides the others.
     */
    static void showOnly(AppActivity activity, View screen) {
        // A screen that is not in this array leaves all seven views hidden, and every listed view
        // must be non-null.
        View[] screens = {activity.mainView, activity.contactListView, activity.replyContactListView,
                activity.progressView, activity.waitView, activity.sendingView, activity.tutorialContainer};
        for (View view : screens)
            view.setVisibility(view == screen ? View.VISIBLE : View.GONE);
    }
}
