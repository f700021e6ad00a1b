/*
 * Mutable bean for one track's id, url and display text. Because equals and hashCode read only
 * musicId and url, the title, thumbnail and summary can change without affecting lookups in lists
 * or hashed collections.
 */
package com.ixnevex.fc.musicplayer.bean;

import android.text.TextUtils;

/** One track of the play queue. Two tracks are equal when their ids and urls are (playlists are compared by contents). */
public class Music {
    private String musicId;
    private String url;
    private String title;
    private String thumbnail;
    private String summary;

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Music)) return false;
        Music other = (Music) o;
        // TextUtils.equals counts two nulls as equal, so two tracks with no id and the same url
        // match each other.
        return TextUtils.equals(musicId, other.musicId) && TextUtils.equals(url, other.url);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, with a null counting as 0, so equal tracks
        // always hash alike. Changing musicId or url while a track is a HashSet member or HashMap
        // key makes it unfindable there.
        return (musicId == null ? 0 : musicId.hashCode()) * 31 + (url == null ? 0 : url.hashCode());
    }
}
