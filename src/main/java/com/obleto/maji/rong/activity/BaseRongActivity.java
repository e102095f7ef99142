/*
 * Base screen that wraps a subclass layout in a shared frame with a title bar. onCreate sets the
 * frame layout, finds the title and right-button views, and inflates layoutId() into the content
 * FrameLayout. It then calls initView with the new view, so subclasses can use setTitle, setBack
 * and setRight from initView onward.
 */
package com.obleto.maji.rong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obleto.maji.BaseActivity;
import com.obleto.maji.R;

/**
 * 聊天相关界面的基类：标题栏（返回键、标题、右侧按钮）加上子类 layoutId() 的内容，
 * 内容加载后交给 initView
 */
public abstract class BaseRongActivity extends BaseActivity {

    private TextView tvTitle;
    private TextView tvRight;

    protected abstract int layoutId();

    protected abstract void initView(View view);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_rong_activity);
        tvTitle = (TextView) findViewById(R.id.base_rong_title);
        tvRight = (TextView) findViewById(R.id.base_rong_right);
        FrameLayout content = (FrameLayout) findViewById(R.id.base_rong_content);
        // Inflating with the parent but attachToRoot false keeps the layout's own layout params;
        // addView then attaches the view.
        View view = getLayoutInflater().inflate(layoutId(), content, false);
        content.addView(view);
        // initView runs last, after tvTitle and tvRight are found, so calls into them from
        // initView do not hit null fields.
        initView(view);
    }

    protected void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * 返回键的点击处理
     */
    protected void setBack(View.OnClickListener listener) {
        findViewById(R.id.base_rong_back).setOnClickListener(listener);
    }

    /**
     * 显示标题栏右侧的文字按钮
     */
    protected void setRight(String text, View.OnClickListener listener) {
        tvRight.setText(text);
        // The right button keeps the visibility its layout gives it until this call shows it;
        // nothing here hides it again.
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(listener);
    }
}
