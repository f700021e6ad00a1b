/*
 * Gson fills the fields from snake_case keys; commentTime stays the server's text and is not
 * parsed.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * One comment or reply.
 */
public class Comment {
    @SerializedName("comment_id")
    public int commentId;
    @SerializedName("member_id")
    public int memberId;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("head_pic")
    public String headPic;
    @SerializedName("content")
    public String content;
    @SerializedName("comment_time")
    public String commentTime;
    /** Non-zero when the current member liked it. */
    @SerializedName("like_id")
    public int likeId;
    /**
     * Counts as the server sent them; a like changed locally has to update likeId and likeCount
     * together to stay consistent.
     */
    @SerializedName("like_count")
    public int likeCount;
    @SerializedName("child_count")
    public int childCount;
}
