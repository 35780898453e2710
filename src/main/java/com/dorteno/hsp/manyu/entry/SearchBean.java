/*
 * Search result record whose getters return the public fields unchanged, so getThemes hands out
 * the bean's own list, and any change made through that list changes the bean.
 */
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
}
