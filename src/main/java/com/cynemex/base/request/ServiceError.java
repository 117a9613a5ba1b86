/*
 * Puts a fixed user-facing error text into a RequestBean's message, chosen by its error code. If
 * the bean or its code is null, or the code is not one of the five constants, the message is left
 * as it was.
 */
package com.cynemex.base.request;

/**
 * Desc 网络请求/服务器异常处理类
 */
public class ServiceError {

    private static final int SERVICE_ERROR = 500;
    private static final int ACCESS_ERROR = 1001;
    private static final int ACCESS_SERVICE_ERROR = 1003;

    private static final int LOCAL_ERROR_LOGIN_OTHER = 3000;
    private static final int LOCAL_ERROR_LOGIN = 3001;

    public static void setErrorToastMsg(RequestBean data) {
        // The null check must come before the switch, because switching on a null boxed code would
        // throw instead of returning.
        if (data == null || data.getErrCode() == null) {
            return;
        }

        switch (data.getErrCode()) {
            case SERVICE_ERROR:
                data.setMessage("请求服务器失败，请检查网络");
                break;
            case ACCESS_ERROR:
                data.setMessage("连接超时，请检查网络");
                break;
            case ACCESS_SERVICE_ERROR:
                data.setMessage("访问服务器错误");
                break;
            // Codes 3000 and 3001 get the same re-login text.
            case LOCAL_ERROR_LOGIN_OTHER:
                data.setMessage("您在其他地方已登录，请重新登录");
                break;
            case LOCAL_ERROR_LOGIN:
                data.setMessage("您在其他地方已登录，请重新登录");
                break;
        }

    }
}
