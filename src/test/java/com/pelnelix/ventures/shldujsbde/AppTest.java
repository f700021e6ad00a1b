/*
 * Sets up what every app test shares. A stub server is started once per test class, and its URL
 * goes into the system properties the app reads for its API and recommendation endpoints. The base
 * also resets static singletons that would otherwise carry over between tests in one sandbox.
 * Subclasses use waitFor to let the main looper and background requests progress until a condition
 * holds, plus small helpers for started activities, dialogs and views.
 */
package com.pelnelix.ventures.shldujsbde;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnelix.ventures.server.ServerManager;
import com.pelnelix.ventures.server.common.ServerMessage;
import com.pelnelix.ventures.server.server.CommonServerModelImpl;
import com.pelnelix.ventures.tools.TMLoginManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the app's tests: one stub server per test class, which the app is pointed at through its
 * app.server and news.recommend settings, and helpers to let the main looper and the network run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Shared by all tests of a class and replaced when the next class starts.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        // The tests read the base URL back from the server rather than fixing it, so the
        // properties below follow whatever address it got.
        server = StubServer.start(0);
        // Set before any test of the class runs, so the app built for each test finds them.
        System.setProperty(App.SERVER_PROPERTY, server.baseUrl());
        System.setProperty(com.pelnelix.ventures.tm_qing_news.network.Api.RECOMMEND_PROPERTY, server.baseUrl() + "/recommend/list");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Each test is a fresh start of the app, but statics outlive it in the sandbox: the default
     * EventBus would still deliver to the screens of earlier tests.
     */
    @Before
    public void freshEventBus() throws ReflectiveOperationException {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        // With the static field null, EventBus.getDefault() builds a new bus on its next call, so
        // earlier subscribers are gone.
        instance.set(null, null);
    }

    /**
     * The old version's start sets the operation server's login going (ServerManager): the manager,
     * its client and its token are singletons that would outlive this test's app and server.
     */
    @After
    public void forgetTheOperationServerLogin() throws ReflectiveOperationException {
        Field manager = ServerManager.class.getDeclaredField("serverManager");
        manager.setAccessible(true);
        Field listener = ServerManager.class.getDeclaredField("loginListener");
        listener.setAccessible(true);
        // The manager exists only if this test's app created it. Its listener is taken out of
        // TMLoginManager first, or that registration would keep the old manager reacting to the
        // next test's logins.
        if (manager.get(null) != null) {
            TMLoginManager.unregisterLoginChangeListener((TMLoginManager.OnLoginListener) listener.get(manager.get(null)));
        }
        manager.set(null, null);
        Field client = CommonServerModelImpl.class.getDeclaredField("instance");
        client.setAccessible(true);
        // The client singleton is dropped too, so the next test builds one against its own server.
        client.set(null, null);
        // Also drops the token the operation server issued.
        ServerMessage.clearShopToken();
    }

    /** Runs the main looper until the condition holds (the app's requests run on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after ten seconds with an AssertionError.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // The looper is drained before each check, so even a condition that already holds runs
            // pending main-thread work once. The 10 ms sleep gives request threads time to move
            // on.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the given one asked for last. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent off the shadow's queue, so each call sees the next start request in
        // order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Dialog latestDialog() {
        // Waits until a dialog exists and is showing, since a dialog may appear only after a
        // request returns.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the shown text views below the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    protected static View byId(Dialog dialog, String name) {
        // Looks the id up by name, so views in library layouts are found without their R class. An
        // undefined name resolves to 0.
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(name, "id", dialog.getContext().getPackageName()));
    }
}
