/*
 * Sends one HTTP request per call and turns its answer into a callback. The fields are built from
 * the caller's params plus the stored token. They become a query string for GET or a form body for
 * POST, and the request goes through Volley with caching and retries turned off. The answer text
 * is decoded as UTF-8 by default and parsed by fastjson into the caller's bean class. The parse
 * result and its status pick the callback. The request tag both labels the result and marks the
 * request in the queue.
 */
package com.cynemex.base.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.cynemex.base.utils.LogUtil;
import com.cynemex.base.utils.SPUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Desc 网络请求: Volley发送, fastjson把返回的外层数据解析为调用者指定的bean
 * <p>
 * Every request ends in exactly one of requestSuccess or requestFail (the loading overlay is
 * hidden there), unless its screen is destroyed first. A refused token (errCode 3000/3001)
 * first calls requestTokenInvalid.
 */
public class RequestUtil {

    /**
     * Only this exact status string counts as success.
     */
    private static final String STATUS_SUCCESS = "1";

    private static final int TOKEN_LOGIN_OTHER = 3000;
    private static final int TOKEN_LOGIN = 3001;

    private static final int TIMEOUT_MS = 15000;

    /**
     * Uses a fresh Config with the defaults: loading overlay shown, toast shown, not full screen.
     */
    public static void requestData(RequestQueue queue, String requestTag, String url, RM method,
                                   Class<? extends RequestBean> bean, HashMap<String, String> params,
                                   RequestCallback callback) {
        requestData(queue, requestTag, url, method, bean, params, callback, new Config());
    }

    public static void requestData(RequestQueue queue, final String requestTag, String url, RM method,
                                   final Class<? extends RequestBean> bean, HashMap<String, String> params,
                                   final RequestCallback callback, final Config config) {
        // Null values are left out; the token of the logged-in user goes with every request.
        final Map<String, String> fields = new HashMap<String, String>();
        // params may be null, in which case only the token, if any, is sent.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    fields.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // The stored token overwrites a "token" entry in params; when no token is stored, a
        // caller-supplied one is sent unchanged.
        String token = SPUtil.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            fields.put("token", token);
        }

        int volleyMethod;
        // Compared by identity against POST, so GET and null both take the else branch.
        if (method == RM.POST) {
            volleyMethod = Request.Method.POST;
        } else {
            volleyMethod = Request.Method.GET;
            // Built from the same fields, so for GET the token travels in the URL.
            String query = encodeQuery(fields);
            if (query.length() > 0) {
                // For example, "a/list?x=1" with fields {k=v} becomes "a/list?x=1&k=v", and
                // "a/list" becomes "a/list?k=v".
                url = url + (url.contains("?") ? "&" : "?") + query;
            }
        }

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                RequestBean result = null;
                try {
                    // An exception, or a body that parses to null, leaves result null, which is
                    // reported as requestFail(null, config).
                    result = JSON.parseObject(response, bean);
                } catch (Exception e) {
                    LogUtil.e("RequestUtil --- " + requestTag + " 数据解析失败: " + e);
                }
                if (result == null) {
                    callback.requestFail(null, config);
                    return;
                }
                // Set after parsing because the tag is not part of the server's data.
                result.setRequestTag(requestTag);
                if (STATUS_SUCCESS.equals(result.getStatus())) {
                    callback.requestSuccess(result, config);
                    return;
                }
                Integer errCode = result.getErrCode();
                // The null check comes first because comparing a null Integer with an int would
                // unbox it and throw.
                if (errCode != null && (errCode == TOKEN_LOGIN_OTHER || errCode == TOKEN_LOGIN)) {
                    callback.requestTokenInvalid(requestTag, config);
                }
                // Runs for every non-success answer, whether or not the token was refused, and
                // before requestFail.
                ServiceError.setErrorToastMsg(result);
                callback.requestFail(result, config);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("RequestUtil --- " + requestTag + " 请求失败: " + error);
                // Network errors and timeouts carry no parsed bean, so the callback gets null.
                callback.requestFail(null, config);
            }
        };

        StringRequest request;
        // Only POST overrides getParams, so Volley puts the fields in the form body; for GET they
        // are already in the URL.
        if (volleyMethod == Request.Method.POST) {
            request = new Utf8StringRequest(volleyMethod, url, listener, errorListener) {
                @Override
                protected Map<String, String> getParams() {
                    return fields;
                }
            };
        } else {
            request = new Utf8StringRequest(volleyMethod, url, listener, errorListener);
        }
        // Answers are live data and a repeated POST would repeat the action, so nothing is cached
        // and nothing is retried.
        request.setShouldCache(false);
        // 15000 ms timeout with 0 retries: a slow answer fails once instead of being sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets the queue cancel every request of one screen at once with
        // cancelAll(requestTag).
        request.setTag(requestTag);
        queue.add(request);
    }

    /**
     * Order follows HashMap iteration, so it is unspecified. Each key and value is form-encoded:
     * {"name"="a b"} gives "name=a+b". An empty map gives "", and the caller then appends nothing.
     */
    private static String encodeQuery(Map<String, String> fields) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : fields.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available on Java, so this branch is not reached in practice.
            throw new RuntimeException(e);
        }
        return query.toString();
    }

    /**
     * Reads the answer as UTF-8 unless the server names another charset (Volley's default would
     * be ISO-8859-1, which breaks Chinese text).
     */
    private static class Utf8StringRequest extends StringRequest {

        Utf8StringRequest(int method, String url, Response.Listener<String> listener,
                          Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String parsed;
            try {
                // parseCharset returns the charset named in the Content-Type header, or "UTF-8"
                // when none is named.
                parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // If the named charset is unknown, the platform default charset is used.
                parsed = new String(response.data);
            }
            // Cache headers are still parsed, but setShouldCache(false) means they are never
            // stored.
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
