/*
 * Profile record exposed both as public fields and as getters that return them unchanged; there
 * are no setters, so any update goes through the fields directly.
 */
package com.dorteno.hsp.manyu.entry;

/**
 * The user's account and profile as the backend sends it at login and from the user-intro URL.
 * loginstate 0 means the profile is still loading, 1 that it is complete.
 */
public class UserBean {
    public int id;
    public String uid;
    public String username;
    public String login_token;
    public String salt;
    /**
     * getLoginstate returns this same int, so a 0/1 check reads the same value through either the
     * field or the getter.
     */
    public int loginstate;
    public String phone;
    public String nickname;
    public String city;
    public String company;
    public String position;
    public String headUrl;

    public int getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getLogin_token() {
        return login_token;
    }

    public String getSalt() {
        return salt;
    }

    public int getLoginstate() {
        return loginstate;
    }

    public String getPhone() {
        return phone;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCity() {
        return city;
    }

    public String getCompany() {
        return company;
    }

    public String getPosition() {
        return position;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}
