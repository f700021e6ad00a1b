/*
 * Reply holder with code and msg next to a nested Data; like_id is a String here, while
 * VideoCommentResult.ListBean keeps like_id as an int.
 */
package com.pelbelio.news.mobile.base.rep;

/** Reply of a like: the new like's id. */
public class AddPraiseResult {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String like_id;

        public String getLike_id() {
            return like_id;
        }
    }
}
