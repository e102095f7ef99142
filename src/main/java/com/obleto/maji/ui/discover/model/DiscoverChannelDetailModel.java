/*
 * Holds one channel's details as plain fields, each with a getter and a setter. Field names match
 * the keys in the sample listed in the class comment. Nothing here parses, validates or derives
 * values.
 */
package com.obleto.maji.ui.discover.model;

public class DiscoverChannelDetailModel {

    /**
     * channel_avastar : string
     * channel_id : 0
     * channel_profile : string
     * channel_pushed : 0
     * channel_source : string
     * channel_subscribe_count : 0
     * channel_subscribed : 0
     * channel_title : string
     * error_info : string
     * error_no : string
     */

    private String channel_avastar;
    /**
     * channel_id, channel_pushed, channel_subscribe_count and channel_subscribed are int, so a new
     * object reads 0 for each until its setter runs, and that 0 cannot be told apart from a real
     * 0.
     */
    private int channel_id;
    private String channel_profile;
    private int channel_pushed;
    private String channel_source;
    private int channel_subscribe_count;
    private int channel_subscribed;
    private String channel_title;
    /**
     * error_no is a String, not a number, so any check on it compares text; both error fields stay
     * null until set.
     */
    private String error_info;
    private String error_no;

    /**
     * The getter and setter pairs below store and return values as given, with no null checks or
     * range limits.
     */
    public String getChannel_avastar() {
        return channel_avastar;
    }

    public void setChannel_avastar(String channel_avastar) {
        this.channel_avastar = channel_avastar;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_profile() {
        return channel_profile;
    }

    public void setChannel_profile(String channel_profile) {
        this.channel_profile = channel_profile;
    }

    public int getChannel_pushed() {
        return channel_pushed;
    }

    public void setChannel_pushed(int channel_pushed) {
        this.channel_pushed = channel_pushed;
    }

    public String getChannel_source() {
        return channel_source;
    }

    public void setChannel_source(String channel_source) {
        this.channel_source = channel_source;
    }

    public int getChannel_subscribe_count() {
        return channel_subscribe_count;
    }

    public void setChannel_subscribe_count(int channel_subscribe_count) {
        this.channel_subscribe_count = channel_subscribe_count;
    }

    public int getChannel_subscribed() {
        return channel_subscribed;
    }

    public void setChannel_subscribed(int channel_subscribed) {
        this.channel_subscribed = channel_subscribed;
    }

    public String getChannel_title() {
        return channel_title;
    }

    public void setChannel_title(String channel_title) {
        this.channel_title = channel_title;
    }

    public String getError_info() {
        return error_info;
    }

    public void setError_info(String error_info) {
        this.error_info = error_info;
    }

    public String getError_no() {
        return error_no;
    }

    public void setError_no(String error_no) {
        this.error_no = error_no;
    }
}
