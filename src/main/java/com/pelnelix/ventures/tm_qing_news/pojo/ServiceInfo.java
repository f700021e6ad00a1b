package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * Payload of fcfind/Service/serviceInfo; nothing in the app reads it.
 */
public class ServiceInfo {
}
