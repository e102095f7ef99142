/*
 * Shows up to seven label and value text pairs from a layout inflated by resource name, with no
 * row switching. initView fills two parallel seven-slot TextView arrays in matching order.
 * setLabels and setValues then fill or hide each slot by index: a null entry hides its slot, and
 * so does a missing one past the caller's array end. Labels and values are set independently, so
 * callers keep the two arrays aligned by index.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.utils.QWResUtil;

public class QiiFocusInfoWidget extends LinearLayout {

    /**
     * Slot i here pairs with slot i of mValues; both arrays are filled in initView.
     */
    private TextView[] mLabels;
    private TextView[] mValues;

    public QiiFocusInfoWidget(Context context) {
        super(context);
        initView(context);
    }

    public QiiFocusInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflation comes first so the findViewById lookups below can find the attached children.
        inflate(context, QWResUtil.getLayout(context, "hlsdlg_qii_widget_focus_info"), this);
        mLabels = new TextView[7];
        mValues = new TextView[7];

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
        // Both bounds apply, so a caller array longer than seven has its extra entries ignored
        // instead of overflowing.
        for (i = 0; i < labels.length&&i<mLabels.length; i++) {
            if(labels[i]==null){
                mLabels[i].setVisibility(View.GONE);
            }else{
                mLabels[i].setVisibility(View.VISIBLE);
                mLabels[i].setText(labels[i]);
            }
        }

        // Hides the slots with no caller entry, e.g. three labels hide slots 3 to 6. With seven or
        // more labels nothing is hidden here.
        for (i = labels.length; i < mLabels.length; i++) {
            mLabels[i].setVisibility(View.GONE);
        }
    }

    /**
     * colors must be at least as long as the highest index holding a non-null value, up to seven,
     * or an ArrayIndexOutOfBoundsException is thrown.
     */
    public void setValues(String[] values,int[] colors){
        int i=0;
        for (i = 0; i < values.length&&i<mLabels.length; i++) {
            if(values[i]==null){
                mValues[i].setVisibility(View.GONE);
            }else{
                mValues[i].setVisibility(View.VISIBLE);
                // The color is applied before the text, every time a value is shown.
                mValues[i].setTextColor(colors[i]);
                mValues[i].setText(values[i]);
            }
        }

        // Hides value slots past the caller's array, e.g. four values hide slots 4 to 6.
        for (i = values.length; i < mValues.length; i++) {
            mValues[i].setVisibility(View.GONE);
        }
    }

}
