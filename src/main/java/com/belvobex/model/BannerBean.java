/*
 * Immutable banner entry: the constructor sets link, title and type once, and the class exposes
 * them only through getters.
 */
package com.belvobex.model;

public class BannerBean {
    private final String link;
    private final String title;
    private final String type;

    public BannerBean(String link, String title, String type) {
        this.link = link;
        this.title = title;
        this.type = type;
    }

    public String getLink() { return link; }
    public String getTitle() { return title; }
    public String getType() { return type; }
}
