/*
 * Holds an action name and its message, fixed at construction because the class has getters but no
 * setters.
 */
package com.obleto.maji.event;

/**
 * 交易页之间传递的事件：method 表示动作，msg 为附带信息
 */
public class MyPositionEvent {
    private String method;
    private String msg;

    public MyPositionEvent(String method, String msg) {
        this.method = method;
        this.msg = msg;
    }

    public String getMethod() {
        return method;
    }

    public String getMsg() {
        return msg;
    }
}
