/*
 * Data holder for the answer-detail response of a question: the outer class carries the question,
 * its vote counts and the request status, and data_list holds one DataListBean per answer. It has
 * no logic; each field has a plain getter and setter. Field names are kept in snake_case, so a
 * mapper that matches by field name (as Gson does by default) would stop filling any field that is
 * renamed. When a key is missing from the input, int and long fields stay 0 and String and List
 * fields stay null, so callers must tell "absent" from "zero" themselves.
 */
package com.obleto.maji.ui.ask.model;

import java.util.List;

/**
 * 我要提问回答详情接口对应解析模型
 */
public class AskAnswerDetailModel {

    /**
     * The counts here are ints, so a missing key reads as 0 rather than null.
     */
    private int down_count;//反对人数
    private int eavesdrop_count;//已偷听人数
    private String error_info;//请求数据信息
    /**
     * Kept as a String, so success must be tested with "0".equals(...) and not by comparing with
     * ==; null means the key was absent.
     */
    private String error_no;//请求数据错误码 0：成功 1：参数校验失败 2：系统错误
    /**
     * A String flag rather than a boolean, so any test on it has to compare text values.
     */
    private String mod_flag;//是否已加入自选
    private int mod_total;//自选数量
    private String nick_name;//用户昵称
    private int normal_count;//中立人数
    /**
     * Unlike the String flags elsewhere in this model, this one is an int, so it is compared with
     * 0 or 1 directly and defaults to 0 (not answered) when absent.
     */
    private int reply_status;//是否已回答 0:未回答 1：已回答
    private int total_count;//回答数
    private String track_content;//提问内容
    private String track_status;//问题状态描述
    private String track_stockcode;//关联股票代码
    private String track_stockname;//关联股票名称
    private String track_stocktype;//股票类型
    private int up_count;//赞同人数
    private String user_avastar;//用户头像
    /**
     * Held as text and not as a number, so any countdown arithmetic needs parsing first.
     */
    private String valid_time;//过期剩余时间
    /**
     * Null when the response has no data_list key, so check it before iterating; an empty JSON
     * array gives an empty list instead.
     */
    private List<DataListBean> data_list;


    public int getDown_count() {
        return down_count;
    }

    public void setDown_count(int down_count) {
        this.down_count = down_count;
    }

    public int getEavesdrop_count() {
        return eavesdrop_count;
    }

    public void setEavesdrop_count(int eavesdrop_count) {
        this.eavesdrop_count = eavesdrop_count;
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

    public String getMod_flag() {
        return mod_flag;
    }

    public void setMod_flag(String mod_flag) {
        this.mod_flag = mod_flag;
    }

    public int getMod_total() {
        return mod_total;
    }

    public void setMod_total(int mod_total) {
        this.mod_total = mod_total;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public int getNormal_count() {
        return normal_count;
    }

    public void setNormal_count(int normal_count) {
        this.normal_count = normal_count;
    }

    public int getReply_status() {
        return reply_status;
    }

    public void setReply_status(int reply_status) {
        this.reply_status = reply_status;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public String getTrack_content() {
        return track_content;
    }

    public void setTrack_content(String track_content) {
        this.track_content = track_content;
    }

    public String getTrack_status() {
        return track_status;
    }

    public void setTrack_status(String track_status) {
        this.track_status = track_status;
    }

    public String getTrack_stockcode() {
        return track_stockcode;
    }

    public void setTrack_stockcode(String track_stockcode) {
        this.track_stockcode = track_stockcode;
    }

    public String getTrack_stockname() {
        return track_stockname;
    }

    public void setTrack_stockname(String track_stockname) {
        this.track_stockname = track_stockname;
    }

    public String getTrack_stocktype() {
        return track_stocktype;
    }

    public void setTrack_stocktype(String track_stocktype) {
        this.track_stocktype = track_stocktype;
    }

    public int getUp_count() {
        return up_count;
    }

    public void setUp_count(int up_count) {
        this.up_count = up_count;
    }

    public String getUser_avastar() {
        return user_avastar;
    }

    public void setUser_avastar(String user_avastar) {
        this.user_avastar = user_avastar;
    }

    public String getValid_time() {
        return valid_time;
    }

    public void setValid_time(String valid_time) {
        this.valid_time = valid_time;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by this model.
     */
    public List<DataListBean> getData_list() {
        return data_list;
    }

    /**
     * Stores the given reference as is; later changes to that list show through getData_list().
     */
    public void setData_list(List<DataListBean> data_list) {
        this.data_list = data_list;
    }

    /**
     * One answer entry in data_list. Being static, it can be created without an outer
     * AskAnswerDetailModel instance, which a reflection-based mapper needs when it builds list
     * items.
     */
    public static class DataListBean {

        private int eavesdrop_count;//偷听人数
        private String msg_content;//回答内容
        private String msg_key;//安全秘匙
        private String nick_name;//用户昵称
        private String position_str;//关注股票信息
        /**
         * Values are the strings "1" and "2", so compare them with equals; null means the key was
         * absent.
         */
        private String reply_eavesdropd;//是否已偷听 1 未偷听 2已偷听
        /**
         * A long, so the value is kept at full width; the unit is not fixed by this class.
         */
        private long reply_time;//回复时间
        private String reply_upvoted;//用户是否点赞
        /**
         * track_id names the question this answer belongs to, while track_reply_id names the
         * answer itself; both are ints and read 0 if absent.
         */
        private int track_id;//问股记录ID
        /**
         * Three string codes, "1", "2" and "3"; any other value, including null, matches none of
         * them.
         */
        private String track_reply_flag;//反对支持标志 1：反对  2：支持  3：中立
        private int track_reply_id;//问股回复记录ID
        private int upvote_count;//点赞数
        private String user_avastar;//用户头像
        /**
         * A long, unlike the int ids above, so it should not be narrowed to int when passed on.
         */
        private long user_id;//用户ID

        public int getEavesdrop_count() {
            return eavesdrop_count;
        }

        public void setEavesdrop_count(int eavesdrop_count) {
            this.eavesdrop_count = eavesdrop_count;
        }

        public String getMsg_content() {
            return msg_content;
        }

        public void setMsg_content(String msg_content) {
            this.msg_content = msg_content;
        }

        public String getMsg_key() {
            return msg_key;
        }

        public void setMsg_key(String msg_key) {
            this.msg_key = msg_key;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getPosition_str() {
            return position_str;
        }

        public void setPosition_str(String position_str) {
            this.position_str = position_str;
        }

        public String getReply_eavesdropd() {
            return reply_eavesdropd;
        }

        public void setReply_eavesdropd(String reply_eavesdropd) {
            this.reply_eavesdropd = reply_eavesdropd;
        }

        public long getReply_time() {
            return reply_time;
        }

        public void setReply_time(long reply_time) {
            this.reply_time = reply_time;
        }

        public String getReply_upvoted() {
            return reply_upvoted;
        }

        public void setReply_upvoted(String reply_upvoted) {
            this.reply_upvoted = reply_upvoted;
        }

        public int getTrack_id() {
            return track_id;
        }

        public void setTrack_id(int track_id) {
            this.track_id = track_id;
        }

        public String getTrack_reply_flag() {
            return track_reply_flag;
        }

        public void setTrack_reply_flag(String track_reply_flag) {
            this.track_reply_flag = track_reply_flag;
        }

        public int getTrack_reply_id() {
            return track_reply_id;
        }

        public void setTrack_reply_id(int track_reply_id) {
            this.track_reply_id = track_reply_id;
        }

        public int getUpvote_count() {
            return upvote_count;
        }

        public void setUpvote_count(int upvote_count) {
            this.upvote_count = upvote_count;
        }

        public String getUser_avastar() {
            return user_avastar;
        }

        public void setUser_avastar(String user_avastar) {
            this.user_avastar = user_avastar;
        }

        /**
         * Returns the long id unchanged; any caller that needs text must convert it itself.
         */
        public long getUser_id() {
            return user_id;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }
    }
}
