/*
 * Keeps the login state in static fields shared by the whole process and lost when it ends.
 * saveShopToken and getServerToken write and read the same token, and the setters replace the
 * values.
 */
package com.pelnelix.ventures.server.common;

import com.pelnelix.ventures.server.TMOperationUser;

/**
 * The operation server's login for this run of the app: its token, its user and the message of a
 * failed login.
 */
public class ServerMessage {
    private static String serverToken;
    private static String loginMessage;
    private static TMOperationUser tmOperationUser;

    public static String getServerToken() {
        return serverToken;
    }

    public static void saveShopToken(String token) {
        serverToken = token;
    }

    public static void clearShopToken() {
        // Token and user are cleared together; loginMessage keeps its last value.
        serverToken = null;
        tmOperationUser = null;
    }

    public static void setLoginMessage(String message) {
        loginMessage = message;
    }

    public static void setTmOperationUser(TMOperationUser user) {
        tmOperationUser = user;
    }
}
