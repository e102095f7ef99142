/*
 * Builds a horizontal row of equal-width tab buttons, each with a text view and an underline view,
 * and tracks one selected tab. Tabs come either from XML children, which onFinishInflate wraps in
 * centring RelativeLayouts, or from addButton, which inflates an item layout and selects the first
 * button it adds. Every tab shares one click listener. It calls the caller's listener set by
 * setOnButtonClick, then moves the selection through changeTab, which recolours the old and the
 * new tab. Colour overrides passed to addButton are kept in fields that start at Integer.MIN_VALUE
 * and are reused on later clicks. setGmuStyle reads JSON styling that sets the bar height used
 * when measuring and the font of buttons added after it.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWResUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于Tab切换的按钮管理
 */
public class QiiButtonGroup extends LinearLayout {

    @ColorInt private int mTextColor;
    @ColorInt private int mSelectedTextColor;
    @ColorInt private int mBackgroundColor; // 背景色

    private int mButtonBackgroundResId;
    private int mButtonTopDrawableResId;
    private int mButtonBottomDrawableResId;

    /**
     * The tab currently marked selected; changeTab clears the previous one before replacing it,
     * and addButton treats null here as "select the button just added".
     */
    private View mCurrentSelectedView;
    /**
     * One LayoutParams object is shared by every directly added item and every wrapper, so
     * changing its fields changes all of them; MATCH_PARENT with weight 1 gives each tab an equal
     * share of the width.
     */
    private LinearLayout.LayoutParams mLayoutParams;
    private RelativeLayout.LayoutParams mWrapItemLayoutParams;

    private OnClickListener mOnClickListener;
    private OnClickListener mButtonOnClickListener;
    /**
     * Holds the last non-sentinel normal colour given to addButton; the shared click listener
     * passes it to changeTab, so every later click applies it again.
     */
    private int mTxtC = Integer.MIN_VALUE;//普通颜色 是FF000000 还是 0呢？为了扩大判断面，我们用Integer的最小值，也就是-2147483648，千万不要用这个值给字体
    /**
     * Same as mTxtC, for the selected colour.
     */
    private int mSelectTxtC = Integer.MIN_VALUE;//选择颜色

    /**
     * Bar height in pixels; -1, or the negative MATCH_PARENT and WRAP_CONTENT values that
     * getLayoutDimension can return, make onMeasure use the height the parent offers instead.
     */
    private int tabbarheight = -1;
    /**
     * Font overrides from setGmuStyle: -1, Integer.MIN_VALUE and "non" mean unset; addButton
     * applies only the set ones, so they reach only buttons added after setGmuStyle.
     */
    private int name_txtsize = -1;
    private int name_txtcolor = Integer.MIN_VALUE;
    private String name_weight = "non"; //字体粗细

    private Context mContext;

    public QiiButtonGroup(Context context) {
        super(context);
        init(context);
    }

    public QiiButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scans the raw XML attributes by name, so a height is taken only when layout_height was
        // actually written; otherwise tabbarheight stays -1.
        if (attrs!=null){
            int attrc = attrs.getAttributeCount();
            for (int i = 0; i < attrc; i++) {
                String attrname = attrs.getAttributeName(i);
                if ("layout_height".equals(attrname)){
                    // Only the first layout_height attribute is read. The declared dimension is
                    // converted to pixels; without one it defaults to 34 scaled by display density,
                    // so 34 at density 2.0 becomes 68 px.
                    TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_height});
                    tabbarheight = a.getLayoutDimension(0, (int) (34 * context.getResources().getDisplayMetrics().density));
                    a.recycle();
                    break;
                }
            }
        }
        init(context);
    }

    public int getSelectedTextColor() {
        return mSelectedTextColor;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /**
     * Only the stored normal colour changes; tabs pick it up at their next changeTab or addButton,
     * and onFinishInflate overwrites it with the resource default.
     */
    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * Applies the colour to this view and keeps it so getBackgroundColor reports it.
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
     * direct child; the top and bottom drawable setters below do the same.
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
        // Stored only; the next changeTab applies it to the newly selected tab's text and
        // underline.
        mSelectedTextColor = color;
    }

    private void init(Context context) {
        // mContext must be set before loadOriginColor, which resolves colour names through it.
        mContext = context;
        Resources res = context.getResources();

        loadOriginColor(res);

        mButtonBackgroundResId = QWResUtil.getDrawableId(context, "hlqb_selector_tabbar_btn");

        /*
         * Initial the Layout Params for child view of this layout.
         * All the child view have the width and height LayoutParams are LayoutParams.MATCH_PARENT
         * and the same layout weight.
         */
        mLayoutParams = new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT, 1);
        // Placement used by wrapItem: an XML child keeps its own width, fills the wrapper's height
        // and is centred in it.
        mWrapItemLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        mWrapItemLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // All the child view are centered in the parent and has the same layout weight
        mLayoutParams.gravity = Gravity.CENTER;

        setBackgroundResource(QWResUtil.getColorId(context,"hlqb_qii_app_accordion_background"));

        // The caller's listener runs before the selection moves, so inside it mCurrentSelectedView
        // is still the previous tab; changeTab then applies any stored colour overrides.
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
     * Resets all three colours to resource defaults looked up by name; called from init and again
     * from onFinishInflate, which discards any colour set between the two.
     */
    private void loadOriginColor(Resources res) {
        mTextColor = res.getColor(QWResUtil.getColorId(mContext, "hlqb_c494949"));
        mSelectedTextColor = res.getColor(QWResUtil.getColorId(mContext,
            "hlqb_qii_app_navi_bar_font_color_selected"));
        mBackgroundColor = res.getColor(QWResUtil.getColorId(mContext, "hlqb_transparent"));
    }

    /**
     * Non-sentinel arguments replace the stored colours for good. The previous tab is deselected
     * with normal text and an underline of 0, which is fully transparent, and v gets the selected
     * colour on both text and underline. Example: clicking B while A is selected leaves A with
     * mTextColor text and no visible underline, and gives B mSelectedTextColor on both.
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

    //设置文字颜色及底线颜色
    private void setTextColor(View view , int color,int selectedTextColor) {
        TextView btn = (TextView) view
                .findViewById(QWResUtil.getID(mContext,
                        "button_text"));
        TextView baseLine = (TextView) view.findViewById(QWResUtil.getID(mContext, "base_line"));
        btn.setTextColor(color);
        baseLine.setBackgroundColor(selectedTextColor);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Listeners go on the XML children before wrapping, so a tap on a child reports the child;
        // changeButtonBackground at the end also attaches the listener to the wrappers around
        // them.
        setProxyClickListenrer();
        loadOriginColor(getResources());

        ArrayList<View> childs = new ArrayList<View>();

        if(getChildCount()>0){
            View firstchild = getChildAt(0);
            // The first XML child is selected before it is wrapped; the view stays the same
            // object, so later changeTab calls still reach it.
            changeTab(firstchild, mTxtC,mSelectTxtC);
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            childs.add(getChildAt(i));
        }

        // Children are copied out first because each one must be detached before it can be added
        // to its wrapper.
        removeAllViews();

        for (int i = 0; i < count; i++) {
            addView(wrapItem(childs.get(i)));
        }

        changeButtonBackground();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec passed to the superclass becomes AT_MOST either tabbarheight or the
        // parent's offered size. For example, with tabbarheight 68 and a parent offering 200,
        // children are measured to at most 68 px.
        if (tabbarheight<=0){
            int height = MeasureSpec.getSize(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }else {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec( tabbarheight, MeasureSpec.AT_MOST);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), tabbarheight);
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * @param textId 显示在button中的文字的资源id
     * @param buttonId button的id
     */
    public void addButton(int textId, int buttonId){
        // Every overload ends in the String version; Integer.MIN_VALUE for both colours means
        // "keep the current ones" and textAppearance 0 means "no style".
        addButton(getContext().getString(textId), buttonId, 0, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * @param textId 显示在button中的文字的资源id
     * @param buttonId button的id
     * @param textAppearance 设定文字的样式
     */
    public void addButton(int textId, int buttonId, int textAppearance){
        addButton(getContext().getString(textId), buttonId, textAppearance, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * @param textId 显示在buttong 中的文字的资源id
     * @param buttonId button的id
     * @param textAppearance 设定文字的样式
     * @param tabviewTvSelectBgC 选中时，文字的颜色，如果传入  Integer.MIN_VALUE  则不改变选中时的文字颜色
     * @param tabviewTvBgC 未选中时，文字的颜色，如果传入  Integer.MIN_VALUE  则不改变未选中时的文字颜色
     */
    public void addButton(int textId, int buttonId, int textAppearance, @ColorInt int tabviewTvSelectBgC, @ColorInt int tabviewTvBgC){
        addButton(getContext().getString(textId), buttonId, textAppearance, tabviewTvSelectBgC, tabviewTvBgC);
    }

    /**
     * @param text 显示在button中的文字
     * @param buttonId button的id
     */
    public void addButton(String text, int buttonId){
        addButton(text, buttonId, 0, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * Finds the tab by id among this group's descendants and replaces its label; an unknown id or
     * a tab without button_text throws, and the exception is only printed.
     */
    public void setButtonText(String text, int buttonId){
        try {
            View view1 = findViewById(buttonId);
            TextView btn = (TextView) view1.findViewById(QWResUtil.getID(mContext,
                    "button_text"));
            btn.setText(text);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * @param text 显示在button中的文字
     * @param buttonId button的id
     * @param textAppearance 设定文字的样式
     * @param tabviewTvSelectBgC 选中时，文字的颜色，如果传入  Integer.MIN_VALUE  则不改变选中时的文字颜色
     * @param tabviewTvBgC 未选中时，文字的颜色，如果传入  Integer.MIN_VALUE  则不改变未选中时的文字颜色
     */
    public void addButton(String text, int buttonId, int textAppearance, @ColorInt int tabviewTvSelectBgC, @ColorInt int tabviewTvBgC){

        // Inflated without a parent, so the item gets the shared LayoutParams below rather than
        // any from its layout root.
        View aniTextViewItem  = View.inflate (getContext(), QWResUtil.getLayout(mContext, "hlqb_qii_widget_tab_button_item"), null)  ;
        TextView btn = (TextView) aniTextViewItem.findViewById(QWResUtil.getID(mContext,
                        "button_text"));
        TextView baseLine = (TextView) aniTextViewItem.findViewById(QWResUtil.getID(mContext, "base_line"));
        btn.setText(text);
        if(textAppearance != 0){
            btn.setTextAppearance(getContext(), textAppearance);
        }
        // Font settings from setGmuStyle come after textAppearance, so they take precedence over
        // it; size is read in dp, so 14 at density 2.0 gives 28 px.
        if (btn!=null){
            if (name_txtcolor!=Integer.MIN_VALUE){
                btn.setTextColor(name_txtcolor);
            }

            if (name_txtsize!=-1){
                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, name_txtsize);
            }

            if (!name_weight.equals("non")) {
                btn.setTypeface(QWQuoteBase.getTypefaceByString(name_weight));
            }

        }
        //设置目标对象底部文本
        baseLine.setText(text);
        aniTextViewItem.setId(buttonId);
        aniTextViewItem.setOnClickListener(mOnClickListener);
        // Added directly without a RelativeLayout wrapper; selectTabItem handles both shapes.
        aniTextViewItem.setLayoutParams(mLayoutParams);

        addView(aniTextViewItem);

        // Remembered so that later clicks, which pass these fields to changeTab, keep the caller's
        // colours.
        if (tabviewTvBgC != Integer.MIN_VALUE) {

            mTxtC = tabviewTvBgC;
        }
        if (tabviewTvSelectBgC != Integer.MIN_VALUE) {

            mSelectTxtC = tabviewTvSelectBgC;
        }

        // New tabs start unselected, with the override or mTextColor as text colour and a
        // transparent underline; this call sets the text colour last, after textAppearance and
        // setGmuStyle.
        setTextColor(aniTextViewItem, tabviewTvBgC != Integer.MIN_VALUE ? tabviewTvBgC : mTextColor,0);

        // 如果 mCurrentSelectedView 为空，则默认选中第一个
        if (mCurrentSelectedView == null) {
            // Only the first button added while nothing is selected gets here; sentinel arguments
            // leave the stored colours unchanged.
            changeTab(aniTextViewItem, tabviewTvBgC,tabviewTvSelectBgC);
        }
    }

    /**
     * The listener runs before the selection changes; setting null leaves only the built-in tab
     * switching.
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
     * The wrapper takes the tab's equal-weight slot while the original child is centred inside it.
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
        // An out-of-range idx makes getChildAt return null, so performClick throws; the exception
        // is printed and nothing changes. Wrappers are unwrapped so the click reaches the item
        // itself and runs the shared listener as a tap would.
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

    /**
     * 从config中，加载配置数据;设置各个选项的文字大小和颜色
     * @param obj 样式配置
     */
    public void setGmuStyle(JSONObject obj) {
        // Changes only stored values and this view's background and minimum height; existing
        // buttons keep their fonts.
        if (obj != null) {
            JSONObject s;
            // topTabHeight is an integer string in dp: "40" at density 3.0 gives 120 px, which is
            // also set as the minimum height; a non-integer value is printed and ignored.
            if (obj.has("topTabHeight")) {
                try {
                    tabbarheight = (int) (Integer.valueOf(obj.getString("topTabHeight")) *getResources().getDisplayMetrics().density);
                    this.setMinimumHeight(tabbarheight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // An empty string is skipped, and a colour that Color.parseColor rejects is dropped
            // silently, leaving the previous background.
            if (obj.has("tabBarBackgroundColor")) {
                try {
                    String colorstr = obj.getString("tabBarBackgroundColor");
                    if (colorstr != null && !colorstr.equals("")) {
                        mBackgroundColor = Color.parseColor(colorstr);
                        this.setBackgroundColor(mBackgroundColor);
                    }


                } catch (JSONException e1) {
                    e1.printStackTrace();

                }  catch (IllegalArgumentException e1){
                	// 防止传入颜色值非法，该异常不捕获的话，会导致界面加载不出来
                }
            }

            // Keys are read in the order size, color, weight, so a bad color stops weight from
            // being read while a size already read stays.
            if (obj.has("topTabFont")) {
                try {
                    s = obj.getJSONObject("topTabFont");
                    if (s.has("size")) {
                        name_txtsize = s.getInt("size");
                    }
                    if (s.has("color")) {
                        name_txtcolor = Color.parseColor(s.getString("color"));
                    }
                    if (s.has("weight")) {
                        name_weight = s.getString("weight");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    // 防止传入颜色值非法，该异常不捕获的话，会导致界面加载不出来
                }


            }
        }
    }

}
