// Stand-in for ShareSDK (cn.sharesdk, not served): a platform's stored sign-in data (user id, name,
// icon, gender and other fields by key).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    /**
     * Never filled here, so every getter gives null; ShareSDK's fills it after sign-in.
     */
    private final Map<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public String getUserId() {
        return get("userID");
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserIcon() {
        return get("icon");
    }

    /** "m" or "f", or null when unknown. */
    public String getUserGender() {
        return get("gender");
    }
}
