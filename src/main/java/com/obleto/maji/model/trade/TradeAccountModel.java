/*
 * Trade-account row. client_id, busin_account and company_id can be read and written, userid can
 * only be set, and id has no accessor at all.
 */
package com.obleto.maji.model.trade;

/**
 * 用户的交易账户（FinalDb 表 TradeAccountModel）
 */
public class TradeAccountModel {
    /**
     * busin_account and company_id also appear in UserInfoModel; the two classes keep separate
     * copies, with no link between them in this code.
     */
    private int id;
    private String userid;
    private String client_id;
    private String busin_account;
    private String company_id;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getBusin_account() {
        return busin_account;
    }

    public void setBusin_account(String busin_account) {
        this.busin_account = busin_account;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }
}
