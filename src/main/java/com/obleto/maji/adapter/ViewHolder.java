/*
 * Plain field holder; the adapter that inflates the row fills both fields.
 */
package com.obleto.maji.adapter;

import android.widget.TextView;

/**
 * 资讯列表（MarketNewsAdapter）一行的控件：标题和日期
 */
class ViewHolder {
    TextView title_tv;
    TextView data_tv;
}
