/*
 * Holds a channel list response: error_info and error_no plus data_list, whose DataListBean
 * entries each describe one channel. Each key in the sample JSON in the class comment has a field
 * of the same name. Every member is a bare getter or setter with no checks.
 */
package com.obleto.maji.ui.discover.model;

import java.util.List;

public class DiscoverInfoMainJsonModel {


    /**
     * data_list : [{"channel_avastar":"string","channel_group_id":0,"channel_id":0,
     * "channel_last_article":"string","channel_source":"string","channel_subscribe_count":0,"channel_subscribed":0,
     * "channel_title":"string","position_str":"string"}]
     * error_info : error_info
     * error_no : error_no
     */

    private String error_info;
    private String error_no;
    /**
     * data_list is null until setData_list runs, and a missing list is a different state from an
     * empty one, so code that iterates it needs both a null check and an empty check.
     */
    private List<DataListBean> data_list;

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

    /**
     * Returns the stored list itself rather than a copy, so edits made through the result change
     * this object's contents.
     */
    public List<DataListBean> getData_list() {
        return data_list;
    }

    public void setData_list(List<DataListBean> data_list) {
        this.data_list = data_list;
    }

    /**
     * As a static nested class, entries can be created without an outer DiscoverInfoMainJsonModel
     * instance. Each entry carries channel_group_id and position_str, which
     * DiscoverChannelDetailModel does not have, alongside channel_id.
     */
    public static class DataListBean {
        /**
         * channel_avastar : string
         * channel_group_id : 0
         * channel_id : 0
         * channel_last_article : string
         * channel_source : string
         * channel_subscribe_count : 0
         * channel_subscribed : 0
         * channel_title : string
         * position_str : string
         */

        private String channel_avastar;
        /**
         * All int fields here read 0 on a fresh entry, so an unset channel_group_id or channel_id
         * cannot be told apart from 0.
         */
        private int channel_group_id;
        private int channel_id;
        private String channel_last_article;
        private String channel_source;
        private int channel_subscribe_count;
        private int channel_subscribed;
        private String channel_title;
        /**
         * position_str is held as text; this class applies no parsing or ordering to it.
         */
        private String position_str;

        public String getChannel_avastar() {
            return channel_avastar;
        }

        public void setChannel_avastar(String channel_avastar) {
            this.channel_avastar = channel_avastar;
        }

        public int getChannel_group_id() {
            return channel_group_id;
        }

        public void setChannel_group_id(int channel_group_id) {
            this.channel_group_id = channel_group_id;
        }

        public int getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(int channel_id) {
            this.channel_id = channel_id;
        }

        public String getChannel_last_article() {
            return channel_last_article;
        }

        public void setChannel_last_article(String channel_last_article) {
            this.channel_last_article = channel_last_article;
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

        public String getPosition_str() {
            return position_str;
        }

        public void setPosition_str(String position_str) {
            this.position_str = position_str;
        }
    }
}
