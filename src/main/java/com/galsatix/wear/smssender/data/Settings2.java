/*
 * Adds the style and dimming values that SettingsApplier reads to the settings the parent parses.
 * Both keys must be present, or fromJson throws after the parent has finished its own parsing.
 */
package com.galsatix.wear.smssender.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The phone's settings ("settings"), with the values the watch applies.
 */
public class Settings2 extends com.galsatix.wear.messenger.model.Settings2 {

    private String prefStyle;
    private boolean dimmed;

    @Override
    public void fromJson(JSONObject result) throws JSONException {
        super.fromJson(result);
        prefStyle = result.getString("prefStyle");
        dimmed = result.getBoolean("dimmed");
    }

    public String getPrefStyle() {
        return prefStyle;
    }

    public boolean getDimmed() {
        return dimmed;
    }
}
