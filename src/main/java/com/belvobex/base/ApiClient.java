/*
 * Sends one HTTP request per call on a shared pool of daemon threads and reports the outcome
 * through ResponseCallback on the main looper. Params are encoded and the token read on the
 * caller's thread; the worker then builds the URL, sends a GET query or a POST form body, and
 * sorts the reply into success, auth failure or error. Subclasses change only isPost.
 */
package com.belvobex.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvobex.callback.ResponseCallback;
import com.belvobex.config.ApiUrls;
import com.belvobex.config.HttpMethod;
import com.belvobex.utils.SessionHelper;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** REST client: runs requests off the main thread and answers on the main thread. */
public class ApiClient {
    /**
     * Cached pool: idle threads are reused and new ones made as needed; daemon threads don't keep
     * the JVM from exiting.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "api-client");
        t.setDaemon(true);
        return t;
    });
    protected final Context context;

    protected ApiClient(Context context) {
        this.context = context;
    }

    public static ApiClient getInstance(Context context) {
        return new ApiClient(context);
    }

    /** Whether params travel as a form body (else as a query string). */
    protected boolean isPost(HttpMethod method) {
        return method == HttpMethod.POST;
    }

    public void request(String path, HttpMethod method, Map<String, String> params, ResponseCallback callback) {
        final boolean post = isPost(method);
        final String query = encode(params);
        // Read now, so a token stored after this call does not affect this request.
        final String token = SessionHelper.getToken(context);
        EXECUTOR.execute(() -> {
            try {
                String url = ApiUrls.baseUrl + path + (!post && !query.isEmpty() ? "?" + query : "");
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(10000);
                c.setReadTimeout(15000);
                c.setRequestMethod(post ? "POST" : "GET");
                c.setRequestProperty("token", token == null ? "" : token);
                if (post) {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(query.getBytes("UTF-8"));
                    }
                }
                int code = c.getResponseCode();
                // getInputStream throws for codes of 400 and above, hence the error stream; a null
                // error stream reads as an empty body.
                String body = read(code < 400 ? c.getInputStream() : c.getErrorStream());
                // Built before disconnect; it becomes the error text when the body has no usable
                // message, e.g. "500 Internal Server Error".
                String status = code + " " + c.getResponseMessage();
                c.disconnect();
                if (code / 100 == 2) {
                    deliver(() -> callback.onSuccess(body));
                } else if (code == 401) {
                    // A body like {"flag":2} gives onAuthFailed(2); a missing, non-numeric or
                    // non-JSON flag leaves 0.
                    int flag = 0;
                    try {
                        flag = JsonParser.parseString(body).getAsJsonObject().get("flag").getAsInt();
                    } catch (RuntimeException ignored) {
                    }
                    final int f = flag;
                    deliver(() -> callback.onAuthFailed(f));
                } else {
                    String msg = status;
                    try {
                        msg = JsonParser.parseString(body).getAsJsonObject().get("message").getAsString();
                    } catch (RuntimeException ignored) {
                    }
                    final String m = msg;
                    deliver(() -> callback.onError(m));
                }
            } catch (IOException e) {
                // Timeouts and connection failures are IOExceptions and end here; an exception
                // with no message falls back to its toString.
                deliver(() -> callback.onError(e.getMessage() != null ? e.getMessage() : e.toString()));
            }
        });
    }

    /**
     * Callbacks run on the main thread only once the main looper reaches the posted runnable.
     */
    private static void deliver(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Example: {phone=1 2} encodes as phone=1+2; pairs are joined with & in the map's iteration
     * order, a null value becomes empty, and null params give an empty string.
     */
    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) return "";
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * Bytes are collected first and decoded once, so a UTF-8 character split across two 4096-byte
     * reads stays intact.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }
}
