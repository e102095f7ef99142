/*
 * Builds a horizontal row of equal-width tab buttons in which the selected tab shows a background
 * image view behind its text and the other tabs hide it. Tabs come from XML children, which
 * onFinishInflate wraps in centring RelativeLayouts, or from addButton, which inflates one of two
 * item layouts chosen by the custom-style flag and selects the first button it adds. Every tab
 * shares one click listener that calls the caller's listener and then changeTab, which recolours
 * the old and new tabs using colour overrides remembered from addButton. The flag and the gradient
 * drawable must be set before addButton to affect the buttons it creates.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.utils.QWResUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 非滑动效果，带背景色
 */
public class QiiButtonGroupHasBG extends LinearLayout {

    protected Context mContext;
    @ColorInt
    private int mTextColor;
    @ColorInt private int mSelectedTextColor;
    @ColorInt private int mBackgroundColor; // 背景色

    private int mButtonBackgroundResId;
    private int mButtonTopDrawableResId;
    private int mButtonBottomDrawableResId;

    private View mCurrentSelectedView;
    private LinearLayout.LayoutParams mLayoutParams;
    private RelativeLayout.LayoutParams mWrapItemLayoutParams;

    private OnClickListener mOnClickListener;
    private OnClickListener mButtonOnClickListener;
    /**
     * Holds the last non-sentinel normal colour given to addButton; every later click passes it to
     * changeTab.
     */
    private int mTxtC = Integer.MIN_VALUE;//普通颜色 是FF000000 还是 0呢？为了扩大判断面，我们用Integer的最小值，也就是-2147483648，千万不要用这个值给字体
    private int mSelectTxtC = Integer.MIN_VALUE;//选择颜色
    /**
     * When set, addButton uses it as the image of each new button's background view; buttons
     * already added keep theirs.
     */
    private GradientDrawable gradientDrawable;

    private JSONObject gmuConfig;
    /**
     * 自定义TAB按钮样式
     */
    private Boolean isCustomTabMenuStyleEffective = false;

    public void setGradientDrawable(GradientDrawable gradientDrawable) {
        this.gradientDrawable = gradientDrawable;
    }

    /**
     * 设置自定义TAB按钮样式的配置。
     */
    public void setCustomTabMenuStyleEffective(Boolean customTabMenuStyleEffective) {
        // Read by addButton to choose the item layout and whether to give it a solid background
        // colour; a null value makes addButton throw when unboxing it.
        isCustomTabMenuStyleEffective = customTabMenuStyleEffective;
    }

    public QiiButtonGroupHasBG(Context context) {
        super(context);
        // mContext must be set before init, because init and loadOriginColor resolve resource
        // names through it.
        mContext = context;
        init(context);
    }

    public QiiButtonGroupHasBG(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    public int getSelectedTextColor() {
        return mSelectedTextColor;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /**
     * Only the stored normal colour changes; onFinishInflate resets it to the resource default.
     */
    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * Applies the colour to this view and keeps it for getBackgroundColor.
     */
    public void setTabBackgroundColor(int backgroundColor) {
        setBackgroundColor(backgroundColor);
        this.mBackgroundColor = backgroundColor;
    }

    public int getButtonBackgroundResId() {
        return mButtonBackgroundResId;
    }

    /**
     * Stores the id, then changeButtonBackground re-attaches the shared click listener to each
     * direct child; the top and bottom setters do the same.
     */
    public void setButtonBackgroundResId(int buttonBackgroundResId) {
        mButtonBackgroundResId = buttonBackgroundResId;
        changeButtonBackground();
    }

    public int getButtonTopDrawableResId() {
        return mButtonTopDrawableResId;
    }

    public void setButtonTopDrawableResId(int buttonTopDrawableResId) {
        mButtonTopDrawableResId = buttonTopDrawableResId;
        changeButtonBackground();
    }

    public int getButtonBottomDrawableResId() {
        return mButtonBottomDrawableResId;
    }

    public void setButtonBottomDrawableResId(int buttonBottomDrawableResId) {
        mButtonBottomDrawableResId = buttonBottomDrawableResId;
        changeButtonBackground();
    }

    /**
     * 设置选中状态的字体颜色
     *
     */
    public void setSelectedTextColor(@ColorInt int color) {
        mSelectedTextColor = color;
    }

    private void init(Context context) {
        Resources res = context.getResources();

        loadOriginColor(res);

        mButtonBackgroundResId = QWResUtil.getDrawableId(mContext, "hlsdb_selector_tabbar_btn");

        /*
         * Initial the Layout Params for child view of this layout.
         * All the child view have the width and height LayoutParams are LayoutParams.MATCH_PARENT
         * and the same layout weight.
         */
                mLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 1);
        mWrapItemLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mWrapItemLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // All the child view are centered in the parent and has the same layout weight
        mLayoutParams.gravity = Gravity.CENTER;

        setBackgroundResource(QWResUtil.getColorId(mContext, "hlsdb_app_accordion_background"));

        // The caller's listener runs first, while mCurrentSelectedView is still the old tab; then
        // changeTab applies the stored overrides.
        mOnClickListener =  new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mButtonOnClickListener != null) {
                    mButtonOnClickListener.onClick(v);
                }
                changeTab(v,mTxtC,mSelectTxtC);
            }
        };
    }

    /**
     * Resets the three colours to resource defaults looked up by name; onFinishInflate calls it
     * again, discarding colours set earlier.
     */
    private void loadOriginColor(Resources res) {
        mTextColor = res.getColor( QWResUtil.getColorId(mContext, "hlsdb_app_navi_bar_font_color"));
        mSelectedTextColor = res.getColor(QWResUtil.getColorId(mContext,
                "hlsdb_white_c"));
        mBackgroundColor = res.getColor(QWResUtil.getColorId(mContext, "hlsdb_transparent"));
    }

    /**
     * Non-sentinel arguments replace the stored colours for good. The old tab gets normal text
     * with its background hidden, and v gets selected text with its background shown. Example:
     * clicking B while A is selected hides A's background and shows B's.
     */
    private void changeTab(View v,int tabviewTvBgC, int tabviewTvSelectBgC){
        if (tabviewTvBgC != Integer.MIN_VALUE) {
            mTextColor = tabviewTvBgC;

        }
        if (tabviewTvSelectBgC != Integer.MIN_VALUE) {
            mSelectedTextColor = tabviewTvSelectBgC;
        }

        if (mCurrentSelectedView != null) {
            mCurrentSelectedView.setSelected(false);
            setTextColor(mCurrentSelectedView, mTextColor,0);
        }
        v.setSelected(true);
        mCurrentSelectedView = v;
        setTextColor(mCurrentSelectedView, mSelectedTextColor,mSelectedTextColor);
    }


    //设置文字颜色，selectedTextColor为0时隐藏背景
    private void setTextColor(View view , int color,int selectedTextColor) {
        TextView btn = (TextView) view
                .findViewById(QWResUtil.getID(mContext,
                        "hlsdb_button_text"));
        ImageView baseLine = (ImageView) view.findViewById(QWResUtil.getID(mContext, "hlsdb_base_bg"));
        btn.setTextColor(color);

        if(selectedTextColor == 0){
            baseLine.setVisibility(GONE);
        }else{
            baseLine.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Listeners are attached to the XML children before wrapping; changeButtonBackground at
        // the end also attaches them to the wrappers.
        setProxyClickListenrer();
        loadOriginColor(getResources());

        ArrayList<View> childs = new ArrayList<View>();

        if(getChildCount()>0){
            View firstchild = getChildAt(0);
            // The first XML child is selected before wrapping; it is the same view afterwards, so
            // deselecting it later still works.
            changeTab(firstchild,mTxtC,mSelectTxtC);

        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            childs.add(getChildAt(i));
        }

        // Children are copied out first because each must be detached before it can go into its
        // wrapper.
        removeAllViews();

        for (int i = 0; i < count; i++) {
            addView(wrapItem(childs.get(i)));
        }

        changeButtonBackground();
    }

    /**
     * @param textId 显示在按钮上的文本
     * @param buttonId 按钮id
     */
    public void addButton(int textId, int buttonId){
        // Every overload ends in the String version; Integer.MIN_VALUE for both colours keeps the
        // current ones, and textAppearance 0 means no style.
        addButton(getContext().getString(textId), buttonId, 0, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * @param textId 显示在按钮上的文本
     * @param buttonId 按钮id
     * @param textAppearance 文字样式
     */
    public void addButton(int textId, int buttonId, int textAppearance){
        addButton(getContext().getString(textId), buttonId, textAppearance, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * @param textId 显示在按钮上的文本
     * @param buttonId 按钮id
     * @param textAppearance 文字样式
     * @param tabviewTvSelectBgC 选中颜色
     * @param tabviewTvBgC 普通文字颜色
     */
    public void addButton(int textId, int buttonId, int textAppearance, @ColorInt int tabviewTvSelectBgC, @ColorInt int tabviewTvBgC){
        addButton(getContext().getString(textId), buttonId, textAppearance, tabviewTvSelectBgC, tabviewTvBgC);
    }

    /**
     * @param text 显示文本
     * @param buttonId 按钮id
     */
    public void addButton(String text, int buttonId){
        addButton(text, buttonId, 0, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * @param text 显示文本
     * @param buttonId 按钮id
     * @param textAppearance 文字样式
     * @param tabviewTvSelectBgC 选中颜色
     * @param tabviewTvBgC 普通文字颜色
     */
    public void addButton(String text, int buttonId, int textAppearance, @ColorInt int tabviewTvSelectBgC, @ColorInt int tabviewTvBgC){

        View aniTextViewItem ;
        // The flag is read at inflate time, so changing it affects only buttons added afterwards.
        if(isCustomTabMenuStyleEffective){
            aniTextViewItem  = View.inflate (getContext(), QWResUtil.getLayout(mContext,"hlsdb_widget_tab_button_item3" ), null)  ;
        }else{
            aniTextViewItem  = View.inflate (getContext(), QWResUtil.getLayout(mContext, "hlsdb_widget_tab_button_item2"), null)  ;
        }
        TextView btn = (TextView) aniTextViewItem
                .findViewById(QWResUtil.getID(mContext,
                        "hlsdb_button_text"));
        ImageView baseLine = (ImageView) aniTextViewItem.findViewById(QWResUtil.getID(mContext, "hlsdb_base_bg"));
        btn.setText(text);

        // Only the button whose id matches this resource gets a down arrow drawn to the right of
        // its text, 6 px from it.
        int remindinformationid = QWResUtil.getID(mContext, "hlsdg_qii_bar_kline_period_minutes_button");
        if( remindinformationid == buttonId) {
            Drawable dwarrow ;
            dwarrow = this.getResources().getDrawable(QWResUtil.getDrawableId(mContext,"hlqb_trendblackarrowdown"));

            // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
            dwarrow.setBounds(0, 0, 2, 2);
            btn.setCompoundDrawablePadding(6);
            btn.setCompoundDrawablesWithIntrinsicBounds(null, null, dwarrow, null);
        }
        if(textAppearance != 0){
            btn.setTextAppearance(getContext(), textAppearance);
        }
        aniTextViewItem.setId(buttonId);
        aniTextViewItem.setOnClickListener(mOnClickListener);
        // The shared LayoutParams object gives an equal-weight slot, and the item is added without
        // a wrapper; selectTabItem handles both shapes.
        aniTextViewItem.setLayoutParams(mLayoutParams);

        addView(aniTextViewItem);

        if (tabviewTvBgC != Integer.MIN_VALUE) {

            mTxtC = tabviewTvBgC;
        }
        if (tabviewTvSelectBgC != Integer.MIN_VALUE) {

            mSelectTxtC = tabviewTvSelectBgC;
        }

        // New tabs start unselected: normal text colour from the override or mTextColor, with the
        // background hidden.
        setTextColor(aniTextViewItem, tabviewTvBgC != Integer.MIN_VALUE ? tabviewTvBgC : mTextColor,0);

        // 如果 mCurrentSelectedView 为空，则默认选中第一个
        if (mCurrentSelectedView == null) {
            // Only the first button added while nothing is selected gets here; sentinel arguments
            // leave the stored colours unchanged.
            changeTab(aniTextViewItem, tabviewTvBgC,tabviewTvSelectBgC);
        }

        // With custom style, the base background becomes the solid selected colour current at this
        // point.
        if(isCustomTabMenuStyleEffective){
            if(baseLine!=null) {
                baseLine.setBackgroundDrawable(null);
                baseLine.setBackgroundColor(mSelectTxtC != Integer.MIN_VALUE ? mSelectTxtC : mSelectedTextColor);
            }
        }
        // The gradient is set as the image, drawn over the solid background colour given above.
        if(gradientDrawable!=null){
            baseLine.setImageDrawable(gradientDrawable);
        }

    }

    /**
     * The listener runs before the selection changes; null leaves only the built-in tab switching.
     */
    public void setOnButtonClick(OnClickListener onClickListener) {
        this.mButtonOnClickListener = onClickListener;
    }

    private void setProxyClickListenrer() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View btn = getChildAt(i);
            btn.setOnClickListener(mOnClickListener);
        }
    }

    /**
     * Re-attaches the shared click listener to each direct child; after onFinishInflate these are
     * the wrappers.
     */
    private void changeButtonBackground() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View btn = getChildAt(i);
            btn.setOnClickListener(mOnClickListener);
        }
    }

    /**
     * The wrapper takes the equal-weight slot while the original child is centred inside it.
     */
    private View wrapItem( View tv) {
        RelativeLayout item = new RelativeLayout(getContext());
        item.setLayoutParams(mLayoutParams);
        tv.setLayoutParams(mWrapItemLayoutParams);
        item.addView(tv);

        return item;
    }

    /**
     * 选择点击其中一项
     * @param idx 选项下标
     */
    public void selectTabItem(int idx) {
        // An out-of-range idx gives a null child, so performClick throws; the exception is printed
        // and the selection stays. Wrappers are unwrapped so the click runs the item's shared
        // listener.
        try {
            View baseview = getChildAt(idx);
            if (baseview instanceof RelativeLayout) {
                baseview = ((RelativeLayout) baseview).getChildAt(0);
            }
            baseview.performClick();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
