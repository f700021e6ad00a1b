/*
 * A boolean outcome with a message, filled by Gson from the reply.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/** Reply of the live on/off report. */
public class LiveOnOffRep {
    public boolean ret;
    public String msg;
}
