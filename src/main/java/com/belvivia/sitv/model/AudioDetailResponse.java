/*
 * Serializable holder for an audio detail reply: one AudioBean and its list of AudioItem targets,
 * with plain getters and setters.
 */
package com.belvivia.sitv.model;

import java.io.Serializable;
import java.util.List;

public class AudioDetailResponse
implements Serializable {
    private AudioBean audio;
    private List<AudioItem> targets;

    public AudioBean getAudio() {
        return this.audio;
    }

    public List<AudioItem> getTargets() {
        return this.targets;
    }

    public void setAudio(AudioBean audio) {
        this.audio = audio;
    }

    public void setTargets(List<AudioItem> targets) {
        this.targets = targets;
    }
}
