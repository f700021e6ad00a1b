/*
 * Gson writes this as the request body; each Content pairs one type code with its strings, so one
 * post can mix several blocks.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import java.util.List;

/** JSON body of an image-text post: content type 1 text, 2 image, 4 video. */
public class ImageRequest {
    public String avatar;
    public int memberId;
    public int liveId;
    public String userName;
    public List<Content> contentList;

    public static class Content {
        public int type;
        public List<String> contentStr;
    }
}
