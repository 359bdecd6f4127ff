/*
 * Holds one portal server entry. Username and password default to empty and can be cleared.
 * Whether credentials are in use is judged from the username alone.
 */
package com.rallerel.smarthdtvfire;

/**
 * A portal server: host (host[:port][/path]), the device MAC, and optional login credentials.
 */
public class Server {
    private int id;
    private String host, mac;
    /**
     * Empty rather than null, so the three-argument constructor gives a server with no
     * credentials.
     */
    private String username = "", password = "";
    private boolean active;

    public Server(int id, String host, String mac) {
        this.id = id;
        this.host = host;
        this.mac = mac;
    }

    public Server(int id, String host, String mac, String username, String password) {
        this(id, host, mac);
        this.username = username;
        this.password = password;
    }

    public String getHost() {
        return host;
    }

    public String getMac() {
        return mac;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void clearCredential() {
        username = "";
        password = "";
    }

    /**
     * A username with an empty password still counts as credentials in use. A null username counts
     * as none.
     */
    public boolean isCredetialUsed() {
        return username != null && !username.isEmpty();
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
