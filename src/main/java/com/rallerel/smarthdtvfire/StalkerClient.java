/*
 * Runs sign-in in one of two ways: on its own thread through run, which then tells the listener
 * that connecting has ended, or inline through the static methods the loaders call before each
 * portal request. All state lives in StalkerThread and StalkerProtocol.
 */
package com.rallerel.smarthdtvfire;

import android.content.Context;

/**
 * Signs in to the active portal server: gets a token and the profile, logs in with the server's
 * credentials when the profile asks for it (status 2), then reports the end to the listener. A
 * failure leaves StalkerProtocol.getLastError() non-zero.
 */
public class StalkerClient extends Thread {
    private Context context;
    private StalkerThreadListener listener;

    public StalkerClient(Context context, StalkerThreadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        signIn(context);
        // Called whether sign-in worked or not; callers read StalkerProtocol.getLastError to tell
        // which.
        listener.setConnecting(false);
    }

    /**
     * Gets a token when none is held yet or the portal refused the last one (403).
     */
    static void renewToken(Context context) {
        // Any other error keeps the token already held, so a network failure does not start a
        // sign-in on every retry.
        if (StalkerThread.getAuth() == null || StalkerProtocol.getLastError() == 403) {
            signIn(context);
        }
    }

    static void signIn(Context context) {
        String mac = StalkerThread.getMac();
        String host = StalkerThread.getHost();
        String bearer = StalkerProtocol.getBearer(mac, host);
        // The token is stored even when null, so after a failed handshake the next renewToken
        // tries again.
        StalkerThread.setAuth(bearer);
        if (bearer != null) {
            int status = StalkerProtocol.getProfiles(mac, host, bearer, context);
            Server server = StalkerThread.getActiveServer();
            // After a successful login the profile is read again, which updates the status and the
            // last error.
            if (status == 2 && server.isCredetialUsed()
                    && StalkerProtocol.doAuth(mac, host, bearer, server.getUsername(), server.getPassword())) {
                StalkerProtocol.getProfiles(mac, host, bearer, context);
            }
        }
    }
}
