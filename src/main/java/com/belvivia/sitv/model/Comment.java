/*
 * Serializable comment model filled by Gson from keys named like its fields. With no setters, a
 * missing key leaves a field null.
 */
package com.belvivia.sitv.model;

import java.io.Serializable;

/**
 * A comment on a programme; timestamp is epoch milliseconds as text.
 */
public class Comment
implements Serializable {
    private String content;
    private String icon;
    private String timestamp;
    private String user;

    public String getContent() {
        return this.content;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public String getUser() {
        return this.user;
    }
}
