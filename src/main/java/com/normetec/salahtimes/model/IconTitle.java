package com.normetec.salahtimes.model;

/** A tile or row of a menu list: its drawable, its title and, for a book, its URL. */
public class IconTitle {
    public int icon;
    public String title;
    public String url;

    public IconTitle(int icon, String title) {
        this(icon, title, null);
    }

    public IconTitle(int icon, String title, String url) {
        this.icon = icon;
        this.title = title;
        this.url = url;
    }
}
