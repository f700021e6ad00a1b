/*
 * Holds user_id, user_name, user_pic and token as private fields; only token and the picture have
 * setters, and nothing here reads them back.
 */
package com.pelnelix.ventures.server;

/**
 * The user as the operation server knows them (its login's user_info), with its token.
 */
public class TMOperationUser {
    private String user_id;
    private String user_name;
    private String user_pic;
    private String token;

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_pic(String user_pic) {
        this.user_pic = user_pic;
    }
}
