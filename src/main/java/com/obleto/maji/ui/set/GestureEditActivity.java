/*
 * Lets the user change the stored gesture password in up to three steps. On creation it reads
 * "gesture_pwd" from shared preferences. If a value exists, the screen starts in verify mode,
 * where the drawn gesture must equal it before the screen switches to set mode. In set mode the
 * first valid drawing is remembered and shown on the indicator. A second drawing equal to it is
 * written back under the same key, and then the activity finishes. A drawing that fails
 * isInputPassValidate is rejected in every mode without changing any state.
 */
package com.obleto.maji.ui.set;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obleto.maji.R;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.widget.gesture.GestureContentView;
import com.obleto.maji.widget.gesture.GestureDrawline;
import com.obleto.maji.widget.gesture.LockIndicator;

//手势分为以下几种状态
//一.输入用户原密码
//二.输入用户新密码
//三.再次输入用户新密码
public class GestureEditActivity extends BaseWithBackAndTitleActivity{

	private LockIndicator mLockIndicator;
	private TextView mTextTip;
	private FrameLayout mGestureContainer;
	/**
	 * Stays true through verify mode and the first set-mode drawing; it is cleared after each
	 * set-mode attempt.
	 */
	private boolean mIsFirstInput = true;//表明是否是第一次输入手势密码
	private String mFirstPassword = null;//保存第一次输入的密码
	/**
	 * Set by initViews only when a stored gesture exists; the callback clears it once the old
	 * gesture is matched.
	 */
	private boolean mVerifyPassword = false;//用于标记是否是验证手势密码，（区别于设置手势密码）
	private String mOldPassword="";
	private GestureContentView mGestureContentView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
    
	/**
	 * 初始化控件
	 */
	private void initViews() {
		setTitle(getResources().getString(R.string.set_gesture));
        View content=getLayoutInflater().inflate(R.layout.set_gesture_edit_layout, null);
        addContent(content);
        
		mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		// 初始化一个显示手势的View
		mGestureContentView = new GestureContentView(GestureEditActivity.this, false, "",
				new GestureDrawline.GestureCallBack() {

					@Override
					public void onGestureCodeInput(String inputCode) {
						if (!isInputPassValidate(inputCode)) {
							mTextTip.setText(Html
									.fromHtml("<font color='#c70c1e'>最少链接4个点, 请重新输入</font>"));
							Animation shakeAnimation = AnimationUtils.loadAnimation(GestureEditActivity.this,
									R.anim.shake);
							mTextTip.startAnimation(shakeAnimation);
							// Cleared at once because nothing was accepted; the mode and the
							// first-input flag stay as they were, so the user simply redraws.
							mGestureContentView.clearDrawlineState(0L);
							
						} else {
							if (mVerifyPassword) {// 验证手势密码
								// mOldPassword is non-empty here, because verify mode is only
								// entered after the check in initViews. Since mIsFirstInput is
								// still true, the next valid drawing becomes the first new
								// password.
								if (inputCode.equals(mOldPassword)){//进入重绘的手势界面isVerify为false
									mGestureContentView.clearDrawlineState(0L);
									setTitle("设置手势密码");
									mLockIndicator.setVisibility(View.VISIBLE);
									mTextTip.setText(R.string.draw_gesture);
									mVerifyPassword=false;
								}
			    				else{
			    					mTextTip.setText(R.string.gesture_input_error);
			    					// 左右移动动画
			    					Animation shakeAnimation = AnimationUtils.loadAnimation(GestureEditActivity.this, R.anim.shake);
			    					mTextTip.startAnimation(shakeAnimation);
			    					// 保持绘制的线，1.3秒后清除
			    					mGestureContentView.clearDrawlineState(1300L);
			    				}
							} else {// 设置手势密码
								if (mIsFirstInput) {
									mFirstPassword = inputCode;
									// Shows the accepted pattern on the indicator as the reference
									// for the confirming drawing.
									updateCodeList(inputCode);
									mGestureContentView.clearDrawlineState(0L);
								} else if (inputCode.equals(mFirstPassword)){//两次相等，显示正确的界面
				                    Toast.makeText(GestureEditActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
				                    // Overwrites the old value, so the next visit to this screen
				                    // verifies against this gesture.
				                    SharedPreferencesEditor.writeSharedPreference(GestureEditActivity.this, "gesture_pwd", inputCode);
					    			mGestureContentView.clearDrawlineState(0L);
					                finish();
								} else {//两次不相等，显示设置失败的界面
				                    mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>与上一次绘制不一致，请重新绘制</font>"));
				                    // 左右移动动画
			    					Animation shakeAnimation = AnimationUtils.loadAnimation(GestureEditActivity.this, R.anim.shake);
			    					mTextTip.startAnimation(shakeAnimation);
			    					// 保持绘制的线，1.3秒后清除
			    					mGestureContentView.clearDrawlineState(1300L);
								}
								// Also runs after a mismatch, and mFirstPassword is not reset, so
								// later drawings keep being compared with the first one until one
								// matches. For example, a first drawing of "1235" followed by
								// "1236" fails, and a later "1235" saves.
								mIsFirstInput = false;
							}
						}
					}

					@Override
					public void checkedSuccess() {
						
					}

					@Override
					public void checkedFail() {
					}
				});
		// 设置手势解锁显示到哪个布局里面
		mGestureContentView.setParentView(mGestureContainer);
		// Passes an empty code to the indicator before any gesture is drawn.
		updateCodeList("");
		
		// May return null or empty when no gesture has been saved; the check below then goes
		// straight to set mode.
		mOldPassword=SharedPreferencesEditor.readSharedPreference(this, 
				"gesture_pwd");
		if (mOldPassword!=null&&!mOldPassword.isEmpty()){
			setTitle("验证手势密码");
			// The indicator stays hidden while verifying and is made visible again once the old
			// gesture matches.
			mLockIndicator.setVisibility(View.INVISIBLE);
			mTextTip.setText(R.string.input_old_gesture);
			mVerifyPassword=true;
		}
	}
	
	/**
	 * 更新指示器
	 * @param inputCode
	 */
	private void updateCodeList(String inputCode) {
		// 更新选择的图案
		mLockIndicator.setPath(inputCode);
	}
	

	
	/**
	 * 检查输入的手势是否合法，即每个点至少高亮4个或是4个以上，
	 * @param inputPassword
	 * @return false：即密码不合法；true密码合法
	 */
	private boolean isInputPassValidate(String inputPassword) {
		// Only the string length is checked: null, "" and any code of 1 to 3 characters fail,
		// while "1234" and longer pass.
		if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4)
			return false;
		
		return true;
	}
}
