/*
 * A single public static field, not final, holding the trust store's file path; any code can read
 * it or set another path.
 */
package com.galsatix.wear.messenger.xmpp;

/**
 * The BKS trust store used below API 14, where the system CA store can't be named.
 */
public class KeystoreHolder {
    public static String truststorePath = "/system/etc/security/cacerts.bks";
}
