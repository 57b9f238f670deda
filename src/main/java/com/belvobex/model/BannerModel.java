/*
 * Read-only banner data; nothing here assigns link or forward.
 */
package com.belvobex.model;

public class BannerModel {
    private String link;
    private String forward;

    public String getLink() { return link; }
    public String getForward() { return forward; }
}
