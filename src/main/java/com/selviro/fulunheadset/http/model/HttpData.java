package com.selviro.fulunheadset.http.model;

/**
 * desc   : 统一接口数据结构 {"code": 200, "message": "...", "data": ...}
 */
public class HttpData<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
