/*
 * release does nothing, so it can be called at any time without effect.
 */
package com.galsatix.wear.smssender.ui;

/**
 * Releases what the ui views keep beyond the activity. They keep nothing static, so there is
 * nothing to release.
 */
public class ResourceCleaner {
    public static void release() {
    }
}
