/*
 * Holds a ranking response: error strings, my_rank and my_upvote_count as ints, a
 * winner_background string, and data_list of ranked entries. Every member is a bare getter or
 * setter. Nothing sorts data_list or checks that the ranks agree with its order.
 */
package com.obleto.maji.ui.discover.model;

import java.util.List;

public class DiscoverSimulateRankModel {

    /**
     * error_info : error_info
     * error_no : error_no
     * my_rank : 0
     * my_upvote_count : 0
     * winner_background ： 特约赢家背景七
     * data_list : [{"income_ratio":0,"nick_name":"string","upvote_count":0,"upvote_status":"string",
     * "user_avastar":"string","user_id":0,"user_rank":0}]
     */

    private String error_info;
    private String error_no;
    /**
     * my_rank and my_upvote_count read 0 until set, so an unset rank cannot be told apart from a
     * rank of 0.
     */
    private int my_rank;
    private int my_upvote_count;
    /**
     * winner_background is kept as plain text exactly as set, with no lookup or formatting here.
     */
    private String winner_background;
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

    public int getMy_rank() {
        return my_rank;
    }

    public void setMy_rank(int my_rank) {
        this.my_rank = my_rank;
    }

    public int getMy_upvote_count() {
        return my_upvote_count;
    }

    public void setMy_upvote_count(int my_upvote_count) {
        this.my_upvote_count = my_upvote_count;
    }

    public String getWinner_background() {
        return winner_background;
    }

    public void setWinner_background(String winner_background) {
        this.winner_background = winner_background;
    }

    public List<DataListBean> getData_list() {
        return data_list;
    }

    public void setData_list(List<DataListBean> data_list) {
        this.data_list = data_list;
    }

    /**
     * One ranking row: user_rank is stored as given and need not match the row's position in
     * data_list.
     */
    public static class DataListBean {
        /**
         * income_ratio : 0.38
         * nick_name : string
         * upvote_count : 0
         * upvote_status : string
         * user_avastar : string
         * user_id : 0
         * user_rank : 0
         */

        private double income_ratio;
        private String nick_name;
        private int upvote_count;
        /**
         * upvote_status is text while upvote_count is an int counter, and the class does not tie
         * one to the other.
         */
        private String upvote_status;
        private String user_avastar;
        /**
         * user_id is long, as in the track and transfer entries of DiscoverLatestDynamicModel.
         */
        private long user_id;
        private int user_rank;

        public double getIncome_ratio() {
            return income_ratio;
        }

        public void setIncome_ratio(double income_ratio) {
            this.income_ratio = income_ratio;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public int getUpvote_count() {
            return upvote_count;
        }

        public void setUpvote_count(int upvote_count) {
            this.upvote_count = upvote_count;
        }

        public String getUpvote_status() {
            return upvote_status;
        }

        public void setUpvote_status(String upvote_status) {
            this.upvote_status = upvote_status;
        }

        public String getUser_avastar() {
            return user_avastar;
        }

        public void setUser_avastar(String user_avastar) {
            this.user_avastar = user_avastar;
        }

        public long getUser_id() {
            return user_id;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        public int getUser_rank() {
            return user_rank;
        }

        public void setUser_rank(int user_rank) {
            this.user_rank = user_rank;
        }
    }
}
