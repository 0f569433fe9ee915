/*
 * Serializable programme model that Gson fills from a reply by field name. It has no setters, and
 * a missing key leaves a field null, false or 0.
 */
package com.belvivia.sitv.model;

import java.io.Serializable;

/**
 * A programme: its picture and texts, and the addresses of its result page, link, like, comment and chat calls.
 */
public class AudioBean
implements Serializable {
    private String chat;
    private String comment;
    private int comments;
    private String description;
    private String like;
    private boolean liked;
    private int likes;
    /**
     * A non-blank link makes BannerClickListener open a web page; otherwise result is built into
     * the address that ResultActivity gets.
     */
    private String link;
    private String name;
    private String picture;
    /**
     * When true and a link is set, the page opens only after the sid request succeeds.
     */
    private boolean requiresSid;
    private String result;

    public String getChat() {
        return this.chat;
    }

    public String getComment() {
        return this.comment;
    }

    public int getComments() {
        return this.comments;
    }

    public String getDescription() {
        return this.description;
    }

    public String getLike() {
        return this.like;
    }

    public boolean isLiked() {
        return this.liked;
    }

    public int getLikes() {
        return this.likes;
    }

    public String getLink() {
        return this.link;
    }

    public String getName() {
        return this.name;
    }

    public String getPicture() {
        return this.picture;
    }

    public boolean isRequiresSid() {
        return this.requiresSid;
    }

    public String getResult() {
        return this.result;
    }
}
