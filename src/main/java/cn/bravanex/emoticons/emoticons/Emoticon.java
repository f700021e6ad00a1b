/*
 * An unchanging pair: Kb's grid shows the picture, and XEmoticon writes the code and spans the
 * picture over it.
 */
package cn.bravanex.emoticons.emoticons;

/** One emoticon: the code written into the text (as "[微笑]") and its picture. */
public class Emoticon {
    private final String code;
    private final int resId;

    public Emoticon(String code, int resId) {
        this.code = code;
        this.resId = resId;
    }

    public String getCode() {
        return code;
    }

    public int getResId() {
        return resId;
    }
}
