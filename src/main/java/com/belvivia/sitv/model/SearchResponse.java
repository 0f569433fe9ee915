/*
 * Serializable holder for a search reply: matching audios as AudioBean and targets as AudioItem.
 * TargetListCallback reads the targets to fill the home list.
 */
package com.belvivia.sitv.model;

import java.io.Serializable;
import java.util.List;

public class SearchResponse
implements Serializable {
    private List<AudioBean> audios;
    private List<AudioItem> targets;

    public List<AudioBean> getAudios() {
        return this.audios;
    }

    public List<AudioItem> getTargets() {
        return this.targets;
    }

    public void setAudios(List<AudioBean> audios) {
        this.audios = audios;
    }

    public void setTargets(List<AudioItem> targets) {
        this.targets = targets;
    }
}
