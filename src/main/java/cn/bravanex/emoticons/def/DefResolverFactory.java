/*
 * Returns a resolver that scans a freshly built default list for an exact code match; it gives the
 * picture's id, or 0 when nothing matches.
 */
package cn.bravanex.emoticons.def;

import cn.bravanex.emoticons.emoticons.Emoticon;
import cn.bravanex.emoticons.emoticons.ResolverFactory;

/** Resolves the codes of the default set. */
public class DefResolverFactory {

    public static ResolverFactory create() {
        return code -> {
            for (Emoticon emoticon : DefEmoticonUtils.getEmoticonList()) {
                if (emoticon.getCode().equals(code)) {
                    return emoticon.getResId();
                }
            }
            return 0;
        };
    }
}
