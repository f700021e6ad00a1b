/*
 * The reply's "data" array maps to listBeanList and reuses the comment row type of the base
 * module's VideoCommentResult.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import com.google.gson.annotations.SerializedName;
import com.pelbelio.news.mobile.base.rep.VideoCommentResult;

import java.util.List;

/** One page of a short video's comments. */
public class ShortCommentResp {
    @SerializedName("data")
    public List<VideoCommentResult.ListBean> listBeanList;
}
