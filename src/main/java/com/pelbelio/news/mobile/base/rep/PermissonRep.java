package com.pelbelio.news.mobile.base.rep;

/** Reply of the live-permit call: ret is true when the member may go live. */
public class PermissonRep extends BaseRep<Object> {
}
