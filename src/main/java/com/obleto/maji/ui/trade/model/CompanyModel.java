/*
 * Holds the parsed company query reply: an error code and message plus a list of DataListBean
 * entries. Each entry is a company with the user's bind status and fund account number. Only
 * error_no and data_list have getters, and error_info is stored but not exposed. DataListBean
 * implements Parcelable so an entry can be passed between Android components; its Parcel
 * constructor reads fields in the same order writeToParcel writes them.
 */
package com.obleto.maji.ui.trade.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 券商列表（func_company_query 的返回）
 */
public class CompanyModel {
    private String error_no;
    private String error_info;
    private List<DataListBean> data_list;

    public String getError_no() {
        return error_no;
    }

    /**
     * Returns the stored list as is, so it is null when nothing assigned the field.
     */
    public List<DataListBean> getData_list() {
        return data_list;
    }

    /**
     * 一家券商，及当前用户在该券商的账户状态 bind_status 和资金账号 fund_account_no
     */
    public static class DataListBean implements Parcelable {
        private String company_id;
        private String company_name;
        private String company_avastar;
        private String company_profile;
        private String bind_status;
        private String fund_account_no;

        public String getCompany_id() {
            return company_id;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getCompany_avastar() {
            return company_avastar;
        }

        public String getCompany_profile() {
            return company_profile;
        }

        public String getBind_status() {
            return bind_status;
        }

        public String getFund_account_no() {
            return fund_account_no;
        }

        /**
         * Reads the six strings in exactly the order writeToParcel writes them. Adding or
         * reordering a field means changing both methods, or values land in the wrong fields.
         */
        protected DataListBean(Parcel in) {
            company_id = in.readString();
            company_name = in.readString();
            company_avastar = in.readString();
            company_profile = in.readString();
            bind_status = in.readString();
            fund_account_no = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(company_id);
            dest.writeString(company_name);
            dest.writeString(company_avastar);
            dest.writeString(company_profile);
            dest.writeString(bind_status);
            dest.writeString(fund_account_no);
        }

        /**
         * Returns 0 because an entry holds only strings and no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable looks for this public static CREATOR. createFromParcel delegates to the
         * Parcel constructor, and newArray returns an array of nulls of the requested size.
         */
        public static final Creator<DataListBean> CREATOR = new Creator<DataListBean>() {
            @Override
            public DataListBean createFromParcel(Parcel in) {
                return new DataListBean(in);
            }

            @Override
            public DataListBean[] newArray(int size) {
                return new DataListBean[size];
            }
        };
    }
}
