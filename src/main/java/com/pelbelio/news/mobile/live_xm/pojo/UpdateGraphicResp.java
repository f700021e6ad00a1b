/*
 * Built from the changed content blocks and the post's id, then serialised as the request body.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import java.util.List;

/** V1 JSON body to change an image-text post. */
public class UpdateGraphicResp {
    public List<GraphicInfo.ContentBean> content;
    public int id;

    public UpdateGraphicResp(List<GraphicInfo.ContentBean> content, int id) {
        this.content = content;
        this.id = id;
    }
}
