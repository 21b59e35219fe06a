/*
 * Owns the app's chat connection and runs login, reconnect, sending and contact listing over it.
 * doLogin builds a configuration for a fixed host on port 5222 with security enabled, attaches the
 * packet listener before connecting and the connection listener right after, logs in and stores
 * the resulting Account. reconnect later reloads that Account and logs in again with the same
 * resource. The connecting flag, set by login around doLogin, stops a second login from starting
 * and makes getContacts wait.
 */
package com.galsatix.wear.messenger.xmpp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.galsatix.wear.messenger.Account;
import com.galsatix.wear.messenger.MessengerService;
import com.galsatix.wear.messenger.R;
import com.galsatix.wear.messenger.StatusHelper;
import com.galsatix.wear.messenger.StoreHelper;
import com.galsatix.wear.messenger.WearHelper;
import com.galsatix.wear.messenger.model.ContactItem;
import com.galsatix.wear.messenger.model.ContactList;
import com.galsatix.wear.messenger.model.ResultMessage;
import com.galsatix.wear.messenger.ui.AccountListener;
import com.galsatix.wear.messenger.ui.MainActivity;
import com.galsatix.wear.messenger.ui.SettingsActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

public class XmppManager {
    public static boolean debug = MainActivity.debug;
    public static String logTag = MainActivity.TAG + ".xmpp";

    /**
     * Package-private so XmppPacketListener can read the roster. Each doLogin replaces it and
     * disconnect clears it; after a failed login it still holds the failed connection, which the
     * authenticated checks then treat as unusable.
     */
    XMPPConnection connection;
    /**
     * True only while login runs doLogin.
     */
    private boolean connecting = false;

    private ConnectionListener connectionListener = new XmppConnectionListener(this);
    private PacketListener packetListener = new XmppPacketListener(this);
    private RosterListener rosterListener = new XmppRosterListener(this);

    /**
     * Returns true as soon as any network reports CONNECTED. A missing ConnectivityManager, a null
     * network array, or no connected network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] networks = connectivity.getAllNetworkInfo();
            if (networks != null) {
                for (int i = 0; i < networks.length; i++) {
                    if (networks[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Closes the connection only if it is still connected, but always drops the reference, so
     * isConnected then returns false and reconnect builds a new connection.
     */
    public void disconnect() {
        if (debug) Log.i(logTag, "onStop: " + connection);
        if (connection != null) {
            if (connection.isConnected()) {
                connection.disconnect();
            }
        }
        connection = null;
    }

    /**
     * Sends a chat message to the address to and reports the outcome to the wearable
     * under "cmd_message". Without an authenticated connection, or when sending fails, only a
     * failure result is sent.
     */
    public void sendMessage(Context context, String to, final String message) {
        if (connection != null && connection.isAuthenticated()) {
            try {
                // The chat has no message listener; replies arrive through the packet listener
                // that doLogin registered.
                Chat chat = connection.getChatManager().createChat(to, null);
                final Message msg = new Message(to, Message.Type.chat);
                msg.setBody(message);
                chat.sendMessage(msg);
            } catch (XMPPException e) {
                if (debug) Log.e(logTag, "sendMessage error", e);
                WearHelper.sendToWearable("cmd_message", new ResultMessage(context.getString(R.string.FailedSendSms) + e.getMessage(), false));
                StatusHelper.logEventParam("sendSms", "failed", e.getMessage());
                return;
            }
            // Reached only when chat.sendMessage returned without an XMPPException; the success
            // result carries an empty text.
            WearHelper.sendToWearable("cmd_message", new ResultMessage("", true));
        } else {
            WearHelper.sendToWearable("cmd_message", new ResultMessage(context.getString(R.string.FailedSendSms) + context.getString(R.string.unsubscribed), false));
        }
    }

    /**
     * Runs doLogin synchronously on the caller's thread, so the flag covers the whole network
     * exchange. A call made while the flag is set returns at once and never notifies
     * accountListener.
     */
    public void login(Context context, String login, String password, String fullAddress, AccountListener accountListener) {
        if (connecting) return;
        connecting = true;
        doLogin(context, login, password, fullAddress, accountListener);
        connecting = false;
    }

    /**
     * Does nothing during a login, or when the connection is already connected and authenticated.
     * Otherwise it drops the old connection and logs in with the stored Account, passing its name
     * as fullAddress so getResource reuses the earlier resource. With no stored Account nothing
     * happens.
     */
    public void reconnect(Context context) {
        if (connecting) return;
        if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
            return;
        }
        disconnect();
        Account account = StoreHelper.loadInfo(context);
        if (account != null) {
            // With a null listener, login errors go unreported and success is shown through
            // AccountUpdateRunnable.
            login(context, account.getLogin(), account.getPassword(), account.getName(), null);
        }
    }

    public void doLogin(Context context, String login, String password, String fullAddress, AccountListener accountListener) {
        // The network check uses the service instance rather than the passed context; with no
        // connected network the connection field is left unchanged.
        if (!isNetworkAvailable(MessengerService.getInstance())) {
            if (accountListener != null) {
                accountListener.onError(context.getString(R.string.NoConnectionToInternet));
            }
            return;
        }

        ConnectionConfiguration connectionConfiguration = new ConnectionConfiguration("chat.facebook.com", 5222, "chat.facebook.com");

        // From Ice Cream Sandwich on, the platform CA store is used with no path or password;
        // older devices load a BKS truststore from KeystoreHolder.truststorePath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            connectionConfiguration.setTruststoreType("AndroidCAStore");
            connectionConfiguration.setTruststorePassword(null);
            connectionConfiguration.setTruststorePath(null);
        } else {
            connectionConfiguration.setTruststoreType("BKS");
            connectionConfiguration.setTruststorePath(KeystoreHolder.truststorePath);
        }

        // With automatic reconnection off, a dropped connection is rebuilt only through reconnect
        // or login.
        connectionConfiguration.setReconnectionAllowed(false);
        connectionConfiguration.setSendPresence(false);
        connectionConfiguration.setRosterLoadedAtLogin(false);

        connectionConfiguration.setExpiredCertificatesCheckEnabled(true);
        connectionConfiguration.setNotMatchingDomainCheckEnabled(true);
        connectionConfiguration.setSelfSignedCertificateEnabled(false);
        connectionConfiguration.setVerifyChainEnabled(true);
        connectionConfiguration.setVerifyRootCAEnabled(true);

        // The resource is the part after '/' in fullAddress, for example "name@host/abc" gives
        // "abc". Only a null fullAddress falls back to the resource from StoreHelper; an address
        // without '/' yields "" and keeps it.
        String resource = null;
        if (fullAddress != null) {
            resource = XmppUtils.getResource(fullAddress);
        }
        if (resource == null) {
            resource = StoreHelper.getOrCreateResource(context);
        }

        connectionConfiguration.setSASLAuthenticationEnabled(true);
        connectionConfiguration.setSecurityMode(SecurityMode.enabled);
        connectionConfiguration.setCompressionEnabled(false);
        // Registered before connect so the listener sees packets from the start of the stream.
        AcceptAllFilter filter = new AcceptAllFilter(this);
        connection = new XMPPConnection(connectionConfiguration);
        connection.addPacketListener(packetListener, filter);

        try {
            connection.connect();
            // Added right after connect(), the first point Smack allows, so it is attached for the
            // whole life of this connection.
            connection.addConnectionListener(connectionListener);
            if (debug) Log.i(logTag, "Try connect, login=" + login + ", resource=" + resource);

            connection.login(login, password, resource);
            Roster roster = connection.getRoster();
            Collection<RosterEntry> entries = roster.getEntries();
            for (RosterEntry entry : entries) {
                if (debug) Log.i(logTag, "entry, name: " + entry.getName() + ", user: " + entry.getUser());
            }

        } catch (XMPPException e) {
            if (debug) Log.e(logTag, "xmppConnection.connect error", e);
            // The half-open connection is disconnected before the listener gets the exception
            // text.
            connection.disconnect();
            if (accountListener != null) {
                accountListener.onError(e.getMessage());
            }
            return;
        } catch (Exception e) {
            if (debug) Log.e(logTag, "xmppConnection.connect IllegalStateException", e);
            if (accountListener != null) {
                accountListener.onError(e.getMessage());
            }
            return;
        }
        // After login, getUser() is the full address including the resource, so storing it lets
        // reconnect restore the same resource.
        Account account = new Account(login, password, connection.getUser());
        StoreHelper.saveInfo(context, account);
        if (accountListener != null) {
            accountListener.onAccountReady(account);
        } else {
            SettingsActivity activity = SettingsActivity.getInstance();
            if (activity != null) {
                activity.runOnUiThread(new AccountUpdateRunnable(this, activity, account));
            }
        }
    }

    public boolean isConnected() {
        return connection != null ? connection.isConnected() : false;
    }

    public ContactList getContacts() {
        // wait up to five seconds for a running login to finish
        if (connecting) {
            // Polls every 500 ms for at most ten rounds; an interrupt ends the wait early.
            for (int i = 0; i < 10; i++) {
                try {
                    Thread.sleep(500);
                    if (!connecting) break;
                } catch (Exception e) {
                    break;
                }
            }
        }
        // Null, not an empty list, means no authenticated connection.
        if (connection == null || !connection.isAuthenticated()) return null;

        ContactList contactList = new ContactList();
        List<ContactItem> contacts = new ArrayList<>();
        Roster roster = connection.getRoster();
        Collection<RosterEntry> entries = roster.getEntries();
        for (RosterEntry entry : entries) {
            contacts.add(new ContactItem(entry.getName(), entry.getUser()));
        }
        contactList.setItems(contacts);
        return contactList;
    }
}
