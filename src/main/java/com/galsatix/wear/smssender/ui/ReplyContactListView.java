/*
 * List view whose context must implement ContactClickListener. Any other context makes the cast
 * throw ClassCastException when the view is built.
 */
package com.galsatix.wear.smssender.ui;

import android.content.Context;

import com.galsatix.wear.smssender.ContactClickListener;
import com.galsatix.wear.smssender.ContactListView;

/**
 * The contact list for the other list modes: the same list, its taps going to the activity.
 */
public class ReplyContactListView extends ContactListView {

    public ReplyContactListView(Context context) {
        super(context);
        initList();
        setClickListener((ContactClickListener) context);
    }
}
