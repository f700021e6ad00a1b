/*
 * Builds a new list of six emoticons on every call, each code paired with its mipmap picture. The
 * order of the list is the order of the panel grid, and DefResolverFactory searches it for codes.
 */
package cn.bravanex.emoticons.def;

import cn.bravanex.emoticons.R;
import cn.bravanex.emoticons.emoticons.Emoticon;

import java.util.ArrayList;

/** The default emoticon set. */
public class DefEmoticonUtils {

    public static ArrayList<Emoticon> getEmoticonList() {
        ArrayList<Emoticon> list = new ArrayList<>();
        list.add(new Emoticon("[微笑]", R.mipmap.d_weixiao));
        list.add(new Emoticon("[哈哈]", R.mipmap.d_haha));
        list.add(new Emoticon("[泪]", R.mipmap.d_lei));
        list.add(new Emoticon("[怒]", R.mipmap.d_nu));
        list.add(new Emoticon("[爱你]", R.mipmap.d_aini));
        list.add(new Emoticon("[赞]", R.mipmap.d_zan));
        return list;
    }
}
