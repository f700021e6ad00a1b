package com.pelbelio.news.mobile.live_xm.event;

/** Asks the live list to load again from its first page. */
public class EventLiveListRefresh {
}
