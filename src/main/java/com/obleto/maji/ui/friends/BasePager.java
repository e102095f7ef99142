/*
 * Base for pages that build their own view: the constructor keeps the context, makes an inflater
 * from it and calls the subclass's initView, whose view getRootView returns, while openActivity
 * starts an activity by class.
 */
package com.obleto.maji.ui.friends;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BasePager {

	public Context context;

	protected LayoutInflater layoutInflater;
	private View rootView;

	public BasePager(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		// initView runs inside this constructor, before subclass field initializers, so it can
		// rely only on context and layoutInflater.
		rootView = initView();
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * 初始化页面的布局，子界面需要重写在这个方法
	 */
	public abstract View initView();
	/**
	 * 初始化页面的数据
	 */
	public void initData(){};

	public void openActivity(Class<?> clazz) {
		Intent intent = new Intent(context, clazz);
		context.startActivity(intent);
	}

}
