/*
 * Stores a signed-in member and checks that ServerManager logs in on the operation server with
 * that member. It then checks that a cancellation is sent there and announced on the EventBus, and
 * that clearing the member drops the server token and tells the login listeners. The steps depend
 * on order. The token must exist before the first cancellation. The second cancellation relies on
 * the first having removed that token on the server, so it is refused.
 */
package com.pelnelix.ventures.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.Gson;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.server.common.ServerMessage;
import com.pelnelix.ventures.server.event.CancellationEvent;
import com.pelnelix.ventures.shldujsbde.AppTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The operation server's login (ServerManager): a signed-in member of the app is signed in there
 * too, can cancel the account there, and is signed out with the app.
 */
public class OpServerTest extends AppTest {

    /**
     * Collects CancellationEvents from the default EventBus, which AppTest replaces before each
     * test so only this test's events arrive.
     */
    public static class Cancellations {
        final List<CancellationEvent> events = new ArrayList<>();

        @Subscribe
        public void on(CancellationEvent event) {
            events.add(event);
        }
    }

    @Test
    public void memberIsSignedInCancelsAndIsSignedOutWithTheApp() {
        Context app = RuntimeEnvironment.getApplication();
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson("{\"member_id\":7,\"member_code\":\"m7\",\"appname\":\"news\","
                + "\"member_nickname\":\"小明\",\"head_pic\":\"/files/h.png\",\"mobile\":\"13800000007\",\"sex\":\"1\"}", TMUser.class));
        // The member is saved before the manager is first obtained. The test then waits for the
        // token the operation server issues.
        ServerManager manager = ServerManager.getInstance(app);
        waitFor(() -> ServerMessage.getServerToken() != null);
        // The stub records each login's fields under the token it issued.
        Map<String, String> login = server.opServerApi().logins.get(ServerMessage.getServerToken());
        assertEquals("7", login.get("member_id"));
        assertEquals("news", login.get("member_from"));
        // The login reports the app's server address as its domain.
        assertEquals(server.baseUrl(), login.get("domain"));

        List<String> heard = new ArrayList<>();
        manager.registerLoginChangeListener(new CommonLoginListener() {
            @Override
            public void onLogin() {
                heard.add("login");
            }

            @Override
            public void onLogout() {
                heard.add("logout");
            }
        });
        Cancellations cancellations = new Cancellations();
        EventBus.getDefault().register(cancellations);
        manager.cancellation();
        waitFor(() -> !cancellations.events.isEmpty());
        // The event's map holds the flag as a Double, hence 1.0 for a deleted account and 0.0 for
        // a refused one.
        assertEquals(1.0, cancellations.events.get(0).getMap().get("account_delete"));
        // The server received the same member fields with the cancellation as with the login.
        assertEquals(login, server.opServerApi().cancelled.get(0));
        // A refused cancellation (the token is gone now) is answered too, with nothing deleted.
        manager.cancellation();
        waitFor(() -> cancellations.events.size() == 2);
        assertEquals(0.0, cancellations.events.get(1).getMap().get("account_delete"));

        // Clearing the stored user signs out, which drops the server token and reaches the
        // listener as a logout.
        TMSharedPUtil.clearTMUser(app);
        assertNull(ServerMessage.getServerToken());
        // The listener hears exactly one login and one logout, in that order.
        assertEquals("[login, logout]", heard.toString());
    }
}
