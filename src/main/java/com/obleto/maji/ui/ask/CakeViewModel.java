package com.obleto.maji.ui.ask;

/**
 * 饼图viewModel
 */

public class CakeViewModel {

    public int color;   //颜色值
    public int percent; //百分比
    public String content;  //对应文字
}
