/*
 * Serializable holder for a chat reply. It holds a list of ChatMessage, a timestamp kept as a
 * string, and a count of users.
 */
package com.belvivia.sitv.model;

import java.io.Serializable;
import java.util.List;

public class ChatListResponse
implements Serializable {
    private List<ChatMessage> chats;
    private String timestamp;
    /**
     * Being an int, users reads 0 when it is never set.
     */
    private int users;

    public List<ChatMessage> getChats() {
        return this.chats;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public int getUsers() {
        return this.users;
    }

    public void setChats(List<ChatMessage> chats) {
        this.chats = chats;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUsers(int users) {
        this.users = users;
    }
}
