/*
 * Holds a stock's company profile and shareholder summary as strings, plus the list of top-ten
 * shareholder entries built from StockFinalInfoTenShareHolder. Each field has a plain getter and
 * setter that store and return values as given, with no parsing, validation or defaults. The
 * shareholder list starts null and stays null until setTenShareHolderLists is called, unlike
 * StockFundNetWorth.Data, which creates its list in its constructor, so readers must check for
 * null. Fields fall into a camelCase shareholder and capital group and a snake_case profile group.
 */
package com.wellebex.quotewidget.item;

import java.util.ArrayList;

/**
 * 股票详情概况的实体数据存储类
 */
public class StockMeansInfoData {
    /**
     * Counts, ratios and share capital are kept as strings, so any unit, percent sign or empty
     * marker passes through untouched, and arithmetic needs parsing first.
     */
    private String shareHolderNumber; //股东户数
    private String shareHolderAverageNumber; //人均流通股
    /**
     * The first shareholder and its ratio are set apart from tenShareHolderLists, and nothing in
     * this class ties them to that list's first entry.
     */
    private String shareHolderFirst; //第一股东
    private String shareHolderFirstRadio; //第一股东比例
    private String shareHolderOrginaRadio; //机构占流通比
    private String capitalStockTotal; //最新总股本
    private String capitalStockCirculateA; //最新A股流通股本
    private String capitalStockCirculateARadio; //流通A股比例
    /**
     * Fields from here to eng_name use snake_case names and carry no format rules of their own.
     */
    private String main_business; //主要经营业务
    private String brief_intro;   //公司简介
    private String lead_underwriter; //主承销商
    private String exchange_name;
    private String website;
    private String legal_repr;
    /**
     * Figures such as issue_price, issue_vol, pe_ratio and ipo_proceeds are text like the rest, so
     * nothing checks that they hold numbers.
     */
    private String issue_price;
    private String tel;
    private String state;
    private String pe_ratio;
    private String issue_vol;
    /**
     * Dates such as list_date and prospectus_date are strings, unlike the Date in
     * StockFundNetWorth.Item, so their format depends on whoever sets them, and comparing them as
     * dates requires parsing.
     */
    private String list_date;
    /**
     * Kept separately from main_business; the class neither copies one into the other nor prefers
     * either.
     */
    private String major_business;
    private String indurstry;
    private String general_manager;
    private String chi_name;   //公司名称
    private String reg_addr;
    private String secretary;
    private String prospectus_date;
    private String email;
    private String secu_abbr;
    private String secu_affairs_repr;
    private String ipo_proceeds; //募集资金
    private String eng_name;
    /**
     * Null until set; the getter returns the stored list itself, so adding to it changes this
     * object's contents.
     */
    private ArrayList<StockFinalInfoTenShareHolder> tenShareHolderLists; //前10大股东

    public ArrayList<StockFinalInfoTenShareHolder> getTenShareHolderLists() {
        return tenShareHolderLists;
    }

    /**
     * Stores the given list reference, null included, without checking its size against ten.
     */
    public void setTenShareHolderLists(ArrayList<StockFinalInfoTenShareHolder> tenShareHolderLists) {
        this.tenShareHolderLists = tenShareHolderLists;
    }

    public String getShareHolderNumber() {
        return shareHolderNumber;
    }

    public void setShareHolderNumber(String shareHolderNumber) {
        this.shareHolderNumber = shareHolderNumber;
    }

    public String getShareHolderAverageNumber() {
        return shareHolderAverageNumber;
    }

    public void setShareHolderAverageNumber(String shareHolderAverageNumber) {
        this.shareHolderAverageNumber = shareHolderAverageNumber;
    }

    public String getShareHolderFirst() {
        return shareHolderFirst;
    }

    public void setShareHolderFirst(String shareHolderFirst) {
        this.shareHolderFirst = shareHolderFirst;
    }

    public String getShareHolderFirstRadio() {
        return shareHolderFirstRadio;
    }

    /**
     * Ratios are stored as received; the class does not compute them from share counts.
     */
    public void setShareHolderFirstRadio(String shareHolderFirstRadio) {
        this.shareHolderFirstRadio = shareHolderFirstRadio;
    }

    public String getShareHolderOrginaRadio() {
        return shareHolderOrginaRadio;
    }

    public void setShareHolderOrginaRadio(String shareHolderOrginaRadio) {
        this.shareHolderOrginaRadio = shareHolderOrginaRadio;
    }

    public String getCapitalStockTotal() {
        return capitalStockTotal;
    }

    public void setCapitalStockTotal(String capitalStockTotal) {
        this.capitalStockTotal = capitalStockTotal;
    }

    public String getCapitalStockCirculateA() {
        return capitalStockCirculateA;
    }

    public void setCapitalStockCirculateA(String capitalStockCirculateA) {
        this.capitalStockCirculateA = capitalStockCirculateA;
    }

    public String getCapitalStockCirculateARadio() {
        return capitalStockCirculateARadio;
    }

    public void setCapitalStockCirculateARadio(String capitalStockCirculateARadio) {
        this.capitalStockCirculateARadio = capitalStockCirculateARadio;
    }

    /**
     * Accessors from here keep the underscores of their fields, as in getMain_business, so
     * renaming a field means renaming its getter, setter and every caller to keep the pattern.
     */
    public String getMain_business() {
        return main_business;
    }

    public void setMain_business(String main_business) {
        this.main_business = main_business;
    }

    public String getBrief_intro() {
        return brief_intro;
    }

    public void setBrief_intro(String brief_intro) {
        this.brief_intro = brief_intro;
    }

    public String getLead_underwriter() {
        return lead_underwriter;
    }

    public void setLead_underwriter(String lead_underwriter) {
        this.lead_underwriter = lead_underwriter;
    }

    public String getExchange_name() {
        return exchange_name;
    }

    public void setExchange_name(String exchange_name) {
        this.exchange_name = exchange_name;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getLegal_repr() {
        return legal_repr;
    }

    public void setLegal_repr(String legal_repr) {
        this.legal_repr = legal_repr;
    }

    public String getIssue_price() {
        return issue_price;
    }

    public void setIssue_price(String issue_price) {
        this.issue_price = issue_price;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPe_ratio() {
        return pe_ratio;
    }

    public void setPe_ratio(String pe_ratio) {
        this.pe_ratio = pe_ratio;
    }

    public String getIssue_vol() {
        return issue_vol;
    }

    public void setIssue_vol(String issue_vol) {
        this.issue_vol = issue_vol;
    }

    public String getList_date() {
        return list_date;
    }

    public void setList_date(String list_date) {
        this.list_date = list_date;
    }

    public String getMajor_business() {
        return major_business;
    }

    public void setMajor_business(String major_business) {
        this.major_business = major_business;
    }

    public String getIndurstry() {
        return indurstry;
    }

    public void setIndurstry(String indurstry) {
        this.indurstry = indurstry;
    }

    public String getGeneral_manager() {
        return general_manager;
    }

    public void setGeneral_manager(String general_manager) {
        this.general_manager = general_manager;
    }

    public String getChi_name() {
        return chi_name;
    }

    public void setChi_name(String chi_name) {
        this.chi_name = chi_name;
    }

    public String getReg_addr() {
        return reg_addr;
    }

    public void setReg_addr(String reg_addr) {
        this.reg_addr = reg_addr;
    }

    public String getSecretary() {
        return secretary;
    }

    public void setSecretary(String secretary) {
        this.secretary = secretary;
    }

    public String getProspectus_date() {
        return prospectus_date;
    }

    public void setProspectus_date(String prospectus_date) {
        this.prospectus_date = prospectus_date;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSecu_abbr() {
        return secu_abbr;
    }

    public void setSecu_abbr(String secu_abbr) {
        this.secu_abbr = secu_abbr;
    }

    public String getSecu_affairs_repr() {
        return secu_affairs_repr;
    }

    public void setSecu_affairs_repr(String secu_affairs_repr) {
        this.secu_affairs_repr = secu_affairs_repr;
    }

    public String getIpo_proceeds() {
        return ipo_proceeds;
    }

    public void setIpo_proceeds(String ipo_proceeds) {
        this.ipo_proceeds = ipo_proceeds;
    }

    public String getEng_name() {
        return eng_name;
    }

    /**
     * The last setter; like every setter here it overwrites without checking for null or empty
     * input.
     */
    public void setEng_name(String eng_name) {
        this.eng_name = eng_name;
    }
}
