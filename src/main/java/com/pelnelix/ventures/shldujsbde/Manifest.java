/*
 * Declares the name string of the app's own JPUSH_MESSAGE permission under its package namespace.
 */
package com.pelnelix.ventures.shldujsbde;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.pelnelix.ventures.shldujsbde.permission.JPUSH_MESSAGE";
    }
}
