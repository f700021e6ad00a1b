/*
 * Sent with share_type 3; LoginActivity passes content to setImagePath, so it names a local file.
 */
package com.pelnelix.ventures.share.bean;

/**
 * A picture; content is the path of its file.
 */
public class TMPictureShare extends TMBaseShare {
    /**
     * Read only when share_type is 3.
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
