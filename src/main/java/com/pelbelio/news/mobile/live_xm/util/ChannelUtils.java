/*
 * Keeps two JSON strings per tab kind in one private preferences file: all_<type> holds the full
 * plate list, and my_<type> holds the chosen plate ids in order. getChannelWarp merges the two: it
 * looks up the chosen ids in the full list in saved order, and every plate not chosen goes to the
 * other list. Nothing counts as chosen until saveMyChannel has run once for that kind.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelbelio.news.mobile.live_xm.pojo.VideoCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The plates of a tab kind ("live", "video", "audio"): all that the server sent, and the user's
 * own choice and order of them from channel management.
 */
public class ChannelUtils {

    private static final String PREFS = "live_xm_channels";

    public static class ChannelWarp {
        public List<VideoCategory> myChannel = new ArrayList<>();
        public List<VideoCategory> otherChannel = new ArrayList<>();
    }

    public static void saveAllChannel(Activity activity, List<VideoCategory> all, String type) {
        // apply updates the in-memory preferences at once and writes to disk later, so a read
        // right afterwards already sees the new list.
        prefs(activity).edit().putString("all_" + type, new Gson().toJson(all)).apply();
    }

    /** Saves the user's choice, in its order. */
    public static void saveMyChannel(Context context, List<VideoCategory> mine, String type) {
        // Only ids are stored, so a later server list supplies current names and settings for the
        // same plates.
        List<Integer> ids = new ArrayList<>();
        for (VideoCategory category : mine) {
            ids.add(category.getPlate_id());
        }
        prefs(context).edit().putString("my_" + type, new Gson().toJson(ids)).apply();
    }

    /**
     * The user's plates (all of them until the user has chosen) and the others, out of the given
     * server list or, when it is null, the one saved last.
     */
    public static ChannelWarp getChannelWarp(Activity activity, String type, List<VideoCategory> server) {
        List<VideoCategory> all = server;
        if (all == null) {
            all = new Gson().fromJson(prefs(activity).getString("all_" + type, "[]"),
                    new TypeToken<List<VideoCategory>>() {
                    }.getType());
        }
        ChannelWarp warp = new ChannelWarp();
        String myJson = prefs(activity).getString("my_" + type, null);
        // With no saved choice, every plate counts as chosen and otherChannel stays empty.
        if (myJson == null) {
            warp.myChannel.addAll(all);
            return warp;
        }
        List<Integer> ids = new Gson().fromJson(myJson, new TypeToken<List<Integer>>() {
        }.getType());
        // Walks the saved ids in order, so the saved order wins. For example, saved ids [5,2] with
        // plates [2,3,5] give myChannel [5,2] and otherChannel [3]. An id missing from the full
        // list is skipped without error.
        for (Integer id : ids) {
            for (VideoCategory category : all) {
                if (category.getPlate_id() == id) {
                    warp.myChannel.add(category);
                }
            }
        }
        // contains uses VideoCategory.equals, which compares plate_id only.
        for (VideoCategory category : all) {
            if (!warp.myChannel.contains(category)) {
                warp.otherChannel.add(category);
            }
        }
        return warp;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
