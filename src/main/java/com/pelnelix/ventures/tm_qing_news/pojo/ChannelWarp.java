/*
 * Both lists start empty rather than null, so callers can add to them or loop over them at once.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's channels in their order, and the other channels that can be added.
 */
public class ChannelWarp {
    public List<PCategory.Category> myChannel = new ArrayList<>();
    public List<PCategory.Category> recommendChannel = new ArrayList<>();
}
