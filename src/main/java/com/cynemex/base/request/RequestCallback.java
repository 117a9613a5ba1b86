/*
 * Outcome callbacks of RequestUtil. A refused token gets requestTokenInvalid and then requestFail,
 * never requestSuccess.
 */
package com.cynemex.base.request;

/**
 * Desc 网络请求回调
 */
public interface RequestCallback {

    void requestSuccess(RequestBean baseBean, Config config);

    void requestFail(RequestBean baseBean, Config config);

    void requestTokenInvalid(String requestTag, Config config);
}
