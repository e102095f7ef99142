/*
 * Immutable pair of a method and a message, set in the constructor and only read through the
 * getters afterwards.
 */
package com.obleto.maji.event;

/**
 * 退出登录事件，method 为 "login_out"
 */
public class LoginOutEvent {
    private String method;
    private String msg;

    public LoginOutEvent(String method, String msg) {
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
