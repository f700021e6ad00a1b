package com.pelbelio.news.mobile.base.event;

/** Posted on the EventBus once the server has created a live. */
public class LiveCreatedEvent {
}
