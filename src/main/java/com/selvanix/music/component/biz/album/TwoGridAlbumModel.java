package com.selvanix.music.component.biz.album;

/**
 * An album of a two-column grid: cover (logo), titles, a label, its price and whether the
 * musician badge shows.
 */
public class TwoGridAlbumModel {
    public String logo;
    public String title;
    public String subTitle;
    public String subTitle2;
    public String label;
    public String price;
    public boolean showMusician;
}
