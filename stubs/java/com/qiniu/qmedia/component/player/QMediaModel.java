// Stand-in for Qiniu QPlayer2 (com.qiniu.qmedia, not served): what to play, the stream elements of one media.
package com.qiniu.qmedia.component.player;

import java.util.ArrayList;
import java.util.List;

public class QMediaModel {
    public static class Element {
        public final String userType;
        public final QURLType urlType;
        public final int quality;
        public final String url;
        public final boolean isSelected;

        Element(String userType, QURLType urlType, int quality, String url, boolean isSelected) {
            this.userType = userType;
            this.urlType = urlType;
            this.quality = quality;
            this.url = url;
            this.isSelected = isSelected;
        }
    }

    private final List<Element> elements;
    private final boolean isLive;

    QMediaModel(List<Element> elements, boolean isLive) {
        this.elements = new ArrayList<>(elements);
        this.isLive = isLive;
    }

    public boolean isLive() {
        return isLive;
    }

    /** The selected element, else the first; null when there is none. */
    public Element getPlayElement() {
        for (Element element : elements) {
            if (element.isSelected) return element;
        }
        return elements.isEmpty() ? null : elements.get(0);
    }
}
