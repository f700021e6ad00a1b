// Stand-in for Qiniu QPlayer2 (com.qiniu.qmedia, not served): collects stream elements into a QMediaModel.
package com.qiniu.qmedia.component.player;

import java.util.ArrayList;
import java.util.List;

public class QMediaModelBuilder {
    private final List<QMediaModel.Element> elements = new ArrayList<>();

    public QMediaModelBuilder addElement(String userType, QURLType urlType, int quality, String url, boolean isSelected) {
        elements.add(new QMediaModel.Element(userType, urlType, quality, url, isSelected));
        return this;
    }

    public QMediaModel build(boolean isLive) {
        return new QMediaModel(elements, isLive);
    }
}
