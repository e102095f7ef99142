/*
 * Activity whose onCreate only calls the superclass, so it sets no content view of its own.
 */
package com.obleto.maji.ui.discover;

import android.app.Activity;
import android.os.Bundle;

/**
 * 所有交易者界面
 */

public class AllTradeActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
