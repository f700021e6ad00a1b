/*
 * Only code and msg are mapped from the reply.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/** Reply of removing a favourite. */
public class DeletePraiseResult {
    public int code;
    public String msg;
}
