/*
 * Keeps three JSON entries in preferences: the full server list, the ordered ids of the member's
 * channels, and the ids they removed. getChannelWarp merges these into the member's list and the
 * recommended rest on every call. saveMyChannel rewrites the two id lists, and all access is
 * synchronized on the class.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnelix.ventures.tm_qing_news.pojo.ChannelWarp;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * The channels: the server's full list (saved on every load) and the member's own order. Until
 * the member edits, all channels are theirs in the server's order. After an edit their order is
 * kept, the channels they took out stay in the other list, and channels new on the server are
 * added at the end of their list. The first fix channels always lead their list.
 */
public class ChannelUtils {
    private static final String PREFS = "tm_qing_news_channel";
    private static final String KEY_ALL = "all";
    private static final String KEY_MY = "my";
    private static final String KEY_OTHER = "other";
    private static final Gson GSON = new Gson();

    /** A null list (the server sent none) keeps the channels saved before. */
    public static synchronized void saveAllChannel(Context context, List<PCategory.Category> list) {
        if (list == null) {
            return;
        }
        prefs(context).edit().putString(KEY_ALL, GSON.toJson(list)).apply();
    }

    /**
     * fix is how many leading server channels are pinned at the front.
     */
    public static synchronized ChannelWarp getChannelWarp(Context context, int fix) {
        ChannelWarp warp = new ChannelWarp();
        List<PCategory.Category> all = readAll(context);
        List<Integer> myIds = readIds(context, KEY_MY);
        // Never edited: every channel is the member's and nothing is recommended.
        if (myIds == null) {
            warp.myChannel.addAll(all);
            return warp;
        }
        List<Integer> otherIds = readIds(context, KEY_OTHER);
        for (int i = 0; i < fix && i < all.size(); i++) {
            warp.myChannel.add(all.get(i));
        }
        // Saved ids keep their order; ids no longer on the server are dropped, and pinned channels
        // are not added twice.
        for (Integer id : myIds) {
            PCategory.Category category = find(all, id);
            if (category != null && !warp.myChannel.contains(category)) {
                warp.myChannel.add(category);
            }
        }
        // Channels in neither saved list are new on the server and join the end; if no other list
        // was saved, every remaining channel does.
        for (PCategory.Category category : all) {
            if (!warp.myChannel.contains(category) && (otherIds == null || !otherIds.contains(category.plateId))) {
                warp.myChannel.add(category);
            }
        }
        // Example: server 1 to 5, fix 1, mine [3,1], other [2,4] gives mine 1, 3, 5 and
        // recommended 2, 4.
        for (PCategory.Category category : all) {
            if (!warp.myChannel.contains(category)) {
                warp.recommendChannel.add(category);
            }
        }
        return warp;
    }

    /** Saves the member's channels in this order; every other known channel becomes "other". */
    public static Observable<Boolean> saveMyChannel(Context context, List<PCategory.Category> myChannel) {
        // The list is copied before deferring, so later changes to the caller's list do not alter
        // what is saved; nothing is written until the Observable is subscribed.
        List<PCategory.Category> mine = new ArrayList<>(myChannel);
        return Observable.fromCallable(() -> {
            synchronized (ChannelUtils.class) {
                List<Integer> myIds = new ArrayList<>();
                for (PCategory.Category category : mine) {
                    myIds.add(category.plateId);
                }
                List<Integer> otherIds = new ArrayList<>();
                for (PCategory.Category category : readAll(context)) {
                    if (!myIds.contains(category.plateId)) {
                        otherIds.add(category.plateId);
                    }
                }
                // commit writes synchronously on the subscribing thread, and its success is the
                // emitted value.
                return prefs(context).edit()
                        .putString(KEY_MY, GSON.toJson(myIds))
                        .putString(KEY_OTHER, GSON.toJson(otherIds))
                        .commit();
            }
        });
    }

    private static PCategory.Category find(List<PCategory.Category> all, int plateId) {
        for (PCategory.Category category : all) {
            if (category.plateId == plateId) {
                return category;
            }
        }
        return null;
    }

    private static List<PCategory.Category> readAll(Context context) {
        String json = prefs(context).getString(KEY_ALL, null);
        List<PCategory.Category> all = json == null ? null
                : GSON.fromJson(json, new TypeToken<List<PCategory.Category>>() {
        }.getType());
        // Missing or null JSON becomes an empty list, so callers never receive null.
        return all == null ? new ArrayList<>() : all;
    }

    private static List<Integer> readIds(Context context, String key) {
        String json = prefs(context).getString(key, null);
        // Gives null when the key was never written, which getChannelWarp treats as never edited.
        return json == null ? null : GSON.fromJson(json, new TypeToken<List<Integer>>() {
        }.getType());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
