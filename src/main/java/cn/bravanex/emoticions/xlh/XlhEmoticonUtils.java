/*
 * Builds a new list of four emoticons on every call, each code paired with its mipmap picture. The
 * order of the list is the order of the panel grid, and the resolver searches it.
 */
package cn.bravanex.emoticions.xlh;

import cn.bravanex.emoticons.R;
import cn.bravanex.emoticons.emoticons.Emoticon;

import java.util.ArrayList;

/** The second emoticon set. */
public class XlhEmoticonUtils {

    public static ArrayList<Emoticon> getEmoticonList() {
        ArrayList<Emoticon> list = new ArrayList<>();
        list.add(new Emoticon("[笑哈哈]", R.mipmap.lxh_xiaohaha));
        list.add(new Emoticon("[好喜欢]", R.mipmap.lxh_haoxihuan));
        list.add(new Emoticon("[好爱哦]", R.mipmap.lxh_haoaio));
        list.add(new Emoticon("[顶]", R.mipmap.lxh_ding));
        return list;
    }
}
