/*
 * Chooses the HTTP verb: RequestUtil sends POST for POST and GET for anything else, including
 * null.
 */
package com.cynemex.base.request;

/**
 * Desc 请求方式
 */
public enum RM {
    GET, POST
}
