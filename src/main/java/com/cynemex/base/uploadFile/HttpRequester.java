/*
 * Multipart/form-data uploader with one shared instance. startUpload takes the pending token and
 * starts a thread. That thread runs post, which buffers all text parts in memory and computes the
 * exact body length ahead of time. It then streams each file with fixed-length mode while Progress
 * posts byte counts to the main thread. The result, or null on failure, is posted last to onFinish
 * through the same main-thread handler.
 */
package com.cynemex.base.uploadFile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cynemex.base.utils.LogUtil;
import com.cynemex.base.utils.SPUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传: multipart/form-data POST, 在后台线程发送, 回调在主线程
 * <p>
 * Each param is a text part, each FormFile a file part named by its parameter name, and the token
 * a text part named "token" when there is one. A token given with setToken is used for the next
 * upload only; otherwise the stored token of the logged-in user is sent.
 */
public class HttpRequester {

    private static final String CHARSET = "UTF-8";
    private static final String LINE_END = "\r\n";
    private static final int BUFFER_SIZE = 8192;

    private static HttpRequester instance;

    /**
     * Stores the application context, so a screen passed to getInstance is not kept alive by the
     * singleton.
     */
    private Context mContext;
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread whichever thread
     * posts it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One-shot override: startUpload reads it and clears it to null.
     */
    private String token;

    private HttpRequester(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The context is used only by the first call; later contexts are ignored.
     */
    public static HttpRequester getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpRequester.class) {
                if (instance == null) {
                    instance = new HttpRequester(context);
                }
            }
        }
        return instance;
    }

    /**
     * 设置本次上传使用的令牌
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 开始上传
     *
     * @param url      上传地址
     * @param params   文本参数
     * @param files    上传的文件, 可为null
     * @param listener 进度和结果回调(主线程); 失败时onFinish(null)
     */
    public void startUpload(final String url, final Map<String, String> params, final FormFile[] files,
                            final OnRequestListener listener) {
        // Read and cleared on the calling thread before the worker starts. A setToken("x")
        // followed by two uploads sends "x" only with the first; the second sends the stored
        // token.
        final String uploadToken = TextUtils.isEmpty(token) ? SPUtil.getInstance().getToken() : token;
        token = null;
        // Each call gets its own thread, so several uploads can run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = null;
                try {
                    // An IOException anywhere in connecting, writing or reading leaves response
                    // null, so the listener gets onFinish(null).
                    response = post(url, params, files, uploadToken, listener);
                } catch (IOException e) {
                    LogUtil.e("HttpRequester --- 上传失败: " + e);
                }
                final String result = response;
                // Posted after every progress post of this upload, from the same thread to the
                // same handler. Because the handler runs posts in order, onFinish always comes
                // after the last onProgressing.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish(result);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the answer body, or null when the server does not answer 2xx.
     */
    private String post(String url, Map<String, String> params, FormFile[] files, String token,
                        final OnRequestListener listener) throws IOException {
        // "----" followed by a UUID's 32 hex digits makes 36 characters, random enough not to
        // occur inside the content.
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");

        // The parts in order: text parts as bytes, file parts as header, content and line end.
        List<byte[]> heads = new ArrayList<byte[]>();
        List<FormFile> contents = new ArrayList<FormFile>();
        // Text parts are small, so they are fully encoded here; only file content is streamed.
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with null values are skipped, like in RequestUtil.
                if (entry.getValue() != null) {
                    writeTextPart(text, boundary, entry.getKey(), entry.getValue());
                }
            }
        }
        // The token is written as the last text part, after all params.
        if (!TextUtils.isEmpty(token)) {
            writeTextPart(text, boundary, "token", token);
        }
        // The exact total must be known before writing because of fixed-length mode. For example,
        // 120 bytes of text plus one file with a 150-byte head, 1000 bytes of content and a 2-byte
        // line end, plus the 42-byte end, gives 1314.
        long total = text.size();
        if (files != null) {
            for (FormFile formFile : files) {
                byte[] head = ("--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + formFile.getParameterName()
                        + "\"; filename=\"" + fileName(formFile) + "\"" + LINE_END
                        + "Content-Type: " + contentType(formFile) + LINE_END + LINE_END)
                        .getBytes(CHARSET);
                heads.add(head);
                contents.add(formFile);
                // LINE_END is ASCII, so its char count equals its byte count.
                total += head.length + length(formFile) + LINE_END.length();
            }
        }
        // The closing boundary is the boundary followed by "--", which ends the body.
        byte[] end = ("--" + boundary + "--" + LINE_END).getBytes(CHARSET);
        total += end.length;

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connect timeout 15 s, read timeout 30 s.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The body is streamed without being buffered whole, but exactly total bytes must then
            // be written. If a file's size changes between length() and the copy, the count no
            // longer matches and the connection fails with an IOException.
            conn.setFixedLengthStreamingMode(total);

            Progress progress = new Progress(total, listener);
            OutputStream out = conn.getOutputStream();
            out.write(text.toByteArray());
            // Progress is counted in the same order the bytes are written: text, then each head,
            // content and line end, then the end boundary.
            progress.add(text.size());
            for (int i = 0; i < contents.size(); i++) {
                out.write(heads.get(i));
                progress.add(heads.get(i).length);
                InputStream in = open(contents.get(i));
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        progress.add(len);
                    }
                } finally {
                    // The input is closed even when writing fails, so no file handle is left open.
                    in.close();
                }
                out.write(LINE_END.getBytes(CHARSET));
                progress.add(LINE_END.length());
            }
            out.write(end);
            progress.add(end.length);
            out.flush();
            // The body must be complete and closed before getResponseCode sends the request and
            // waits for the answer.
            out.close();

            int code = conn.getResponseCode();
            // Any status outside 200..299 returns null, which startUpload passes on as
            // onFinish(null).
            if (code < 200 || code >= 300) {
                LogUtil.e("HttpRequester --- 服务器返回 " + code);
                return null;
            }
            return read(conn.getInputStream(), charset(conn.getContentType()));
        } finally {
            // Runs on every path, including exceptions, releasing the connection.
            conn.disconnect();
        }
    }

    /**
     * The value is written raw between the header and the line end, encoded as UTF-8.
     */
    private static void writeTextPart(ByteArrayOutputStream out, String boundary, String name, String value)
            throws IOException {
        String part = "--" + boundary + LINE_END
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END + LINE_END
                + value + LINE_END;
        out.write(part.getBytes(CHARSET));
    }

    /**
     * Uses the given name, or the file's own name when that is empty, and keeps only the last path
     * segment: "/sdcard/a/b.jpg" gives "b.jpg". With no name and no file it gives "".
     */
    private static String fileName(FormFile formFile) {
        String name = formFile.getFilname();
        if (TextUtils.isEmpty(name) && formFile.getFile() != null) {
            name = formFile.getFile().getName();
        }
        return name == null ? "" : new File(name).getName();
    }

    /**
     * An empty type is guessed from the file name ("b.jpg" gives "image/jpeg"); an unknown
     * extension falls back to application/octet-stream.
     */
    private static String contentType(FormFile formFile) {
        String type = formFile.getContentType();
        if (TextUtils.isEmpty(type)) {
            type = URLConnection.guessContentTypeFromName(fileName(formFile));
        }
        return TextUtils.isEmpty(type) ? "application/octet-stream" : type;
    }

    /**
     * data takes precedence over file, the same choice open makes, so the counted length matches
     * the bytes actually read.
     */
    private static long length(FormFile formFile) {
        return formFile.getData() != null ? formFile.getData().length : formFile.getFile().length();
    }

    private static InputStream open(FormFile formFile) throws IOException {
        if (formFile.getData() != null) {
            return new ByteArrayInputStream(formFile.getData());
        }
        return new FileInputStream(formFile.getFile());
    }

    /**
     * Finds a charset parameter in a Content-Type value: "text/html; charset=GBK" gives "GBK". A
     * null value or a missing parameter gives UTF-8.
     */
    private static String charset(String contentType) {
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1].trim();
                }
            }
        }
        return CHARSET;
    }

    /**
     * Reads the whole stream into memory, closes it and decodes it at once, so multi-byte
     * characters split across buffer reads still decode correctly.
     */
    private static String read(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return new String(out.toByteArray(), Charset.forName(charset));
    }

    /**
     * Reports the bytes sent on the main thread, at most once per percent.
     */
    private class Progress {
        private final long total;
        private final OnRequestListener listener;
        private long sent;
        private long lastPercent = -1;

        Progress(long total, OnRequestListener listener) {
            this.total = total;
            this.listener = listener;
        }

        void add(long count) {
            sent += count;
            // An empty body counts as 100 percent, which avoids dividing by zero. Sending 512 of
            // 1024 bytes gives 50.
            long percent = total == 0 ? 100 : sent * 100 / total;
            // Counts that land in the same whole percent are dropped, so one upload posts at most
            // about 101 progress calls.
            if (percent == lastPercent) {
                return;
            }
            lastPercent = percent;
            // The counts are narrowed to int, so bodies larger than Integer.MAX_VALUE bytes do not
            // fit and wrap.
            final int uploaded = (int) sent;
            final int all = (int) total;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgressing(uploaded, all);
                }
            });
        }
    }

    public interface OnRequestListener {

        /**
         * 上传进度
         *
         * @param size    已上传字节数
         * @param allSize 总字节数
         */
        void onProgressing(int size, int allSize);

        /**
         * 上传结束
         *
         * @param response 服务器返回的数据, 失败时为null
         */
        void onFinish(String response);
    }
}
