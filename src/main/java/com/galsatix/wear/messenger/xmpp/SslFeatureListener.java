/*
 * Adds the "sslc2s" feature to the service discovery manager of each connection it is told about,
 * so that connection advertises the feature when asked.
 */
package com.galsatix.wear.messenger.xmpp;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smackx.ServiceDiscoveryManager;

final class SslFeatureListener implements ConnectionCreationListener {

    @Override
    public void connectionCreated(Connection connection) {
        ServiceDiscoveryManager sdm = ServiceDiscoveryManager.getInstanceFor(connection);

        sdm.addFeature("sslc2s");
    }

}
