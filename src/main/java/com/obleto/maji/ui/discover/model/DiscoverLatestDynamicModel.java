/*
 * Holds a latest-activity response: two error strings plus track_info and transfer_info, each
 * wrapping one list. TrackInfoBean holds TrackVosBean entries. TransferInfoBean holds
 * TransferVosBean entries, and each of those holds its own list of UserTransferVosBean records, so
 * data runs three levels deep from the root. All members are plain getters and setters that store
 * and return exactly what they are given, with no parsing or checks.
 */
package com.obleto.maji.ui.discover.model;

import java.util.List;

public class DiscoverLatestDynamicModel {

    /**
     * error_info : error_info
     * error_no : error_no
     * track_info : {"track_vos":[]}
     * transfer_info : {"transfer_vos":[{"create_time":0,"nick_name":"string","transfer_subscribed":"string",
     * "user_avatar":"string","user_id":0,"user_transfer_vos":[{"deal_price":0,"entrust_bs":"string","expire_time":0,
     * "score":0,"stock_code":"string","stock_name":"string","stock_type":"string"}]}]}
     */

    private String error_info;
    /**
     * error_no is a String, matching the text value in the sample; both error fields are null
     * until set.
     */
    private String error_no;
    /**
     * track_info and transfer_info stay null until their setters run, so reaching a list means
     * checking the wrapper and then the list; for example, getTrack_info().getTrack_vos() throws
     * NullPointerException when track_info was never set.
     */
    private TrackInfoBean track_info;
    private TransferInfoBean transfer_info;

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

    public TrackInfoBean getTrack_info() {
        return track_info;
    }

    public void setTrack_info(TrackInfoBean track_info) {
        this.track_info = track_info;
    }

    public TransferInfoBean getTransfer_info() {
        return transfer_info;
    }

    public void setTransfer_info(TransferInfoBean transfer_info) {
        this.transfer_info = transfer_info;
    }

    /**
     * TrackInfoBean only wraps track_vos, matching the track_info object in the sample, where the
     * list sits under its own key.
     */
    public static class TrackInfoBean {
        private List<TrackVosBean> track_vos;

        /**
         * Returns the stored list reference, not a copy; the sample above shows track_vos as an
         * empty array, which is a distinct state from null.
         */
        public List<TrackVosBean> getTrack_vos() {
            return track_vos;
        }

        public void setTrack_vos(List<TrackVosBean> track_vos) {
            this.track_vos = track_vos;
        }

        /**
         * One track entry: counts are int, while the times and user_id are long, and a fresh entry
         * reports 0 for every numeric field until it is set.
         */
        public static class TrackVosBean {
            /**
             * create_time : 0
             * down_count : 0
             * nick_name : string
             * normal_count : 0
             * position_str : string
             * total_count : 0
             * track_avastar : string
             * track_content : string
             * track_eavesdropd : string
             * track_id : 0
             * track_status : string
             * track_stockcode : string
             * track_stockname : string
             * up_count : 0
             * update_time : 0
             * user_avastars : ["string"]
             * user_id : 0
             * valid_time : 0
             */

            private long create_time;
            /**
             * down_count, normal_count, up_count and total_count are stored independently; nothing
             * here keeps total_count equal to any sum of the others.
             */
            private int down_count;
            private String nick_name;
            private int normal_count;
            private String position_str;
            private int total_count;
            private String track_avastar;
            private String track_content;
            private String track_eavesdropd;
            /**
             * track_id is int while user_id below is long, so the two ids have different ranges.
             */
            private int track_id;
            private String track_status;
            private String track_stockcode;
            private String track_stockname;
            private int up_count;
            private long update_time;
            private long user_id;
            private long valid_time;
            /**
             * user_avastars holds a list of strings and is null until set; its getter hands back
             * that same list.
             */
            private List<String> user_avastars;

            /**
             * The getter and setter pairs in this entry store and return values as given, with no
             * conversion of times or counts.
             */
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

            public String getTrack_avastar() {
                return track_avastar;
            }

            public void setTrack_avastar(String track_avastar) {
                this.track_avastar = track_avastar;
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

            public long getUpdate_time() {
                return update_time;
            }

            public void setUpdate_time(long update_time) {
                this.update_time = update_time;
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
        }
    }

    /**
     * TransferInfoBean only wraps transfer_vos, matching the transfer_info object in the sample.
     */
    public static class TransferInfoBean {
        private List<TransferVosBean> transfer_vos;

        public List<TransferVosBean> getTransfer_vos() {
            return transfer_vos;
        }

        public void setTransfer_vos(List<TransferVosBean> transfer_vos) {
            this.transfer_vos = transfer_vos;
        }

        /**
         * One transfer entry: create_time and user_id are long, transfer_subscribed is text, and
         * user_transfer_vos holds this entry's UserTransferVosBean records.
         */
        public static class TransferVosBean {
            /**
             * create_time : 0
             * nick_name : string
             * transfer_subscribed : string
             * user_avatar : string
             * user_id : 0
             * user_transfer_vos : [{"deal_price":0,"entrust_bs":"string","expire_time":0,"score":0,
             *                      "stock_code":"string","stock_name":"string","stock_type":"string"}]
             */

            private long create_time;
            private String nick_name;
            /**
             * transfer_subscribed is a String here, unlike the int subscription fields in the
             * channel models, so any check on it works on text rather than a number.
             */
            private String transfer_subscribed;
            private String user_avatar;
            private long user_id;
            /**
             * user_transfer_vos is null until set, so walking from the root to a single record
             * passes through three nullable levels: transfer_info, transfer_vos and
             * user_transfer_vos.
             */
            private List<UserTransferVosBean> user_transfer_vos;

            /**
             * Returns the raw create_time value with no unit conversion applied.
             */
            public long getCreate_time() {
                return create_time;
            }

            public void setCreate_time(long create_time) {
                this.create_time = create_time;
            }

            public String getNick_name() {
                return nick_name;
            }

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
            }

            public String getTransfer_subscribed() {
                return transfer_subscribed;
            }

            public void setTransfer_subscribed(String transfer_subscribed) {
                this.transfer_subscribed = transfer_subscribed;
            }

            public String getUser_avatar() {
                return user_avatar;
            }

            public void setUser_avatar(String user_avatar) {
                this.user_avatar = user_avatar;
            }

            public long getUser_id() {
                return user_id;
            }

            public void setUser_id(long user_id) {
                this.user_id = user_id;
            }

            /**
             * Returns the stored list itself, so changes made through the result alter this entry.
             */
            public List<UserTransferVosBean> getUser_transfer_vos() {
                return user_transfer_vos;
            }

            public void setUser_transfer_vos(List<UserTransferVosBean> user_transfer_vos) {
                this.user_transfer_vos = user_transfer_vos;
            }

            /**
             * One stock record inside a transfer entry: on a fresh instance, numeric fields read 0
             * and string fields are null.
             */
            public static class UserTransferVosBean {
                /**
                 * deal_price : 0.0
                 * entrust_bs : string
                 * expire_time : 0
                 * score : 0
                 * stock_code : string
                 * stock_name : string
                 * stock_type : string
                 */

                private double deal_price;
                /**
                 * entrust_bs and stock_type are free strings, and no set of allowed values is
                 * enforced.
                 */
                private String entrust_bs;
                /**
                 * expire_time is int, unlike create_time and the other time fields in this file,
                 * which are long, so a value above 2147483647 does not fit.
                 */
                private int expire_time;
                /**
                 * score is a long, so whole-number scores beyond the int range fit, but any
                 * fraction is not kept.
                 */
                private long score;
                private String stock_code;
                private String stock_name;
                private String stock_type;

                public double getDeal_price() {
                    return deal_price;
                }

                public void setDeal_price(double deal_price) {
                    this.deal_price = deal_price;
                }

                public String getEntrust_bs() {
                    return entrust_bs;
                }

                public void setEntrust_bs(String entrust_bs) {
                    this.entrust_bs = entrust_bs;
                }

                public int getExpire_time() {
                    return expire_time;
                }

                public void setExpire_time(int expire_time) {
                    this.expire_time = expire_time;
                }

                public long getScore() {
                    return score;
                }

                public void setScore(long score) {
                    this.score = score;
                }

                public String getStock_code() {
                    return stock_code;
                }

                public void setStock_code(String stock_code) {
                    this.stock_code = stock_code;
                }

                public String getStock_name() {
                    return stock_name;
                }

                public void setStock_name(String stock_name) {
                    this.stock_name = stock_name;
                }

                public String getStock_type() {
                    return stock_type;
                }

                public void setStock_type(String stock_type) {
                    this.stock_type = stock_type;
                }
            }
        }
    }
}
