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

    public void setId(int id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setLoginstate(int loginstate) {
        this.loginstate = loginstate;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
