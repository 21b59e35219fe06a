/*
 * A centered vertical stack of three text lines: target, message and status. show fills the first
 * two and clears the status, while setStatus changes only the last line.
 */
package com.galsatix.wear.smssender.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsatix.wear.messenger.R;

/**
 * Shows the message being sent, its recipient and the sending status (progress, hint or error).
 */
public class SendingView extends LinearLayout {

    private final TextView targetText;
    private final TextView messageText;
    private final TextView statusText;

    public SendingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        targetText = new TextView(context);
        messageText = new TextView(context);
        statusText = new TextView(context);
        targetText.setTextSize(16);
        // The message line keeps the default text size; the target uses 16 and the status 14.
        statusText.setTextSize(14);
        addView(targetText);
        addView(messageText);
        addView(statusText);
    }

    public void show(String text, String target) {
        // The SendTo string is joined directly to the target, with no separator added between
        // them.
        targetText.setText(getContext().getString(R.string.SendTo) + target);
        messageText.setText(text);
        // Clearing the status here keeps an earlier send's result from showing beside the new
        // message.
        statusText.setText("");
    }

    public void setStatus(String status) {
        statusText.setText(status);
    }

    public CharSequence getStatus() {
        return statusText.getText();
    }
}
