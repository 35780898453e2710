/*
 * Holds one comment's values as public fields with matching getters and setters, which read and
 * write the same state without checks or conversion. Alongside the data it carries an isCollapsed
 * flag that starts true.
 */
package com.dorteno.hsp.manyu.entry;

public class CommentBean {
    public   int          id;
    public   String       details;
    public   int          likes;
    public   String       createdtime;
    public   String       head_url;
    public   String       nickname;
    public   boolean      islikes;

    public  String customerFeedback;

    /**
     * Starts true, so a new instance reports collapsed until setCollapsed(false) is called; this
     * matches the collapsed default of ExpandableTextView.
     */
    public boolean isCollapsed = true;//是否折叠状态

    public String getCreatedtime() {
        return createdtime;
    }

    public int getId() {
        return id;
    }

    public int getLikes() {
        return likes;
    }

    public String getDetails() {
        return details;
    }

    public String getCustomerFeedback() {
        return customerFeedback;
    }

    public String getHead_url() {
        return head_url;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Named getIslikes rather than with an is prefix; it returns the primitive field, false until
     * set.
     */
    public boolean getIslikes() {
        return islikes;
    }

    /**
     * Reads the same flag that setCollapsed writes; no other member changes it.
     */
    public boolean isCollapsed() {
        return isCollapsed;
    }

    public void setCollapsed(boolean collapsed) {
        isCollapsed = collapsed;
    }


    public void setCreatedtime(String createdtime) {
        this.createdtime = createdtime;
    }

    public void setCustomerFeedback(String customerFeedback) {
        this.customerFeedback = customerFeedback;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIslikes(boolean islikes) {
        this.islikes = islikes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    /**
     * Lists id, details, likes, createdtime, head_url, nickname and islikes, but leaves out
     * customerFeedback and isCollapsed.
     */
    @Override
    public String toString() {
        return "CommentBean{" +
                "id=" + id +
                ", details='" + details + '\'' +
                ", likes=" + likes +
                ", createdtime='" + createdtime + '\'' +
                ", head_url='" + head_url + '\'' +
                ", nickname='" + nickname + '\'' +
                ", islikes=" + islikes +
                '}';
    }
}
