/*
 * Holds one item's text, image and video values, counters and collection state as public fields,
 * each with a getter and setter that store and return values unchanged. Numeric counters are ints
 * that default to 0, text fields and lists default to null, and the two collection fields are kept
 * independently.
 */
package com.dorteno.hsp.manyu.entry;

import java.util.List;

public class IPBean {
    
    public int id;
    public String nation;
    public String title;
    public String details;
    public String informationimage;
    /**
     * Stored and returned by reference, so the list passed to setStagephotos is the same list
     * getStagephotos later returns; the single String stagephoto is a separate field.
     */
    public List<String> stagephotos;
    public String videourl;
    public String videourlimage;
    /**
     * int, so it defaults to 0 when never set, which cannot be told apart from an explicit 0.
     */
    public int bannertype;
    public String bannerimage;
    public String videolistimage;
    /**
     * click, comment, collection and transpond are ints here, while InformationBean keeps click as
     * a String.
     */
    public int click;
    /**
     * The String collect and the boolean isCollect are separate fields; setting one never changes
     * the other.
     */
    public String collect;
    public boolean isCollect;
    /**
     * createdtime and created_at are two independent String fields with no link between them.
     */
    public String createdtime;
    public String language;
    public int comment;
    public int collection;
    public int transpond;
    public String timelong;   //播放时长
    public String agetype;
    public String created_at;
    public String stagephoto;
    /**
     * Like stagephotos, a list kept by reference, alongside the single String theme.
     */
    public List<String> themes;
    public String theme;


    public String getAgetype() {
        return agetype;
    }

    public int getId() {
        return id;
    }

    public int getBannertype() {
        return bannertype;
    }

    public int getClick() {
        return click;
    }

    /**
     * Returns the boolean isCollect, not the String collect field.
     */
    public boolean getIsCollect() {
        return isCollect;
    }

    public int getComment() {
        return comment;
    }

    public int getCollection() {
        return collection;
    }

    public int getTranspond() {
        return transpond;
    }

    /**
     * Returns the String collect field, separate from the boolean returned by getIsCollect.
     */
    public String getCollect() {
        return collect;
    }

    public String getBannerimage() {
        return bannerimage;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getCreatedtime() {
        return createdtime;
    }

    public String getDetails() {
        return details;
    }

    public String getInformationimage() {
        return informationimage;
    }

    public String getLanguage() {
        return language;
    }

    public String getNation() {
        return nation;
    }

    public String getStagephoto() {
        return stagephoto;
    }

    public List<String> getStagephotos() {
        return stagephotos;
    }

    public String getTheme() {
        return theme;
    }

    public List<String> getThemes() {
        return themes;
    }

    public String getTimelong() {
        return timelong;
    }

    public String getTitle() {
        return title;
    }

    public String getVideolistimage() {
        return videolistimage;
    }

    public String getVideourl() {
        return videourl;
    }

    public String getVideourlimage() {
        return videourlimage;
    }

    /**
     * Each setter assigns its argument directly, without validation, and accepts null for
     * reference types.
     */
    public void setAgetype(String agetype) {
        this.agetype = agetype;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBannerimage(String bannerimage) {
        this.bannerimage = bannerimage;
    }

    public void setTranspond(int transpond) {
        this.transpond = transpond;
    }

    public void setBannertype(int bannertype) {
        this.bannertype = bannertype;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setCreatedtime(String createdtime) {
        this.createdtime = createdtime;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setInformationimage(String informationimage) {
        this.informationimage = informationimage;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setStagephoto(String stagephoto) {
        this.stagephoto = stagephoto;
    }

    public void setStagephotos(List<String> stagephotos) {
        this.stagephotos = stagephotos;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setThemes(List<String> themes) {
        this.themes = themes;
    }

    public void setTimelong(String timelong) {
        this.timelong = timelong;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideolistimage(String videolistimage) {
        this.videolistimage = videolistimage;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public void setVideourlimage(String videourlimage) {
        this.videourlimage = videourlimage;
    }
}
