/*
 * Sends a form-encoded POST to a fixed URL with optional headers, runs it on a shared pool of
 * daemon threads, and passes the Gson-parsed body to a JsonCallback. Parameters are collected
 * through addParam before execute is called. A connection failure, a non-200 status, a parse error
 * or a null result each lead to exactly one onError call with a message. onSuccess runs only after
 * parsing succeeds, and both handlers run on the worker thread.
 */
package com.mz.libnetwork;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 表单 POST 请求,在后台线程中执行
 */
public class Request {

    /**
     * The cached pool starts a thread for each concurrent request and reuses idle ones; daemon
     * threads do not keep the process from exiting.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "mz-network");
        thread.setDaemon(true);
        return thread;
    });
    private static final Gson GSON = new Gson();

    private final String url;
    private final Map<String, String> headers;
    private final HashMap<String, Object> params = new HashMap<>();

    Request(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    /**
     * A key already present is overwritten by the later value.
     */
    public Request addParam(HashMap<String, Object> map) {
        params.putAll(map);
        return this;
    }

    /**
     * 发送请求;应答解析为 callback 的类型参数后调用 onSuccess,网络、HTTP 或解析失败时调用 onError
     */
    public <T> void execute(JsonCallback<T> callback) {
        EXECUTOR.execute(() -> {
            ApiResponse<T> response = new ApiResponse<>();
            try {
                String json = post();
                // The type comes from the constructor if one was given, otherwise from the first
                // type argument of the callback's direct superclass. A raw or indirect subclass
                // throws ClassCastException here, which is reported through onError.
                Type type = callback.type != null ? callback.type
                        : ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                response.body = GSON.fromJson(json, type);
                // Gson returns null for an empty body, so that case is also reported as an error.
                if (response.body == null) {
                    throw new IllegalStateException("empty response");
                }
            } catch (Exception e) {
                response.message = "网络请求失败: " + e.getMessage();
                // The return stops onSuccess from also running after an error.
                callback.onError(response);
                return;
            }
            // onSuccess is outside the try, so an exception thrown by the handler is not turned
            // into an onError call.
            callback.onSuccess(response);
        });
    }

    private String post() throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // A null value is left out of the form entirely instead of being sent as the text
            // null.
            if (entry.getValue() == null) {
                continue;
            }
            if (form.length() > 0) {
                form.append('&');
            }
            // For example, params a=1 and b="x y" become a=1&b=x+y, with pairs in HashMap
            // iteration order.
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 10 seconds to connect and 15 seconds to read; a timeout throws and reaches onError.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (headers != null) {
                // Custom headers are set after Content-Type, so a header with that name replaces
                // it.
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            // Only 200 counts as success, so a 204 or another 2xx code is also reported as an
            // error.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) != -1) {
                    body.write(buf, 0, len);
                }
                // The whole body is buffered in memory and decoded as UTF-8 whatever charset the
                // response declares.
                return body.toString("UTF-8");
            }
        } finally {
            // disconnect runs in finally, so the connection is released on success and on every
            // exception.
            conn.disconnect();
        }
    }
}
