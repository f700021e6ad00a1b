/*
 * Gson sets the private fields by their JSON names, and the getters return them unchanged, with no
 * parsing or conversion. The result is a read-only view of one personalised entry.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * An entry of the personalised list. item_id is "<kind>_<id>", e.g. "news_25362"; type 5 is a
 * video, 22 a big image, 32 an article with cover_url images. Field names are those of the JSON.
 */
public class PersonalityBean {
    private String item_id;
    private int type;
    private String title;
    private String content;
    private String url;
    private String cover_url;
    /**
     * category_id and publish_time are kept as the JSON's text, not converted to numbers or dates,
     * so any comparison or formatting has to parse them first.
     */
    private String category_id;
    private String publish_time;
    private String extra1;
    private String extra2;

    public String getItem_id() {
        return item_id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getExtra1() {
        return extra1;
    }

    public String getExtra2() {
        return extra2;
    }
}
