package com.obleto.maji.ui.discover.model;

/**
 * 麻吉口令匹配到的用户（麻吉口令界面只持有它，不读取字段）
 */
public class DiscoverUserInfo {
}
