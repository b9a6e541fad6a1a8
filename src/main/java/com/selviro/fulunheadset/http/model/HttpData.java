package com.selviro.fulunheadset.http.model;

/**
 * desc   : 统一接口数据结构 {"code": 200, "message": "...", "data": ...}（只读 data）
 */
public class HttpData<T> {

    private T data;

    public T getData() {
        return data;
    }
}
