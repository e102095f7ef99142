/*
 * Carries one trade record: stock name, stock code, entrust_bs and deal price, all as strings,
 * plus a Long score. It has no logic beyond the two constructors and the accessors.
 */
package com.obleto.maji.model.market;

public class PositionTranfer {
    private String Stock_name;  //股票名称
    private String Stock_code;  //股票代码
    private String entrust_bs;  //交易类型
    private String deal_price;  //成交价
    /**
     * score is a boxed Long, so it is null until set, and unboxing it into a long at that point
     * throws NullPointerException.
     */
    private Long score;

    public PositionTranfer() {
    }

    public PositionTranfer(String stock_name, String stock_code, String entrust_bs, String deal_price, Long score) {
        Stock_name = stock_name;
        Stock_code = stock_code;
        this.entrust_bs = entrust_bs;
        this.deal_price = deal_price;
        this.score = score;
    }

    public String getStock_name() {
        return Stock_name;
    }

    public void setStock_name(String stock_name) {
        Stock_name = stock_name;
    }

    public String getStock_code() {
        return Stock_code;
    }

    public void setStock_code(String stock_code) {
        Stock_code = stock_code;
    }

    public String getEntrust_bs() {
        return entrust_bs;
    }

    public void setEntrust_bs(String entrust_bs) {
        this.entrust_bs = entrust_bs;
    }

    public String getDeal_price() {
        return deal_price;
    }

    public void setDeal_price(String deal_price) {
        this.deal_price = deal_price;
    }

    public Long getScore() {
        return score;
    }

    public void setScore(Long score) {
        this.score = score;
    }
}
