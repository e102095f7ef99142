/*
 * Serializable holder for one market index news item: content, date, source media, title and a
 * start_id index, all kept as strings.
 */
package com.obleto.maji.model;

import java.io.Serializable;

/**
 * 市场指数
 * */
@SuppressWarnings("serial")
public class MarketZhishuNews implements Serializable{
	
	/**
	 * A fixed id keeps already serialized objects readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -212850911209098L;
	
	/**资讯内容*/
	private String content;
	/**发布日期*/
	private String date;
	/**资讯出处*/
	private String media;
	/**主标题*/
	private String title;
	/**索引下标*/
	private String start_id;
	
	/**
	 * All fields stay null until the setters are called.
	 */
	public MarketZhishuNews(){}
	
	/**
	 * Arguments come in the order content, date, media, title, start_id, which differs from the
	 * order of the getters below.
	 */
	public MarketZhishuNews(String content, String date, String media, String title, String start_id) {
		super();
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
