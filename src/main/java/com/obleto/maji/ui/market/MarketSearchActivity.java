/*
 * Hosts the market search screen: on creation it sets the layout and places a MarketSeachFragment
 * in the market_seach_content container, reusing one the fragment manager already holds.
 */
package com.obleto.maji.ui.market;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obleto.maji.R;

public class MarketSearchActivity extends FragmentActivity {

    private FragmentManager fragmentManager;
    private MarketSeachFragment seachFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_seach_activity);

        fragmentManager = getSupportFragmentManager();
        seachFragment = (MarketSeachFragment) fragmentManager.findFragmentById(R.id.market_seach_content);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // seachFragment holds the restored fragment after recreation, so a new fragment is added
        // only when none exists yet.
        if (seachFragment == null) {
            seachFragment = new MarketSeachFragment();
            transaction.add(R.id.market_seach_content, seachFragment);
        } else {
            transaction.show(seachFragment);
        }
        // The transaction is committed in both branches, so a reused fragment is shown as well.
        transaction.commit();

    }


}
