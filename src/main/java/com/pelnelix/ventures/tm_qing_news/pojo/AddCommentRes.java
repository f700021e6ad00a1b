/*
 * Gson fills these public fields; the JSON key msg lands in message, unlike BaseResult's msg
 * field.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Response of addComment: code 200 is success, otherwise message says why it was refused.
 */
public class AddCommentRes {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String message;
}
