/*
 * Returns a resolver that scans a freshly built list of this set for an exact code match; it gives
 * the picture's id, or 0 when nothing matches.
 */
package cn.bravanex.emoticions.xlh;

import cn.bravanex.emoticons.emoticons.Emoticon;
import cn.bravanex.emoticons.emoticons.ResolverFactory;

/** Resolves the codes of the second set. */
public class XlhResolverFactory {

    public static ResolverFactory create() {
        return code -> {
            for (Emoticon emoticon : XlhEmoticonUtils.getEmoticonList()) {
                if (emoticon.getCode().equals(code)) {
                    return emoticon.getResId();
                }
            }
            return 0;
        };
    }
}
