/*
 * Gets the ServerManager instance and starts GetConfigService. It then reads the start config
 * stored under the current version name to pick the next screen, and finishes so that Back does
 * not return here.
 */
package com.pelnelix.ventures.shldujsbde;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.server.ServerManager;
import com.pelnelix.ventures.shldujsbde.app.GetConfigService;
import com.pelnelix.ventures.tools.TMAndroid;

/**
 * The old version's start (TMActivity's "<package>.splash"): sets the operation server's login going,
 * starts GetConfigService, then opens the launch advertising page of the start config that the
 * service cached before, when it has a link, else the main screen.
 */
public class TMSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServerManager.getInstance(this);
        startService(new Intent(this, GetConfigService.class));
        // The key is the version name, so after an update the older entry is not found and the
        // main screen opens.
        String cached = getSharedPreferences("START_CONFIG_CACHE", MODE_PRIVATE).getString(TMAndroid.getVersionName(this), null);
        // Gson returns null for a null string, which the next line treats as no link.
        JsonObject config = new Gson().fromJson(cached, JsonObject.class);
        String link = config != null && config.has("launchAdvertisingLinksAndroid") ? config.get("launchAdvertisingLinksAndroid").getAsString() : "";
        if (!link.isEmpty()) {
            // The title extra defaults to empty when the config lacks it.
            startActivity(new Intent(this, SplashWebActivity.class)
                    .putExtra("launchAdvertisingLinksAndroid", link)
                    .putExtra("launchAdvertisingTitleAndroid", config.has("launchAdvertisingTitleAndroid") ? config.get("launchAdvertisingTitleAndroid").getAsString() : ""));
        } else {
            startActivity(new Intent(this, BottomNavigationActivity.class));
        }
        finish();
    }
}
