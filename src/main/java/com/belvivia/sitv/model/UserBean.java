/*
 * Serializable user model filled by Gson from keys named like its fields. With no setters, a
 * missing key leaves its getter returning null.
 */
package com.belvivia.sitv.model;

import java.io.Serializable;

/**
 * The logged-in user: the account (phone number), the nickname and the avatar address.
 */
public class UserBean
implements Serializable {
    private String account;
    private String icon;
    private String user;

    public String getAccount() {
        return this.account;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getUser() {
        return this.user;
    }
}
