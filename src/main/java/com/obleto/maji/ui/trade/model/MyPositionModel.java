/*
 * Holds the parsed position query reply: an error code, an error message and a list of
 * MyPositionList rows, each returned by a plain getter.
 */
package com.obleto.maji.ui.trade.model;

import com.obleto.maji.model.trade.MyPositionList;

import java.util.List;

/**
 * 持仓查询（func_stock_qry 的返回）
 */
public class MyPositionModel {
    private String error_no;
    private String error_info;
    private List<MyPositionList> data_list;

    public String getError_no() {
        return error_no;
    }

    public String getError_info() {
        return error_info;
    }

    public List<MyPositionList> getData_list() {
        return data_list;
    }
}
