/*
 * Shows a static about screen: it sets the title, inflates the about layout and passes it to
 * addContent, with no other logic.
 */
package com.obleto.maji.ui.set;

import android.os.Bundle;
import android.view.View;

import com.obleto.maji.R;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;

public class AboutMainActivity extends BaseWithBackAndTitleActivity{
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("关于");
		View contentView=getLayoutInflater().inflate(R.layout.about, null);
		addContent(contentView);
    }
}
