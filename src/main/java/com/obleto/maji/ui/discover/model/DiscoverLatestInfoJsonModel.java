/*
 * Read-only shape of the latest-information reply: an error code and message, then a flat list of
 * articles, each carrying its read count and the channel it belongs to, exposed through getters
 * only.
 */
package com.obleto.maji.ui.discover.model;

import java.util.List;

/**
 * discover/func_latest_information_query 的返回：最新资讯列表
 */
public class DiscoverLatestInfoJsonModel {
    private String error_no;
    private String error_info;
    private List<DataListBean> data_list;

    public String getError_no() {
        return error_no;
    }

    public String getError_info() {
        return error_info;
    }

    public List<DataListBean> getData_list() {
        return data_list;
    }

    /**
     * 一条资讯和它所在的频道；create_time 为毫秒时间
     */
    public static class DataListBean {
        private int article_id;
        private String article_title;
        /**
         * An int count as sent by the server; it is not updated locally when an article is opened.
         */
        private int article_readcount;
        private long create_time;
        /**
         * Each item repeats its channel's id, title and image, so a row can show its channel
         * without a separate channel lookup.
         */
        private int channel_id;
        private String channel_title;
        private String channel_avastar;

        public int getArticle_id() {
            return article_id;
        }

        public String getArticle_title() {
            return article_title;
        }

        public int getArticle_readcount() {
            return article_readcount;
        }

        public long getCreate_time() {
            return create_time;
        }

        public int getChannel_id() {
            return channel_id;
        }

        public String getChannel_title() {
            return channel_title;
        }

        public String getChannel_avastar() {
            return channel_avastar;
        }
    }
}
