/*
 * Keeps one server and one token for the whole process in static fields; setServer drops the old
 * token, so a token never outlives the server that issued it.
 */
package com.rallerel.smarthdtvfire;

/**
 * Holds the active portal server and the token the portal issued for it.
 */
public class StalkerThread {
    private static Server activeServer;
    private static String auth;

    public static void setServer(Server server) {
        activeServer = server;
        auth = null;
    }

    public static Server getActiveServer() {
        return activeServer;
    }

    /**
     * getMac and getHost read through activeServer, so setServer must run before either is called.
     */
    public static String getMac() {
        return activeServer.getMac();
    }

    public static String getHost() {
        return activeServer.getHost();
    }

    public static String getAuth() {
        return auth;
    }

    public static void setAuth(String token) {
        auth = token;
    }
}
