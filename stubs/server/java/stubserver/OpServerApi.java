// The operation server's calls on the replacement app server (stubs/server): its lua API under
// /v1/api/index.lua, by the query's method: user.anotherLogin (a member of the app signs in with the app's
// name as member_from and gets a token; error_code 22000 is success) and user.userCancel (the token's account
// and orders are deleted). Fields are public so a test can inspect them.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubserver.StubServer.Req;

public final class OpServerApi {
    static final String PATH = "/v1/api/index.lua";
    static final int OK = 22000;

    /** Token -> the login's form fields. */
    public final Map<String, Map<String, String>> logins = new LinkedHashMap<>();
    /** The form fields of the cancelled logins, in order. */
    public final List<Map<String, String>> cancelled = new ArrayList<>();

    static boolean handles(String path) {
        return path.equals(PATH);
    }

    /** The reply's body (JSON) to a request on the lua API. */
    synchronized String handle(Req q) {
        String method = String.valueOf(q.param("method"));
        if (method.equals("user.anotherLogin")) {
            if (isEmpty(q.param("member_id")) || isEmpty(q.param("member_from"))) return error(22001, "缺少用户或应用");
            String token = UUID.randomUUID().toString().replace("-", "");
            logins.put(token, new LinkedHashMap<>(q.params));
            JsonObject user = new JsonObject();
            user.addProperty("user_id", q.param("member_id"));
            user.addProperty("user_name", q.param("user_name"));
            user.addProperty("user_pic", q.param("user_pic"));
            JsonObject result = new JsonObject();
            result.addProperty("token", token);
            result.add("user_info", user);
            return ok(result);
        }
        if (method.equals("user.userCancel")) {
            Map<String, String> login = logins.remove(String.valueOf(q.param("token")));
            if (login == null) return error(22002, "token无效");
            cancelled.add(login);
            JsonObject result = new JsonObject();
            result.addProperty("account_delete", 1);
            result.addProperty("order_delete", 1);
            return ok(result);
        }
        return error(22404, "未知方法 " + method);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String ok(JsonObject result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error_code", OK);
        reply.addProperty("error_message", "");
        reply.add("result", result);
        return reply.toString();
    }

    private static String error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error_code", code);
        reply.addProperty("error_message", message);
        return reply.toString();
    }
}
