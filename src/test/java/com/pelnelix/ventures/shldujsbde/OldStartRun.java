/*
 * Runs the old start twice in a row and prints the texts of each screen it reaches.
 */
package com.pelnelix.ventures.shldujsbde;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.shldujsbde.app.GetConfigService;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The old version's start, run by hand (README), as a user starts it twice: the first start opens its
 * main screen while its service caches the stub server's start config; the next one opens the
 * launch advertising page, left with back to the main screen. Prints the texts on each screen. Not
 * a test: surefire's default names leave it out of `mvn test`.
 */
public class OldStartRun extends AppTest {

    @Test
    public void start() {
        TMSplashActivity first = Robolectric.buildActivity(TMSplashActivity.class).setup().get();
        // The service intent that the splash started is used to build GetConfigService and run one
        // start command by hand.
        Robolectric.buildService(GetConfigService.class, shadowOf(first).getNextStartedService()).create().startCommand(0, 1);
        BottomNavigationActivity main = next(first, BottomNavigationActivity.class);
        System.out.println("BottomNavigationActivity: " + texts(main.getWindow().getDecorView()));
        // The second start reads this cache, so the first run must have written it before the next
        // splash is built.
        waitFor(() -> first.getSharedPreferences("START_CONFIG_CACHE", Context.MODE_PRIVATE).getAll().size() > 0);

        TMSplashActivity second = Robolectric.buildActivity(TMSplashActivity.class).setup().get();
        SplashWebActivity page = next(second, SplashWebActivity.class);
        System.out.println("SplashWebActivity: " + texts(page.getWindow().getDecorView()));
        // Back leaves the ad page for the main screen.
        page.onBackPressed();
        main = next(page, BottomNavigationActivity.class);
        System.out.println("BottomNavigationActivity: " + texts(main.getWindow().getDecorView()));
    }
}
