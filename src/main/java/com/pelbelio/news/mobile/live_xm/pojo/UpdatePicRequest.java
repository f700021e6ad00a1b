/*
 * Identifies the post by liveId plus imgtxtId and carries its new content blocks.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import java.util.List;

/** V2 JSON body to change or delete an image-text post. */
public class UpdatePicRequest {
    public int liveId;
    public int imgtxtId;
    public List<GraphicInfo.ContentBean> content;
}
