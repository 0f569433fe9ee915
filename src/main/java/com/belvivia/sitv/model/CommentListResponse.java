/*
 * Serializable holder for a comment reply: the AudioBean, whose comment total and description the
 * result screen shows, plus the list of Comment.
 */
package com.belvivia.sitv.model;

import java.io.Serializable;
import java.util.List;

public class CommentListResponse
implements Serializable {
    private AudioBean audio;
    private List<Comment> comments;

    public AudioBean getAudio() {
        return this.audio;
    }

    public List<Comment> getComments() {
        return this.comments;
    }

    public void setAudio(AudioBean audio) {
        this.audio = audio;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }
}
