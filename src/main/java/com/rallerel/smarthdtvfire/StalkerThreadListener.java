/*
 * Callback that a sign-in caller implements; true marks the start and false the end.
 */
package com.rallerel.smarthdtvfire;

/**
 * Told by StalkerClient when the sign-in starts and ends; the result is StalkerProtocol.getLastError().
 */
public interface StalkerThreadListener {
    void setConnecting(boolean conn);
}
