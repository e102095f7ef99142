/*
 * Fragment base that keeps a typed reference to its host when that host is MainActivity, and
 * provides empty QWTimer callbacks for subclasses to override.
 */
package com.obleto.maji.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.obleto.maji.tools.QWTimer;

/**
 * Fragment 基类：持有所在的 MainActivity，用于打开侧边菜单；可注册到 QWTimer 定时刷新，
 * 默认的定时回调什么也不做，要刷新的页面覆盖它们。
 */
public class BaseFragment extends Fragment implements QWTimer.ITimerCallback {

    protected MainActivity mainActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stays null when the fragment is attached to any other activity, so subclasses must check
        // it before use.
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onTimer() {
    }

    @Override
    public void setTimerInterval() {
    }
}
