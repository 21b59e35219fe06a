/*
 * Holds string constants that settings values are compared against with equals.
 */
package com.galsatix.wear.smssender;

/**
 * Values of the phone's settings. The list mode "1" is the phone's default keyboard setting, the
 * standard contact list.
 */
public class SettingsConstants {
    public static final String standardList = "1";
}
