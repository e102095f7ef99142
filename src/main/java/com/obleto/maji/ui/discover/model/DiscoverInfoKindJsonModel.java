/*
 * Read-only shape of the channel-group reply: an error code and message, then one entry per group
 * with its id, name, profile text and image, exposed through getters only.
 */
package com.obleto.maji.ui.discover.model;

import java.util.List;

/**
 * discover/func_channel_class_query 的返回：资讯分类（频道组）列表
 */
public class DiscoverInfoKindJsonModel {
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
     * 一个频道组
     */
    public static class DataListBean {
        /**
         * This is the group's numeric key; the name and profile beside it are display text only.
         */
        private int channel_group_id;
        private String group_name;
        private String group_profile;
        /**
         * The image address of the group, stored under this spelling.
         */
        private String group_avastar;
        private String position_str;

        public int getChannel_group_id() {
            return channel_group_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getGroup_profile() {
            return group_profile;
        }

        public String getGroup_avastar() {
            return group_avastar;
        }

        public String getPosition_str() {
            return position_str;
        }
    }
}
