// Stand-in for the banner module com.xw.banner (not served): one page title; type 1 marks an ad page,
// which the banner labels as such.
package com.xw.banner;

public class TitleData {

    final String title;
    final int type;

    public TitleData(String title, int type) {
        this.title = title;
        this.type = type;
    }
}
