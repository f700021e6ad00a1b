/*
 * Gson fills the private fields by their JSON names, and the getters return them read-only. The
 * one exception is follow, whose setter lets the client change the follow state in place.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * A matrix account in a recommend_matrix plate. Field names are those of the JSON.
 */
public class MatrixListInfo {
    private int matrix_id;
    private String matrix_name;
    private String matrix_logo;
    private int follow;
    private int scan_num;

    public int getMatrix_id() {
        return matrix_id;
    }

    public String getMatrix_name() {
        return matrix_name;
    }

    public String getMatrix_logo() {
        return matrix_logo;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public int getScan_num() {
        return scan_num;
    }
}
