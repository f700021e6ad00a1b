/*
 * Callback through which a post row hands its GraphicInfo to the host, either for editing or for
 * deletion.
 */
package com.pelbelio.news.mobile.live_xm;

import com.pelbelio.news.mobile.live_xm.pojo.GraphicInfo;

/** Edit and delete taps on an image-text post row. */
public interface GraphicCallBack {
    void onChildListener(GraphicInfo info);

    void onChildDeleteListener(GraphicInfo info);
}
