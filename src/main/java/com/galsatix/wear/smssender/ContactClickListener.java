/*
 * Set on ContactListView through setClickListener and called from its onItemClick.
 */
package com.galsatix.wear.smssender;

/**
 * Told when a contact in the list is tapped.
 */
public interface ContactClickListener {
    void onContactClick(ContactItem clicked);
}
