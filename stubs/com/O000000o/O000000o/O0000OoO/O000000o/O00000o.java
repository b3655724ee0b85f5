/*
 * Stand-in for the shipped HTTP library's request base, which can't be had here: builds the request
 * and runs it on OkHttp. Requests to https://api.gamesdk.example go to the address that the system
 * property gamesdk.server names instead (the SDK server stand-in on this machine), when it is set.
 *
 * One run calls the callback on the main thread, in this order: onStart(), onRequestStart(request);
 * onLoading(request) before each retry of an attempt that failed on the network; then either the
 * success method O00000Oo(response), or, for REQUEST_FAILED_READ_CACHE with a last good answer of
 * the same request younger than the cache time, the cached-answer hook onSuccess(response), or the
 * error method O00000o0(response) followed by onError(request); last O000000o(), which calls
 * onFinish(). The answer is converted off the main thread by the callback's O000000o(Response).
 */
package com.O000000o.O000000o.O0000OoO.O000000o;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.base.Request;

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
public abstract class O00000o<T, R extends O00000o> extends Request<T, R> {
    private static final String HOST = "https://api.gamesdk.example";
    /** Last good answer of each request: its time and its body. */
    private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<>();

    protected final String url;
    protected final com.O000000o.O000000o.O0000Oo.O00000Oo params = new com.O000000o.O000000o.O0000Oo.O00000Oo();
    private final Headers.Builder headers = new Headers.Builder();
    private int retryCount;
    private com.O000000o.O000000o.O00000Oo.O00000Oo cacheMode;
    private long cacheTime;

    protected O00000o(String url) {
        String server = System.getProperty("gamesdk.server");
        this.url = server != null && url.startsWith(HOST) ? server + url.substring(HOST.length()) : url;
    }

    protected abstract okhttp3.Request.Builder build();

    public R O000000o(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R O000000o(String header, String value) {
        if (value != null) {
            headers.set(header, value);
        }
        return (R) this;
    }

    public R O000000o(String key, String value, boolean... replace) {
        params.O000000o(key, value);
        return (R) this;
    }

    public R O000000o(int retryCount) {
        this.retryCount = retryCount;
        return (R) this;
    }

    public R O000000o(com.O000000o.O000000o.O00000Oo.O00000Oo cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R O000000o(long cacheTime) {
        this.cacheTime = cacheTime;
        return (R) this;
    }

    public R O000000o(com.O000000o.O000000o.O0000Oo.O00000Oo params) {
        this.params.putAll(params);
        return (R) this;
    }

    /**
     * Runs the request and answers the callback.
     */
    public void O000000o(com.O000000o.O000000o.O00000o0.O000000o<T> callback) {
        okhttp3.Request request = build().headers(headers.build()).tag(tag).build();
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            callback.onStart();
            callback.onRequestStart(this);
        });
        send(request, request.url() + " " + params, callback, retryCount, main);
    }

    private void send(okhttp3.Request request, String cacheKey,
                      com.O000000o.O000000o.O00000o0.O000000o<T> callback, int retries, Handler main) {
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (retries > 0 && !call.isCanceled()) {
                    main.post(() -> callback.onLoading(O00000o.this));
                    send(request, cacheKey, callback, retries - 1, main);
                } else {
                    failed(request, cacheKey, callback, e, main);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response answer = response) {
                    String text = answer.body().string();
                    T body = callback.O000000o(answer.newBuilder().body(ResponseBody.create(text, null)).build());
                    if (cacheMode != null) {
                        CACHE.put(cacheKey, new Object[]{System.currentTimeMillis(), text});
                    }
                    finish(callback, new com.O000000o.O000000o.O0000Oo.O00000o<>(body, answer.headers(), null), main);
                } catch (Throwable error) {
                    failed(request, cacheKey, callback, error, main);
                }
            }
        });
    }

    private void failed(okhttp3.Request request, String cacheKey,
                        com.O000000o.O000000o.O00000o0.O000000o<T> callback, Throwable error, Handler main) {
        Object[] cached = cacheMode != null ? CACHE.get(cacheKey) : null;
        if (cached != null && System.currentTimeMillis() - (long) cached[0] <= cacheTime) {
            try {
                T body = callback.O000000o(new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                        .code(200).message("cache").body(ResponseBody.create((String) cached[1], null)).build());
                main.post(() -> {
                    callback.onSuccess(new com.O000000o.O000000o.O0000Oo.O00000o<>(body, null, null));
                    callback.O000000o();
                });
                return;
            } catch (Throwable cacheError) {
                error = cacheError;
            }
        }
        finish(callback, new com.O000000o.O000000o.O0000Oo.O00000o<>(null, null, error), main);
    }

    private void finish(com.O000000o.O000000o.O00000o0.O000000o<T> callback,
                        com.O000000o.O000000o.O0000Oo.O00000o<T> response, Handler main) {
        main.post(() -> {
            if (response.O00000o0() == null) {
                callback.O00000Oo(response);
            } else {
                callback.O00000o0(response);
                callback.onError(this);
            }
            callback.O000000o();
        });
    }
}
