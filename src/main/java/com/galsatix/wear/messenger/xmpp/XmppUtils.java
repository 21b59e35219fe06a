/*
 * Holds static helpers, among them getResource, which cuts the resource part from a full chat
 * address.
 */
package com.galsatix.wear.messenger.xmpp;

import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Random;
import java.util.TimeZone;

public class XmppUtils {
    /**
     * The pattern writes a literal Z; the static block sets the time zone to UTC so that suffix
     * holds.
     */
    public static final DateFormat isoFormat = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private static final char[] quoteEntity;
    private static final char[] aposEntity;
    private static final char[] ampEntity;
    private static final char[] ltEntity;
    private static final char[] gtEntity;
    private static MessageDigest digest;
    private static Random random;
    private static char[] alphabet;

    static {
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        quoteEntity = "&quot;".toCharArray();
        aposEntity = "&apos;".toCharArray();
        ampEntity = "&amp;".toCharArray();
        ltEntity = "&lt;".toCharArray();
        gtEntity = "&gt;".toCharArray();
        digest = null;
        random = new Random();
        alphabet = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    }

    /**
     * Returns the text after the first '/': "a@host/phone" gives "phone", while "a@host/" and
     * "a@host" both give "". Only null input gives null.
     */
    public static String getResource(String user) {
        if (user == null)
            return null;

        int index = user.indexOf("/");
        if (index + 1 <= user.length() && index >= 0) {
            return user.substring(index + 1);
        } else {
            return "";
        }
    }
}
