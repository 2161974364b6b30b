package com.facebook.ads.internal.database;

/**
 * 数据库结果回调
 */
public abstract class ResultCallback<T> {
    public void onSuccess(T t) {
    }

    public void onError(int code, String description) {
    }
}
