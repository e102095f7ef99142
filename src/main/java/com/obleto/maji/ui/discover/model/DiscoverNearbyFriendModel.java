/*
 * Read-only shape of the nearby-users reply: an error code and message, then one entry per user
 * with profile, stock code and return figure. The stock-position match reply extends this class
 * unchanged, so any field added here also appears in that reply.
 */
package com.obleto.maji.ui.discover.model;

import java.util.List;

/**
 * discover/func_query_nearby_user 的返回：附近的人（sex、income_ratio 可能为空串）
 */
public class DiscoverNearbyFriendModel {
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
     * 附近的一个用户：重仓股票代码和模拟盘收益率
     */
    public static class DataListBean {
        /**
         * A long id, the same type as the user id in the match-password reply.
         */
        private long user_id;
        private String user_avatar;
        private String nick_name;
        private String sex;
        private String profile;
        private String stock_code;
        /**
         * Kept as text rather than a number, so that an empty value can be carried; check it
         * before parsing.
         */
        private String income_ratio;
        private String mobile;

        public long getUser_id() {
            return user_id;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getSex() {
            return sex;
        }

        public String getProfile() {
            return profile;
        }

        public String getStock_code() {
            return stock_code;
        }

        public String getIncome_ratio() {
            return income_ratio;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
