/*
 * Full-size frame holding one centered text. The whole frame takes the click, not just the text,
 * and a click moves the activity to the tutorial's end step.
 */
package com.galsatix.wear.smssender.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galsatix.wear.messenger.R;
import com.galsatix.wear.smssender.AppActivity;
import com.galsatix.wear.smssender.TutorialStep;

/**
 * The contact tutorial, shown before the list. A tap ends it and the list comes up.
 */
public class TutorialContainer extends FrameLayout implements View.OnClickListener {

    public TutorialContainer(Context context) {
        super(context);
        TextView text = new TextView(context);
        text.setText(R.string.ContactTutorial);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(16);
        // Matching the parent's size lets the text center on the whole screen, not just on its own
        // bounds.
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
    }

    /**
     * The context must be the AppActivity itself, since any other context makes the cast throw.
     */
    @Override
    public void onClick(View view) {
        ((AppActivity) getContext()).runTutorialStep(TutorialStep.ContactTutorialEnd);
    }
}
