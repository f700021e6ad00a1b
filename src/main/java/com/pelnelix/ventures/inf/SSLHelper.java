/*
 * Gives OkHttp a TLS socket factory and the trust manager behind it, both using the platform's
 * default certificate store. The trust manager is found once and cached, and each factory call
 * makes a new SSLContext around it.
 */
package com.pelnelix.ventures.inf;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS for the app's servers: the platform's trusted certificates.
 */
public class SSLHelper {
    private static X509TrustManager trustManager;

    public static SSLSocketFactory getSSLSocketFactory(Context context) {
        try {
            SSLContext ssl = SSLContext.getInstance("TLS");
            // No key managers are given, so no client certificate is offered, and null picks the
            // default random source.
            ssl.init(null, new TrustManager[]{getTrustManager()}, null);
            return ssl.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The trust manager behind {@link #getSSLSocketFactory}. */
    public static synchronized X509TrustManager getTrustManager() {
        if (trustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore loads the system's default trusted certificates.
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    // The last X509 manager found is the one kept, and security errors reach
                    // callers as IllegalStateException.
                    if (manager instanceof X509TrustManager) trustManager = (X509TrustManager) manager;
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return trustManager;
    }
}
