/*
 * Holds the code and message that every server reply shares; the fields have getters only.
 */
package com.telvafen.dabaoapp.bean;

// 服务端应答的公共字段
public class BaseBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
