/*
 * Keeps the name, raw phone text and use count as given, and splits the phone text once in the
 * constructor. getPhones returns that list itself, so every caller shares it.
 */
package com.galsatix.wear.smssender;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact as the watch lists it. The phone comes as one number or, for a contact with several,
 * as a list in brackets, "[555123, 555124]"; getPhones splits it and the first is the main phone.
 */
public class ContactItem {

    private final String name;
    private final String phone;
    private final int useCount;
    private final List phones = new ArrayList();
    private ContactItem parent;

    public ContactItem(String name, String phone, int useCount) {
        this.name = name;
        this.phone = phone;
        this.useCount = useCount;

        // Only text that starts with "[" and ends with "]" is split on ", ", so "[555123, 555124]"
        // gives 555123 and 555124. Anything else, null included, becomes the single entry that
        // getMainPhone returns.
        if (phone != null && phone.startsWith("[") && phone.endsWith("]")) {
            for (String item : phone.substring(1, phone.length() - 1).split(", "))
                phones.add(item);
        } else {
            phones.add(phone);
        }
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getMainPhone() {
        return (String) phones.get(0);
    }

    public List getPhones() {
        return phones;
    }

    /**
     * The parent is not set by the constructor and stays null until this is called.
     */
    public void setParent(ContactItem parent) {
        this.parent = parent;
    }

    public ContactItem getParent() {
        return parent;
    }
}
