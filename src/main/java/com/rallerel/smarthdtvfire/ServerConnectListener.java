package com.rallerel.smarthdtvfire;

/**
 * Told when a server is chosen and the connection to it begins.
 */
public interface ServerConnectListener {
    void onConnecting(Server server);
}
