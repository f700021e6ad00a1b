/*
 * Neither callback carries data, so a listener learns only that the login state changed.
 */
package com.pelnelix.ventures.server;

/**
 * Told when the operation server's login is made or dropped.
 */
public interface CommonLoginListener {
    void onLogin();

    void onLogout();
}
