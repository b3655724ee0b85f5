/*
 * Stand-in for the HTTP library's request base, which can't be had here: builds the request and
 * runs it on OkHttp; its tag is what it is cancelled by. Requests to https://api.gamesdk.example
 * go to the address that the system property gamesdk.server names instead (the SDK server
 * stand-in on this machine), when it is set.
 *
 * One run calls the callback on the main thread, in this order: onStart(), onRequestStart(request);
 * onLoading(request) before each retry of an attempt that failed on the network; then either the
 * success method onSuccess(response), or, for REQUEST_FAILED_READ_CACHE with a last good answer of
 * the same request younger than the cache time, the cached-answer hook onCacheSuccess(response), or
 * the error method onError(response) followed by onError(request); last onFinish(). The answer is
 * converted off the main thread by the callback's convertResponse(Response).
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    private static final String HOST = "https://api.gamesdk.example";
    /** Last good answer of each request: its time and its body. */
    private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<>();

    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected Object tag;
    private final Headers.Builder headers = new Headers.Builder();
    private int retryCount;
    private CacheMode cacheMode;
    private long cacheTime;

    protected Request(String url) {
        String server = System.getProperty("gamesdk.server");
        this.url = server != null && url.startsWith(HOST) ? server + url.substring(HOST.length()) : url;
    }

    protected abstract okhttp3.Request.Builder build();

    public Object getTag() {
        return tag;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String header, String value) {
        if (value != null) {
            headers.set(header, value);
        }
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value);
        return (R) this;
    }

    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.putAll(params);
        return (R) this;
    }

    /**
     * Runs the request and answers the callback.
     */
    public void execute(AbsCallback<T> callback) {
        okhttp3.Request request = build().headers(headers.build()).tag(tag).build();
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            callback.onStart();
            callback.onRequestStart(this);
        });
        send(request, request.url() + " " + params, callback, retryCount, main);
    }

    private void send(okhttp3.Request request, String cacheKey,
                      AbsCallback<T> callback, int retries, Handler main) {
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (retries > 0 && !call.isCanceled()) {
                    main.post(() -> callback.onLoading(Request.this));
                    send(request, cacheKey, callback, retries - 1, main);
                } else {
                    failed(request, cacheKey, callback, e, main);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response answer = response) {
                    String text = answer.body().string();
                    T body = callback.convertResponse(answer.newBuilder().body(ResponseBody.create(text, null)).build());
                    if (cacheMode != null) {
                        CACHE.put(cacheKey, new Object[]{System.currentTimeMillis(), text});
                    }
                    finish(callback, new com.lzy.okgo.model.Response<>(body, answer.headers(), null), main);
                } catch (Throwable error) {
                    failed(request, cacheKey, callback, error, main);
                }
            }
        });
    }

    private void failed(okhttp3.Request request, String cacheKey,
                        AbsCallback<T> callback, Throwable error, Handler main) {
        Object[] cached = cacheMode != null ? CACHE.get(cacheKey) : null;
        if (cached != null && System.currentTimeMillis() - (long) cached[0] <= cacheTime) {
            try {
                T body = callback.convertResponse(new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                        .code(200).message("cache").body(ResponseBody.create((String) cached[1], null)).build());
                main.post(() -> {
                    callback.onCacheSuccess(new com.lzy.okgo.model.Response<>(body, null, null));
                    callback.onFinish();
                });
                return;
            } catch (Throwable cacheError) {
                error = cacheError;
            }
        }
        finish(callback, new com.lzy.okgo.model.Response<>(null, null, error), main);
    }

    private void finish(AbsCallback<T> callback, com.lzy.okgo.model.Response<T> response, Handler main) {
        main.post(() -> {
            if (response.getException() == null) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
                callback.onError(this);
            }
            callback.onFinish();
        });
    }
}
