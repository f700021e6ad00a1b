/*
 * Drives one launch from the splash screen through its agreement dialog to the main screen,
 * printing each screen's texts along the way.
 */
package com.pelnelix.ventures.shldujsbde;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The program's start, run by hand (README): the launcher against the stub server, printing the
 * texts on each screen it reaches. Not a test: surefire's default names leave it out of `mvn test`.
 */
public class StartRun extends AppTest {

    @Test
    public void start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = latestDialog();
        System.out.println("SplashActivity, agreement dialog: " + texts(agreement.getWindow().getDecorView()));
        // Confirming the agreement is what lets the splash screen go on to MainActivity.
        byId(agreement, "tv_confirm").performClick();
        MainActivity main = next(splash, MainActivity.class);
        waitFor(() -> main.getBinding().tab.getChildCount() > 0);
        // The tabs can appear before the rest of the config's texts, so more than six texts is
        // taken as the screen being filled.
        waitFor(() -> texts(main.getWindow().getDecorView()).size() > 6);
        System.out.println("MainActivity: " + texts(main.getWindow().getDecorView()));
    }
}
