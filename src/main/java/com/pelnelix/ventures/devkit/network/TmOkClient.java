/*
 * A static, writable address shared by the devkit; readers must expect null.
 */
package com.pelnelix.ventures.devkit.network;

/**
 * The devkit's network settings: the address of the SaaS V2 services (null until a site config sets it).
 */
public class TmOkClient {
    public static String SAAS_V2;
}
