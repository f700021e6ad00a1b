/*
 * Gson reads the returned account id from data.matrix_id; dataResp is null when the reply has no
 * data object.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Response of fcmatrix/appmatrix/getIdentityMatrix.
 */
public class MatrixResp {
    @SerializedName("data")
    public DataResp dataResp;

    public static class DataResp {
        @SerializedName("matrix_id")
        public int matrix_id;
    }
}
