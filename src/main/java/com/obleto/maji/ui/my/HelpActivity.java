/*
 * Shows the about screen under the base activity's title bar: onCreate sets the title, inflates
 * the about layout and hands it to addContent before initViews looks up the version label and
 * fills it with "V" followed by CommonMap.getVersionName.
 */
package com.obleto.maji.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.tools.CommonMap;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;

public class HelpActivity extends BaseWithBackAndTitleActivity {

    private TextView tv_help_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.about));
        View content = getLayoutInflater().inflate(R.layout.about_layout, null);
        addContent(content);
        initViews(content);
    }

    private void initViews(View rootView) {
        tv_help_version = (TextView) rootView.findViewById(R.id.tv_help_version);
        tv_help_version.setText("V" + CommonMap.getVersionName(this));
    }
}
