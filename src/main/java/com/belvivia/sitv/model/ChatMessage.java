/*
 * Serializable chat message model filled by Gson; the timestamp stays text and is not parsed here.
 */
package com.belvivia.sitv.model;

import java.io.Serializable;

/**
 * One chat message of a programme's chat sphere, with its server timestamp as text.
 */
public class ChatMessage
implements Serializable {
    private String message;
    private String timestamp;

    public String getMessage() {
        return this.message;
    }

    public String getTimestamp() {
        return this.timestamp;
    }
}
