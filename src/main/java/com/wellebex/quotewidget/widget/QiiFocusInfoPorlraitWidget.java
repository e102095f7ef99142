/*
 * Shows up to seven label and value text pairs in a layout inflated by resource name, with a
 * second row container that is shown or hidden by label count. initView inflates the layout and
 * then fills two parallel arrays of seven TextViews, so slot i of the labels pairs with slot i of
 * the values. setLabels and setValues each walk a caller's array by index. Each one shows and
 * fills the slots with non-null entries, and hides the slots holding null and any slot past the
 * array's end. setLabels also decides whether the second row is visible. The two setters are
 * independent, so callers keep both arrays aligned by index.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.utils.QWResUtil;

public class QiiFocusInfoPorlraitWidget extends LinearLayout {

    /**
     * Parallel to mValues: both hold seven views, filled in the same index order in initView.
     */
    private TextView[] mLabels;
    private TextView[] mValues;
    private LinearLayout mLine2;
    /**第一行最大可以显示的文字框个数*/
    private int mFirstLineMaxNum = 4;

    public QiiFocusInfoPorlraitWidget(Context context) {
        super(context);
        initView(context);
    }

    public QiiFocusInfoPorlraitWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Must run before the lookups below, because findViewById only finds views that this
        // inflation attached as children.
        inflate(context, QWResUtil.getLayout(context, "hlsdlg_qii_widget_focus_info_porlrait"), this);
        mLabels = new TextView[7];
        mValues = new TextView[7];

        mLine2 = (LinearLayout) findViewById(QWResUtil.getID(context, "qii_quote_focus_info_Line2"));

        mLabels[0] = (TextView)findViewById(QWResUtil.getID(context, "qii_quote_focus_info_label_1"));
        mLabels[1] = (TextView)findViewById(QWResUtil.getID(context, "qii_quote_focus_info_label_2"));
        mLabels[2] = (TextView)findViewById(QWResUtil.getID(context, "qii_quote_focus_info_label_3"));
        mLabels[3] = (TextView)findViewById(QWResUtil.getID(context, "qii_quote_focus_info_label_4"));
        mLabels[4] = (TextView)findViewById(QWResUtil.getID(context, "qii_quote_focus_info_label_5"));
        mLabels[5] = (TextView)findViewById(QWResUtil.getID(context, "qii_quote_focus_info_label_6"));
        mLabels[6] = (TextView)findViewById(QWResUtil.getID(context, "qii_quote_focus_info_label_7"));


        mValues[0] = (TextView)findViewById(QWResUtil.getID(context, "qii_quote_focus_info_value_1"));
        mValues[1] = (TextView)findViewById(QWResUtil.getID(context, "qii_quote_focus_info_value_2"));
        mValues[2] = (TextView)findViewById(QWResUtil.getID(context, "qii_quote_focus_info_value_3"));
        mValues[3] = (TextView)findViewById(QWResUtil.getID(context, "qii_quote_focus_info_value_4"));
        mValues[4] = (TextView)findViewById(QWResUtil.getID(context, "qii_quote_focus_info_value_5"));
        mValues[5] = (TextView)findViewById(QWResUtil.getID(context, "qii_quote_focus_info_value_6"));
        mValues[6] = (TextView)findViewById(QWResUtil.getID(context, "qii_quote_focus_info_value_7"));
    }

    /**
     * 设置标签文字，为null的标签隐藏
     * @param labels
     */
    public void setLabels(String[] labels){
        int i=0;
        // Bounded by both lengths, so a caller array longer than seven has its extra entries
        // ignored rather than overflowing mLabels.
        for (i = 0; i < labels.length&&i<mLabels.length; i++) {
            if(labels[i]==null){
                mLabels[i].setVisibility(View.GONE);
            }else{
                mLabels[i].setVisibility(View.VISIBLE);
                mLabels[i].setText(labels[i]);
            }
        }

        // Hides the slots the caller gave no entry for; for example, five labels hide slots 5 and
        // 6. With seven or more labels this loop does not run.
        for (i = labels.length; i < mLabels.length; i++) {
            mLabels[i].setVisibility(View.GONE);
        }
        // Uses the array length, not the count of non-null entries: a five-element array whose
        // fifth entry is null still shows the second row, while a four-element array hides it.
        if (labels.length<=mFirstLineMaxNum){
            if (mLine2.isShown()){
                mLine2.setVisibility(View.GONE);
            }
        }else {
            if (!mLine2.isShown()){
                mLine2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * colors is indexed in parallel with values, so it needs an entry at every index where values
     * is non-null, up to seven. Otherwise an ArrayIndexOutOfBoundsException is thrown.
     */
    public void setValues(String[] values,int[] colors){
        int i=0;
        // Bounded by mLabels.length, which is also seven, so it limits the walk the same way
        // mValues.length would.
        for (i = 0; i < values.length&&i<mLabels.length; i++) {
            if(values[i]==null){
                mValues[i].setVisibility(View.GONE);
            }else{
                mValues[i].setVisibility(View.VISIBLE);
                mValues[i].setTextColor(colors[i]);
                mValues[i].setText(values[i]);
            }
        }

        // Clears the slots beyond the caller's array, the same way setLabels does.
        for (i = values.length; i < mValues.length; i++) {
            mValues[i].setVisibility(View.GONE);
        }
    }

}
