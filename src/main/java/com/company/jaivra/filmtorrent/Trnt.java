/*
 * Holds the file link and magnet link for one film quality, which HttpFilmEng fills while parsing
 * a detail page.
 */
package com.company.jaivra.filmtorrent;

import java.io.Serializable;

public class Trnt implements Serializable {

    public static final String q720 = "720";
    public static final String q1080 = "1080";
    public static final String q3D = "3d";

    String quality;
    String magnet;
    String url;

    public Trnt(String quality) {
        this.quality = quality;
    }

    public void setUrl(String new_url) {
        this.url = new_url;
    }

    public void setMagnet(String url_magnet) {
        this.magnet = url_magnet;
    }

    public String getUrl() {
        return url;
    }

    public String getMagnet() {
        return magnet;
    }

    /**
     * True when at least one of the two links is set; an empty string still counts as set.
     */
    public boolean hasTrnt() {
        return !(this.url == null && this.magnet == null);

    }
}
