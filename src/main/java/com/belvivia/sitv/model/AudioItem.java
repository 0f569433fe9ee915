/*
 * Serializable target model that Gson fills from a reply by field name. It has no setters, so a
 * missing key leaves a field null, false or 0.
 */
package com.belvivia.sitv.model;

import java.io.Serializable;

/**
 * An interaction target: a feed item on Home, or a target of a result page.
 */
public class AudioItem
implements Serializable {
    private boolean active;
    private String audio;
    private String icon;
    private String link;
    private String linkTo;
    private String name;
    private String organization;
    /**
     * Named as on AudioBean, where it makes opening a link wait for a sid request.
     */
    private boolean requiresSid;
    private String subtitle;
    private String type;
    private int views;

    public boolean isActive() {
        return this.active;
    }

    public String getAudio() {
        return this.audio;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getLink() {
        return this.link;
    }

    public String getLinkTo() {
        return this.linkTo;
    }

    public String getName() {
        return this.name;
    }

    public String getOrganization() {
        return this.organization;
    }

    public boolean isRequiresSid() {
        return this.requiresSid;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getType() {
        return this.type;
    }

    public int getViews() {
        return this.views;
    }
}
