package com.pelbelio.news.mobile.base.rep;

/** Reply of the create-live call. */
public class LiveRep extends BaseRep<Object> {
}
