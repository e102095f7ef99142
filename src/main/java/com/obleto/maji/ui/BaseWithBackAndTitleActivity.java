/*
 * Base activity that supplies a title bar, with a back slot and a right slot, and a FrameLayout
 * where subclasses place their own content. onCreate inflates the shared layout and looks up the
 * views, so subclasses must call super.onCreate before using setTitle, addContent or the display
 * methods. Each slot has an image view and a text view; the display methods show one of them and
 * hide the other. From onStart until onDestroy the activity also finishes itself whenever a
 * close_other_activity broadcast arrives.
 */
package com.obleto.maji.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obleto.maji.BaseActivity;
import com.obleto.maji.R;

/**
 *  包含标题栏、返回键 的 activity的基类
 *  收到 close_other_activity 广播时关闭自身
 */
public class BaseWithBackAndTitleActivity extends BaseActivity {

    private ImageView iv_back,iv_right;
    private TextView tv_back,tv_title,tv_right;
    private FrameLayout fl_base_content;
    /**
     * Finishes on any intent it receives; only the close_other_activity filter registered in
     * onStart delivers intents to it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * 获取右上角按钮
     * @return
     */
    public TextView getTv_right() {
        return tv_right;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses do not set their own content view; their views go into fl_base_content
        // through addContent.
        setContentView(R.layout.baseactivity_back_title_layout);
        initViews();

    }

    private void initViews(){
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_right = (TextView) findViewById(R.id.tv_right);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };

        // Only the image back button gets the default finish listener; tv_back has no listener
        // until displayTvBack sets one.
        iv_back.setOnClickListener(listener);
        fl_base_content = (FrameLayout) findViewById(R.id.fl_base_content);
    }

    /**
     * 设置标题
     * @param title
     */
    protected void setTitle(String title){
        tv_title.setText(title);
    }

    /**
     * 添加子控件到 自定义view上
     * @param view
     */
    protected void addContent(View view){
        // Each call adds another child that fills the frame. Earlier children are kept, so a
        // second call stacks the new view on top.
        fl_base_content.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 展示文本返回键上的内容
     * @param str
     */
    protected void displayTvBack(String str,View.OnClickListener listener){
        // Hides the image back button and gives the caller's listener to the text one; the default
        // finish listener stays on the hidden image.
        iv_back.setVisibility(View.GONE);
        tv_back.setText(str);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setOnClickListener(listener);
    }

    /**
     * 展示图片返回键上的内容
     * @param id
     * @param listener
     */
    protected void displayIvBack(int id,View.OnClickListener listener){
        tv_back.setVisibility(View.GONE);
        iv_back.setImageResource(id);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(listener);

    }

    /**
     * 展示文本右侧内容
     * @param str
     * @param listener
     */
    protected void displayTvRight(String str,View.OnClickListener listener){
        iv_right.setVisibility(View.GONE);
        tv_right.setText(str);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(listener);
    }

    protected void enableTvRight(boolean enable){
        tv_right.setEnabled(enable);
    }

    /**
     *  展示图片右侧内容
     * @param id
     * @param listener
     */
    protected void displayIvRight(int id,View.OnClickListener listener){
        tv_right.setVisibility(View.GONE);
        iv_right.setImageResource(id);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setOnClickListener(listener);
    }

    /**
     * 设置右边view的可见性
     */
    protected void setRightViewVisibility(int visibility){
        // Only the right image is affected; tv_right keeps its own visibility.
        iv_right.setVisibility(visibility);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("close_other_activity"); //只有持有相同的action的接受者才能接收此广播
        // The receiver stays registered from onStart until onDestroy, so a stopped activity in the
        // back stack still finishes on the broadcast.
        registerReceiver(receiver,mFilter);
    }

    @Override
    protected void onDestroy() {
        // Unregistering assumes onStart has run: unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
