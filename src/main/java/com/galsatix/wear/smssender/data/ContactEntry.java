/*
 * Reads one contact into a name that may be null and a phone text, which is either the single
 * phone or the list of several phones.
 */
package com.galsatix.wear.smssender.data;

import com.galsatix.wear.messenger.model.ContactItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One contact of the phone's list, read as the phone's ContactItem writes it.
 */
public class ContactEntry extends ContactItem {

    private String name;
    private String phone;

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        // The phone leaves "name" out for a contact that has none; its own reader needs the key.
        name = json.has("name") ? json.getString("name") : null;
        // The JSON object passed in is changed: a missing name becomes "" in the object, while the
        // name field stays null.
        if (name == null)
            json.put("name", "");
        super.fromJson(json);

        // Several phones travel on as one text in list form, "[555123, 555124]".
        if (json.has("phone")) {
            phone = json.getString("phone");
        } else {
            // Without "phone", the "phones" array is required, and getJSONArray throws when it is
            // missing as well.
            JSONArray phones = json.getJSONArray("phones");
            List list = new ArrayList();
            for (int i = 0; i < phones.length(); i++)
                list.add(phones.getJSONObject(i).getString("phone"));
            // List.toString wraps the phones in brackets, separated by a comma and a space. An
            // empty array gives "[]".
            phone = list.toString();
        }
    }

    public String getName() {
        return name;
    }

    @Override
    public String getPhone() {
        return phone;
    }
}
