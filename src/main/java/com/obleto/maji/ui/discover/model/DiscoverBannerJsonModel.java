/*
 * Read-only shape of the banner reply: an error code and message, then the banner slots, exposed
 * through getters only.
 */
package com.obleto.maji.ui.discover.model;

import java.util.List;

/**
 * discover/func_banner_query 的返回：轮播广告位列表（字段名即 JSON 键名）
 */
public class DiscoverBannerJsonModel {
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
     * 一个广告位：图片地址 banner_content，点击后打开的 banner_url
     */
    public static class DataListBean {
        private int banner_id;
        /**
         * This holds the image address to load; banner_url, not this field, is the target to open
         * on a tap.
         */
        private String banner_content;
        private String banner_url;

        public int getBanner_id() {
            return banner_id;
        }

        public String getBanner_content() {
            return banner_content;
        }

        public String getBanner_url() {
            return banner_url;
        }
    }
}
