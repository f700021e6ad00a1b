/*
 * An unchanging description of one set that Kb reads: the grid's column count, the emoticon list
 * and the tab icon resource, all filled in through the builder.
 */
package cn.bravanex.chatkeyboard.lib.data;

import cn.bravanex.emoticons.emoticons.Emoticon;

import java.util.ArrayList;

/** One emoticon set of the panel: its emoticons, grid columns and tab icon. */
public class PageSet {
    private final int column;
    private final ArrayList<Emoticon> emoticons;
    private final int icon;

    private PageSet(Builder builder) {
        column = builder.column;
        // The builder's list object itself is kept and returned by getEmoticons, so both
        // references share any change made to it.
        emoticons = builder.emoticons;
        icon = builder.icon;
    }

    public int getColumn() {
        return column;
    }

    public ArrayList<Emoticon> getEmoticons() {
        return emoticons;
    }

    public int getIcon() {
        return icon;
    }

    public static class Builder {
        /**
         * Seven columns unless setColumn is called.
         */
        private int column = 7;
        private ArrayList<Emoticon> emoticons = new ArrayList<>();
        private int icon;

        public Builder setColumn(int column) {
            this.column = column;
            return this;
        }

        public Builder setEmoticons(ArrayList<Emoticon> emoticons) {
            this.emoticons = emoticons;
            return this;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public PageSet build() {
            return new PageSet(this);
        }
    }
}
