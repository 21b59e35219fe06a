/*
 * Stored in SettingsApplier.status, which apply sets to applied.
 */
package com.galsatix.wear.smssender.ui;

/**
 * The state of the settings: none received yet, applied, or updated after the start.
 */
public enum SettingsTypes {
    none,
    applied,
    updated
}
