/*
 * News entry; thumb, title and detail have setters but date has only a getter, so code working
 * through setters can change everything except the date.
 */
package com.belvobex.model;

public class FutureNewsBean {
    private String thumb;
    private String title;
    private String detail;
    private String date;

    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDetail() { return detail; }
    public void setDetail(String detail) { this.detail = detail; }
    public String getDate() { return date; }
}
