/*
 * Record of one film scraped from the site, with its text fields and up to three torrent entries
 * by quality. Instances come only through Builder, whose fields default to empty strings and null
 * Trnt. A film from a list page therefore has no genre, description or torrents, while a detail
 * fetch fills them all. It is Serializable so it can travel between activities as an Intent extra,
 * and it has no setters once built.
 */
package com.company.jaivra.filmtorrent;

import java.io.Serializable;

public class Film implements Serializable {

    private String titolo = "";
    private String url = "";

    private String voto = "";
    private String anno = "";
    private String genere = "";
    private String immagine = "";
    private String descrizione = "";

    private Trnt q720;
    private Trnt q1080;
    private Trnt q3D;

    /**
     * Copies every builder field; reading the builder's private fields works because Builder is
     * nested inside Film.
     */
    public Film(Builder build) {
        this.titolo = build._titolo;
        this.url = build._url;
        this.voto = build._voto;
        this.anno = build._anno;
        this.genere = build._genere;
        this.immagine = build._immagine;
        this.descrizione = build._descrizione;
        this.q720 = build._q720;
        this.q1080 = build._q1080;
        this.q3D = build._q3D;
    }

    public String getTitolo() {
        return titolo;
    }

    public String getUrl() {
        return url;
    }

    public String getVoto() {
        return voto;
    }

    public String getAnno() {
        return anno;
    }

    public String getGenere() {
        return genere;
    }

    public String getImmagine() {
        return immagine;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public Trnt getQ720() {
        return q720;
    }

    public Trnt getQ1080() {
        return q1080;
    }

    public Trnt getQ3D() {
        return q3D;
    }

    /**
     * Expects a Film built with a 720 Trnt, as getFilmInfo produces, and returns true when that
     * Trnt holds a URL or a magnet link; the 1080 and 3D variants below work the same way.
     */
    public boolean hasTrnt720(){
        return getQ720().hasTrnt();
    }

    public boolean hasTrnt1080(){
        return getQ1080().hasTrnt();
    }

    public boolean hasTrnt3D(){
        return getQ3D().hasTrnt();
    }

    /**
     * Fluent builder: each setter stores one value and returns this so calls chain, and build()
     * hands the whole builder to Film's constructor. Strings that are never set stay empty, and
     * qualities that are never set stay null.
     */
    public static class Builder {
        private String _titolo = "";
        private String _url = "";
        private String _voto = "";
        private String _anno = "";
        private String _genere = "";
        private String _immagine = "";
        private String _descrizione = "";
        private Trnt _q720 = null;
        private Trnt _q1080 = null;
        private Trnt _q3D = null;

        public Builder setTitolo(String titolo) {
            this._titolo = titolo;
            return this;
        }

        public Builder setUrl(String url) {
            this._url = url;
            return this;
        }

        public Builder setVoto(String voto) {
            this._voto = voto;
            return this;
        }

        public Builder setAnno(String anno) {
            this._anno = anno;
            return this;
        }

        public Builder setGenere(String genere) {
            this._genere = genere;
            return this;
        }

        public Builder setImmagine(String immagine) {
            this._immagine = immagine;
            return this;
        }

        public Builder setDescrizione(String descrizione) {
            this._descrizione = descrizione;
            return this;
        }

        public Builder set_q720(Trnt trnt) {
            this._q720 = trnt;
            return this;
        }

        public Builder set_q1080(Trnt trnt) {
            this._q1080 = trnt;
            return this;
        }

        public Builder set_q3D(Trnt trnt) {
            this._q3D = trnt;
            return this;
        }

        /**
         * A builder can be reused, and each build() copies its current field references into a new
         * Film.
         */
        public Film build() {
            return new Film(this);
        }

    }
}
