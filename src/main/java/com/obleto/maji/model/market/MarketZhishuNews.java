/*
 * Carries one news item as five strings (content, date, media, title and start_id) with plain
 * getters and setters. It implements Serializable so instances can be written out and read back by
 * Java serialization.
 */
package com.obleto.maji.model.market;

import java.io.Serializable;

public class MarketZhishuNews implements Serializable {
  /**
   * Fixed version id checked on deserialization; changing it makes previously serialized instances
   * unreadable, while adding fields without changing it keeps them readable with the new fields
   * left null.
   */
  private static final long serialVersionUID = -212850911209098L;
    private String content;
    private String date;
    private String media;
    private String title;
    private String start_id;

    public MarketZhishuNews() {
    }

    public MarketZhishuNews(String content, String date,String media, String title, String start_id) {
        this.content = content;
        this.date = date;
        this.media = media;
        this.title = title;
        this.start_id = start_id;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart_id() {
        return start_id;
    }

    public void setStart_id(String start_id) {
        this.start_id = start_id;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }
}
