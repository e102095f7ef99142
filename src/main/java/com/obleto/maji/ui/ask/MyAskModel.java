/*
 * Holds a response for the user's own asks: an error code and message as strings, plus a list of
 * MyAskList records. Each record carries one question's stock, content, vote counts, eavesdrop
 * flag, answerer avatar URLs and times, all with plain getters and setters. getSurplus_time
 * derives a remaining-time label by comparing valid_time with the clock at each call.
 */
package com.obleto.maji.ui.ask;

import java.util.Date;
import java.util.List;

/**
 * 我的咨询
 */
public class MyAskModel {
    private String error_info;
    /**
     * Kept as a string, as the server sends it; callers parse it to compare codes.
     */
    private String error_no;
    private List<MyAskList> data_list;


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

    public List<MyAskList> getData_list() {
        return data_list;
    }

    public void setData_list(List<MyAskList> data_list) {
        this.data_list = data_list;
    }


    public static class MyAskList {
        private long create_time;
        private int down_count;
        private int normal_count;
        private String position_str;
        private int total_count;
        private String track_content;
        /**
         * Integer as a string, and MyAskAdapter parses it, treating 0 as locked and 1 as unlocked.
         */
        private String track_eavesdropd;
        private int track_id ;
        private String track_status;
        private String track_stockcode;
        private String track_stockname;
        private int up_count;
        private long user_id;
        /**
         * Taken as milliseconds since the epoch, since it is compared directly with
         * Date.getTime().
         */
        private long valid_time;
        /**
         * Answerer avatar URLs in display order; MyAskAdapter fills six slots from it and hides a
         * slot whose entry is empty.
         */
        private List<String> user_avastars;

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public int getDown_count() {
            return down_count;
        }

        public void setDown_count(int down_count) {
            this.down_count = down_count;
        }

        public int getNormal_count() {
            return normal_count;
        }

        public void setNormal_count(int normal_count) {
            this.normal_count = normal_count;
        }

        public String getPosition_str() {
            return position_str;
        }

        public void setPosition_str(String position_str) {
            this.position_str = position_str;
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

        public String getTrack_eavesdropd() {
            return track_eavesdropd;
        }

        public void setTrack_eavesdropd(String track_eavesdropd) {
            this.track_eavesdropd = track_eavesdropd;
        }

        public int getTrack_id() {
            return track_id;
        }

        public void setTrack_id(int track_id) {
            this.track_id = track_id;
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

        public int getUp_count() {
            return up_count;
        }

        public void setUp_count(int up_count) {
            this.up_count = up_count;
        }

        public long getUser_id() {
            return user_id;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        public long getValid_time() {
            return valid_time;
        }

        public void setValid_time(long valid_time) {
            this.valid_time = valid_time;
        }

        public List<String> getUser_avastars() {
            return user_avastars;
        }

        public void setUser_avastars(List<String> user_avastars) {
            this.user_avastars = user_avastars;
        }

        /**
         * Builds a label from days, hours, minutes and seconds left, or the finished text once the
         * deadline is reached.
         */
        public String getSurplus_time() {

            String resultStr = "";
            Date nowDate = new Date();
            // Whole seconds left; integer division truncates toward zero, so 500 ms left gives 0.
            long sumTime = ( getValid_time() - nowDate.getTime() ) / 1000;

            long day = sumTime / (24 * 60 * 60);
            // Each unit is the remainder after the larger units; for 90061 s this gives 1 day, 1
            // hour, 1 minute, 1 second.
            long hour = (sumTime % (24 * 60 * 60)) / (60 * 60);
            long minute = (sumTime % (60 * 60)) / 60;
            long second = sumTime % 60;

            // A zero unit is left out, so 3600 s gives just the hour part.
            if(day != 0){
                resultStr = resultStr + day + "天";
            }

            // With hours present, the seconds are dropped: 90061 s yields "1天1小时1分".
            if(hour != 0){
                resultStr = resultStr + hour + "小时";

                if(minute != 0){
                    resultStr = resultStr + minute + "分";
                }
            }else{
                // With no hours the format turns to minutes:seconds without zero padding, so 125 s
                // yields "2:5", and 86405 s yields "1天5".
                if (minute != 0){
                    resultStr = resultStr + minute + ":";
                }

                if(second != 0){
                    resultStr = resultStr + second ;
                }
            }

            // Checked last so it replaces any parts built above; MyAskAdapter compares the result
            // with this exact string.
            if(sumTime <= 0){
                resultStr = "已完成";
            }

            return resultStr;
        }
    }
}
