package com.dorteno.hsp.manyu.entry;

import java.util.List;

/**
 * One search result: an information article or a catalogue entry.
 */
public class SearchBean {
    public int id;
    public String title;
    public List<String> themes;
    public String informationimage;
    public String videolistimage;
    public int click;
    /**
     * 2 for a cartoon entry, 3 for a comic entry.
     */
    public int bannertype;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getThemes() {
        return themes;
    }

    public String getInformationimage() {
        return informationimage;
    }

    public String getVideolistimage() {
        return videolistimage;
    }

    public int getClick() {
        return click;
    }

    public int getBannertype() {
        return bannertype;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThemes(List<String> themes) {
        this.themes = themes;
    }

    public void setInformationimage(String informationimage) {
        this.informationimage = informationimage;
    }

    public void setVideolistimage(String videolistimage) {
        this.videolistimage = videolistimage;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public void setBannertype(int bannertype) {
        this.bannertype = bannertype;
    }
}
