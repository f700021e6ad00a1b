/*
 * The reply's "data" object maps to dataResp, whose matrix_id keeps the server's snake-case key.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import com.google.gson.annotations.SerializedName;

/** The member's matrix (short-video author) identity. */
public class MatrixResp {
    @SerializedName("data")
    public DataResp dataResp;

    public static class DataResp {
        public int matrix_id;
    }
}
