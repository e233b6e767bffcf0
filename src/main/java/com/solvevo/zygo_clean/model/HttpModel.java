/*
 * Generic envelope filled from JSON into private fields. Success means code is exactly SUCCESS
 * (200); any other code is a failure described by msg.
 */
package com.solvevo.zygo_clean.model;

import com.norrolio.arad.http.IHttpModel;

/**
 * 服务器返回的统一格式 {"code":200,"msg":"...","data":...}
 */
public class HttpModel<T> implements IHttpModel<T> {

    public static final int SUCCESS = 200;

    private int code;
    private String msg;
    private T data;

    @Override
    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return msg;
    }

    @Override
    public T getData() {
        return data;
    }
}
