/*
 * Plain TextView preset for progress messages: its text is centered at size 18 and nothing else
 * changes.
 */
package com.galsatix.wear.smssender;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A progress text, such as "Loading contacts…".
 */
public class ProgressView extends TextView {

    public ProgressView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(18);
    }
}
