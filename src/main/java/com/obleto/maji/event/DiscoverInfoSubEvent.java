/*
 * Mutable event object that pairs a channel id with a subscribed flag and exposes both through
 * getters and setters.
 */
package com.obleto.maji.event;

public class DiscoverInfoSubEvent {

    int channel_id;
    boolean isSub;

    public boolean isSub() {
        return isSub;
    }

    public void setSub(boolean isSub) {
        this.isSub = isSub;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }
}
