package com.norrolio.arad.http;

/**
 * 服务器返回的外层数据，RxHelper 按它拆出 data 或错误
 */
public interface IHttpModel<T> {

    boolean isSuccess();

    String getMessage();

    T getData();
}
