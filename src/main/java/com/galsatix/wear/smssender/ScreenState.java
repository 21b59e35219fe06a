/*
 * Marks how the screen was entered; ReplaySms is the reply case.
 */
package com.galsatix.wear.smssender;

/**
 * Normal, or opened from a notification's Reply action.
 */
public enum ScreenState {
    Normal,
    ReplaySms
}
