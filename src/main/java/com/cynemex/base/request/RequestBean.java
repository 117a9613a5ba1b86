/*
 * Base type of every response bean. fastjson fills status, message and errCode from the server's
 * JSON, and subclasses add their own data fields. RequestUtil then stamps on the tag of the
 * request that produced the object.
 */
package com.cynemex.base.request;

import java.io.Serializable;

/**
 * Desc 服务器返回的外层数据: status "1" 为成功, message 为提示, data 在子类中
 */
public class RequestBean implements Serializable {

    private static final long serialVersionUID = 1L;

    // 请求标识, 不在服务器数据中, 由RequestUtil设置
    private String requestTag;

    /**
     * Compared as text with "1"; any other value, or null, counts as failure.
     */
    private String status;

    private String message;

    /**
     * Boxed, so an answer without errCode stays null; RequestUtil checks for null before comparing
     * it with 3000 and 3001.
     */
    private Integer errCode;

    public String getRequestTag() {
        return requestTag;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getErrCode() {
        return errCode;
    }

    public void setErrCode(Integer errCode) {
        this.errCode = errCode;
    }
}
