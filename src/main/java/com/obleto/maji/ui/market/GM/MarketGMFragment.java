/*
 * Switches between two child screens in one container using two text-view tabs: the left tab shows
 * MarketGmFragment1 and the right tab shows MarketGmFragment2. On view creation, existing children
 * are looked up in the child FragmentManager by tag. setTabSelection then hides every known child
 * and, in a single transaction, either shows the chosen one or creates and adds it. Hiding this
 * fragment also calls its own onPause and writes a flag to preferences, and showing it calls
 * onResume.
 */
package com.obleto.maji.ui.market.GM;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.ui.BaseFragment;

public class MarketGMFragment extends BaseFragment {



    private static final String TAG = "MarketGMFragment";
    private View view;


    private TextView market_stock_anniu_gan_tv;
    private TextView market_stock_anniu_mei_tv;
    private FragmentManager fragmentManager;
    private MarketGmFragment1 gmFragment1;
    private MarketGmFragment2 gmFragment2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView: MarketGMFragment");
        view = getActivity().getLayoutInflater().inflate(R.layout.market_fragment_gm_layout, null);
        fragmentManager = this.getChildFragmentManager();
        // These tags match the ones passed to transaction.add in setTabSelection, so children
        // restored by the child manager are reused rather than added a second time; on a fresh
        // start both lookups return null and the children are created lazily.
        gmFragment1 = (MarketGmFragment1) fragmentManager.findFragmentByTag("market_gm_fragment1");
        gmFragment2 = (MarketGmFragment2) fragmentManager.findFragmentByTag("market_gm_fragment2");


        market_stock_anniu_gan_tv = (TextView) view.findViewById(R.id.market_stock_anniu_gan_tv);
        market_stock_anniu_mei_tv = (TextView) view.findViewById(R.id.market_stock_anniu_mei_tv);


        // Each tab handler swaps the checked and unchecked backgrounds and text colours of both
        // tabs so that only one looks selected, then switches the child.
        market_stock_anniu_gan_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                market_stock_anniu_gan_tv.setBackgroundResource(R.mipmap.trade_title_left_checked);
                market_stock_anniu_gan_tv.setTextColor(getResources().getColor(R.color.white));
                market_stock_anniu_mei_tv.setBackgroundResource(R.mipmap.trade_title_right_unchecked);
                market_stock_anniu_mei_tv.setTextColor(getResources().getColor(R.color.tab_top_title));

                setTabSelection(0);
            }


        });
        market_stock_anniu_mei_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                market_stock_anniu_gan_tv.setBackgroundResource(R.mipmap.trade_title_left_unchecked);
                market_stock_anniu_gan_tv.setTextColor(getResources().getColor(R.color.tab_top_title));
                market_stock_anniu_mei_tv.setBackgroundResource(R.mipmap.trade_title_right_checked);
                market_stock_anniu_mei_tv.setTextColor(getResources().getColor(R.color.white));

                setTabSelection(1);
            }
        });
        // The first child is shown without restyling the tabs, so the initial tab look comes from
        // the layout.
        setTabSelection(0);
        return view;
    }


    /**
     * 选择指定的TabHost页面
     *
     * @param index 选中的页面
     */
    private void setTabSelection(int index) {
        // Hiding, then showing or adding, all happen in one transaction. Example: the first tap on
        // the right tab hides gmFragment1, creates gmFragment2 and adds it under
        // "market_gm_fragment2"; a later tap on the left tab hides both and shows gmFragment1
        // again.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的fragment
        hideFragments(transaction);
        // Any index other than 0 or 1 leaves both children hidden.
        switch (index) {
            case 0:

                if (gmFragment1 == null) {
                    gmFragment1 = new MarketGmFragment1();

                    transaction.add(R.id.market_gm_content, gmFragment1, "market_gm_fragment1");

                } else {
                    transaction.show(gmFragment1);
                }
                break;

            case 1:
                if (gmFragment2 == null) {
                    gmFragment2 = new MarketGmFragment2();
                    transaction.add(R.id.market_gm_content, gmFragment2, "market_gm_fragment2");

                } else {
                    transaction.show(gmFragment2);
                }
                break;

        }
        transaction.commit();
    }

    /**
     * 将所有的fragment都隐藏，清除到初始化状态
     */

    public void hideFragments(FragmentTransaction ft) {

        // The null checks skip children that have not been created yet, so on the first call
        // nothing is hidden.
        if (gmFragment1 != null) {
            ft.hide(gmFragment1);
        }
        if (gmFragment2 != null) {
            ft.hide(gmFragment2);
        }



    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, this calls its own onPause and stores "is_hidden" under
        // "market_gm_is_hidden"; nothing in this class clears that value. When shown again, it
        // calls onResume.
        if (hidden) {
            onPause();
            SharedPreferencesEditor.putString("market_gm_is_hidden","is_hidden");

        } else {
            onResume();

        }
    }

}
