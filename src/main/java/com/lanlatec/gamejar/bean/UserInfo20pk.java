/*
 * Holds the logged-in user given to onLoginSuccess: a user id, a user name and a token named
 * vtoken, each a String.
 */
package com.lanlatec.gamejar.bean;

public class UserInfo20pk {

    private String uid;
    private String username;
    private String vtoken;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getVtoken() {
        return vtoken;
    }

    public void setVtoken(String vtoken) {
        this.vtoken = vtoken;
    }
}
