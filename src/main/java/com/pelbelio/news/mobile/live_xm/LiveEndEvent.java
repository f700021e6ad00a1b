package com.pelbelio.news.mobile.live_xm;

/** Posted when a push session has ended, so "my lives" shows the new status. */
public class LiveEndEvent {
}
