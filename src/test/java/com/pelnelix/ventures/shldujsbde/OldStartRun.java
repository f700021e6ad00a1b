package com.pelnelix.ventures.shldujsbde;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The old version's start, run by hand (README): its launch advertising page with the stub server's
 * start config, left with back to its main screen, printing the texts on each. Not a test:
 * surefire's default names leave it out of `mvn test`.
 */
public class OldStartRun extends AppTest {

    @Test
    public void start() {
        JsonObject startConfig = server.oldApi().startConfigs.get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashWebActivity.class)
                .putExtra("launchAdvertisingLinksAndroid", startConfig.get("launchAdvertisingLinksAndroid").getAsString())
                .putExtra("launchAdvertisingTitleAndroid", startConfig.get("launchAdvertisingTitleAndroid").getAsString());
        SplashWebActivity page = Robolectric.buildActivity(SplashWebActivity.class, intent).setup().get();
        System.out.println("SplashWebActivity: " + texts(page.getWindow().getDecorView()));
        page.onBackPressed();
        BottomNavigationActivity main = next(page, BottomNavigationActivity.class);
        System.out.println("BottomNavigationActivity: " + texts(main.getWindow().getDecorView()));
    }
}
