/*
 * Both fields are Strings, so success is checked as "0".equals(error_no) rather than numerically.
 */
package com.obleto.maji.model.bean;

/**
 * 接口通用返回：error_no 为 "0" 表示成功，否则 error_info 为错误说明
 */
public class ResponseBean {
    private String error_no;
    private String error_info;

    public String getError_no() {
        return error_no;
    }

    public String getError_info() {
        return error_info;
    }
}
