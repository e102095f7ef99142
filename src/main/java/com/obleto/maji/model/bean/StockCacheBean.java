/*
 * Pairs an access_token String with a list of position entries. Each entry holds stock_code,
 * stock_count and user_id, all as Strings.
 */
package com.obleto.maji.model.bean;

import java.util.List;

public class StockCacheBean {

    private String access_token;
    private List<StockPositionCacheVO> data_list;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public List<StockPositionCacheVO> getData_list() {
        return data_list;
    }

    /**
     * Stores the caller's list reference as is, and getData_list returns that same object. A
     * change made through either side therefore shows up in the bean.
     */
    public void setData_list(List<StockPositionCacheVO> data_list) {
        this.data_list = data_list;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing StockCacheBean to be created,
     * as in outer.new StockPositionCacheVO().
     */
    public class StockPositionCacheVO {

        private String stock_count;
        private String stock_code;
        private String user_id;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getStock_count() {
            return stock_count;
        }

        public void setStock_count(String stock_count) {
            this.stock_count = stock_count;
        }

        public String getStock_code() {
            return stock_code;
        }

        public void setStock_code(String stock_code) {
            this.stock_code = stock_code;
        }
    }
}
