/*
 * Holds one information entry as public fields with plain getters and setters that store and
 * return values unchanged. Two fields, informationtype and collection, are typed Object, so their
 * content must be type-checked before use.
 */
package com.dorteno.hsp.manyu.entry;

public class InformationBean {

    /**
     * int, so it defaults to 0 when never set.
     */
    public int id;
    /**
     * Object-typed, so any assigned value is kept and needs an instanceof check or cast before
     * use.
     */
    public Object informationtype;
    public String title;
    public String digest;
    public String informationimage;
    public String details;
    public String linkurl;
    public Object collection;
    /**
     * transpond is an int while click below is a String, so only transpond can be used in
     * arithmetic without parsing.
     */
    public int transpond;
    public String click;
    public String createtime;

    public String getClick() {
        return click;
    }

    public Object getCollection() {
        return collection;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getDetails() {
        return details;
    }

    public String getDigest() {
        return digest;
    }

    public int getId() {
        return id;
    }

    public String getInformationimage() {
        return informationimage;
    }

    public Object getInformationtype() {
        return informationtype;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public String getTitle() {
        return title;
    }

    public int getTranspond() {
        return transpond;
    }

    /**
     * Setters overwrite without checks and accept null for reference types.
     */
    public void setClick(String click) {
        this.click = click;
    }

    public void setCollection(Object collection) {
        this.collection = collection;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInformationimage(String informationimage) {
        this.informationimage = informationimage;
    }

    public void setInformationtype(Object informationtype) {
        this.informationtype = informationtype;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTranspond(int transpond) {
        this.transpond = transpond;
    }
}
