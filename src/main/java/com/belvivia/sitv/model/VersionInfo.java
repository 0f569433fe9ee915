/*
 * Serializable version record with an int code, a download link, a change log and a name.
 * UpdateDownloadListener passes the link through ApiUrls.buildUrl to get the APK address.
 */
package com.belvivia.sitv.model;

import java.io.Serializable;

public class VersionInfo
implements Serializable {
    /**
     * Being an int, code reads 0 when it is never set.
     */
    private int code;
    private String link;
    private String log;
    private String name;

    public int getCode() {
        return this.code;
    }

    public String getLink() {
        return this.link;
    }

    public String getLog() {
        return this.log;
    }

    public String getName() {
        return this.name;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setName(String name) {
        this.name = name;
    }
}
