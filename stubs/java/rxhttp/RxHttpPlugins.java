// Stand-in for RxHttp (rxhttp, not served): holds the OkHttpClient and the default domain that relative request paths resolve against.
package rxhttp;

import okhttp3.OkHttpClient;

public final class RxHttpPlugins {

    private static final RxHttpPlugins plugins = new RxHttpPlugins();

    private OkHttpClient okClient;
    private String defaultDomain;

    private RxHttpPlugins() {
    }

    public static RxHttpPlugins init(OkHttpClient okHttpClient) {
        plugins.okClient = okHttpClient;
        return plugins;
    }

    /** Prefix for request paths that do not start with http:// or https://. */
    public RxHttpPlugins setDefaultDomain(String domain) {
        defaultDomain = domain;
        return this;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (plugins.okClient == null) plugins.okClient = new OkHttpClient();
        return plugins.okClient;
    }

    public static String getDefaultDomain() {
        return plugins.defaultDomain;
    }
}
