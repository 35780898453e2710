/*
 * Holds one message's data fields plus two view-state flags, isChecked (false by default) and
 * isCollapsed (true by default), each with getters and setters. toString includes both flags along
 * with the data.
 */
package com.dorteno.hsp.manyu.entry;

public class MsgBean {

    public int id;
    public String title;
    public String value;
    /**
     * Object-typed, so the caller must check its runtime type before use.
     */
    public Object mid;
    public String created_at;
    /**
     * Starts false and changes only through setChecked or direct assignment.
     */
    public boolean isChecked;
    /**
     * Starts true, matching the collapsed default of CommentBean and ExpandableTextView.
     */
    public boolean isCollapsed = true;

    public String getCreated_at() {
        return created_at;
    }

    public int getId() {
        return id;
    }

    public Object getMid() {
        return mid;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public boolean isCollapsed() {
        return isCollapsed;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Writes isChecked; named setChecked to pair with isChecked.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCollapsed(boolean collapsed) {
        isCollapsed = collapsed;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMid(Object mid) {
        this.mid = mid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "MsgBean{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", value='" + value + '\'' +
                ", mid=" + mid +
                ", created_at='" + created_at + '\'' +
                ", isChecked=" + isChecked +
                ", isCollapsed=" + isCollapsed +
                '}';
    }
}
