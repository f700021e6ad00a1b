// Stand-in for CordovaFragment of the Cordova X5 module, which is not part of cordova-android and no
// registry here serves: a support Fragment that shows its engine's web view, with the preferences of
// its config.xml (Cordova's own parser and preferences).
package org.apache.cordova;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class CordovaFragment extends Fragment {
    public static final String TAG = "CordovaFragment";
    protected CordovaPreferences preferences;
    private CordovaWebViewEngine engine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getConfigXml();
        int id = name == null ? 0 : getResources().getIdentifier(name, "xml", requireContext().getPackageName());
        if (id != 0) {
            ConfigXmlParser parser = new ConfigXmlParser();
            parser.parse(getResources().getXml(id));
            preferences = parser.getPreferences();
        } else {
            preferences = new CordovaPreferences();
        }
    }

    /** The engine whose view this fragment shows; asked for when the view is made. */
    protected abstract CordovaWebViewEngine makeWebViewEngine();

    /** The name of the config.xml resource (res/xml), or null for none. */
    protected String getConfigXml() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        engine = makeWebViewEngine();
        View view = engine.getView();
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }

    public void loadUrl(String url) {
        engine.loadUrl(url, true);
    }
}
