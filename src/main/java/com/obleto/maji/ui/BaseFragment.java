package com.obleto.maji.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Fragment 基类：持有所在的 MainActivity，用于打开侧边菜单
 */
public class BaseFragment extends Fragment {

    protected MainActivity mainActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }
}
