/*
 * Holds the update-check response that Gson fills by field name, so each field name must match its
 * JSON key exactly.
 */
package com.obleto.maji.ui.appupdate;

public class UpdateAppModel {
    private int error_no;
    private String error_info;
    /**
     * Compared as an integer with the installed version code; only a strictly greater value means
     * an update is needed.
     */
    private int app_version;
    private String app_update_info;
    private String apk_down_url;
    private int is_force;
    private String app_version_name;

    public int getError_no() {
        return error_no;
    }

    public void setError_no(int error_no) {
        this.error_no = error_no;
    }

    public String getError_info() {
        return error_info;
    }

    public void setError_info(String error_info) {
        this.error_info = error_info;
    }

    public int getApp_version() {
        return app_version;
    }

    public void setApp_version(int app_version) {
        this.app_version = app_version;
    }

    public String getApp_update_info() {
        return app_update_info;
    }

    public void setApp_update_info(String app_update_info) {
        this.app_update_info = app_update_info;
    }

    public String getApk_down_url() {
        return apk_down_url;
    }

    public void setApk_down_url(String apk_down_url) {
        this.apk_down_url = apk_down_url;
    }

    public int getIs_force() {
        return is_force;
    }

    public void setIs_force(int is_force) {
        this.is_force = is_force;
    }

    public String getApp_version_name() {
        return app_version_name;
    }

    public void setApp_version_name(String app_version_name) {
        this.app_version_name = app_version_name;
    }
}
