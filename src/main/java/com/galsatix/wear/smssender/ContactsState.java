/*
 * Distinguishes no request yet, a request for contacts pending, and a filled list.
 */
package com.galsatix.wear.smssender;

/**
 * Whether the contacts are loaded, or the list waits for them.
 */
public enum ContactsState {
    None,
    WaitingContacts,
    ContactLoaded
}
