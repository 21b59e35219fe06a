/*
 * Listener attached to a WatchViewStub. Once the layout inflates, it pads the layout for the
 * screen shape and wires the message field and the send button back to itself. If the main view is
 * already showing, it also refreshes the screen. Every text edit flows to setMessage, and a click
 * passes the current text to askSendSms.
 */
package com.galsatix.wear.smssender;

import android.support.wearable.view.WatchViewStub;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.galsatix.wear.messenger.R;

/**
 * Sets up the layout the stub inflated, the contact's screen: the typed text is the draft, the
 * send button asks to send it. A round screen gets a wider margin; with an unknown model
 * (isRound null) ScreenHelper's value is used.
 */
class TutorialInflatedListener implements WatchViewStub.OnLayoutInflatedListener, View.OnClickListener, TextWatcher {
    private final AppActivity activity;
    /**
     * Boxed so that null can mean the shape is not known.
     */
    private final Boolean isRound;
    private TextView messageText;

    TutorialInflatedListener(AppActivity activity, Boolean isRound) {
        this.activity = activity;
        this.isRound = isRound;
    }

    @Override
    public void onLayoutInflated(WatchViewStub stub) {
        boolean round = isRound != null ? isRound : ScreenHelper.isRound();
        // Example: a density of 2.0 gives 48 px of padding on a round screen and 16 px on a square
        // one. The cast drops any fraction.
        int margin = (int) (stub.getResources().getDisplayMetrics().density * (round ? 24 : 8));
        stub.setPadding(margin, margin, margin, margin);

        messageText = (TextView) stub.findViewById(R.id.message_text);
        messageText.addTextChangedListener(this);
        // The click listener is registered only after messageText is set, so onClick never sees it
        // null.
        stub.findViewById(R.id.send_button).setOnClickListener(this);

        // When the main view is already visible, updateScreen runs again so the freshly inflated
        // fields get filled.
        if (activity.mainView.getVisibility() == View.VISIBLE)
            activity.updateScreen();
    }

    @Override
    public void onClick(View view) {
        activity.askSendSms(messageText.getText().toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit replaces the activity's draft with the full current text.
        activity.setMessage(s.toString());
    }
}
