/*
 * Adapts OkGo's callback to the server's JSON envelope. convertResponse reads the body, treats a
 * code or status of 0 as success and parses the whole text with Gson into the subclass's type
 * argument; any other value makes it throw. OkGo then routes the outcome to onSuccess or onError.
 * onSuccess stores any Authorization header and passes a non-null bean on. onError turns the
 * exception into a readable message and numeric code for onFailure. Subclasses must extend it with
 * a concrete type argument.
 */
package com.dordanor.oversea.http.callback;

import com.dordanor.oversea.WolfSdk;
import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.exception.HttpException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonCallback<T> extends AbsCallback<T> {
    /**
     * 错误返回
     *
     * @param message
     * @param code
     */
    public abstract void onFailure(String message, int code);

    /**
     * 成功返回
     *
     * @param bean
     */
    public abstract void onSuccess(T bean);

    /**
     * Unwraps one level of cause, so an exception wrapped by OkGo is matched by its own type;
     * other cases fall back to the message or, failing that, toString.
     */
    private static String errorMessage(Throwable throwable) {

        throwable = throwable.getCause() != null ? throwable.getCause() : throwable;

        throwable.printStackTrace();

        if (throwable instanceof SocketTimeoutException) {
            return ("网络连接超时，请稍候再试试吧");

        } else if (throwable instanceof UnknownHostException) {
            return ("主机名: 未知的名称或服务");

        } else if (throwable instanceof IllegalStateException) {
            return ("网络不给力,请检查网络设置");
        } else {
            return throwable.getMessage() != null ? throwable.getMessage() : throwable.toString();
        }

    }

    @Override
    public void onFinish() {
        super.onFinish();

    }

    /**
     * Reads the type argument of the direct generic superclass, so new JsonCallback<LoginResult>()
     * {...} yields LoginResult; a subclass that does not name the type directly throws
     * ClassCastException at construction.
     */
    @SuppressWarnings("unchecked")
    private Class<T> beanClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
            .getActualTypeArguments()[0];

    @Override
    public T convertResponse(Response response) throws HttpException, ApiException, IOException, JSONException {
        ResponseBody body = response.body();

        if (body == null) {
            return null;
        }

        // The body can be read only once, so the string is kept and reused for Gson below.
        String resultString = body.string();
        JSONObject jsonObject = new JSONObject(resultString);

        // -1111 means the response carries neither "code" nor "status"
        int errno = -1111;
        // "code" wins over "status" when both keys are present.
        if (jsonObject.has("code")) {
            errno = jsonObject.getInt("code");

        } else if (jsonObject.has("status")) {
            errno = jsonObject.getInt("status");

        }

        String errmsg = null;
        if (jsonObject.has("message")) {
            errmsg = jsonObject.getString("message");
        }

        if (errno == 0) {
            Gson gson = new Gson();
            return beanClass != null ? gson.fromJson(resultString, beanClass) : null;
        } else {
            // For example, {"message":"x"} gives HttpException("x"), while
            // {"code":3,"message":"x"} gives an ApiException whose message becomes "x###3".
            if (errno == -1111 && errmsg != null) {
                throw new HttpException(errmsg);
            } else {
                throw new ApiException(errmsg, errno);
            }
        }
    }

    @Override
    public void onSuccess(com.lzy.okgo.model.Response<T> response) {

        T result = response.body();
        Headers headers = response.headers();
        if (headers != null) {
            String authorizationToken = headers.get("Authorization");
            if (authorizationToken != null) {
                WolfSdk.INSTANCE.getPreferences().setUserAuth(authorizationToken);
            }
        }
        if (result != null) {
            onSuccess(result);

        }
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        super.onError(response);
        Throwable throwable = response.getException();

        if (throwable != null) {
            String errmsg = errorMessage(throwable);
            // Stays -1 when the message has no "###" part or the text after it is not a number.
            int errno = -1;
            // ApiException messages carry the code after "###"
            String[] errs = errmsg.split("###");
            if (errs.length > 1) {
                try {
                    errno = Integer.parseInt(errs[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                errmsg = errs[0];
            }
            onFailure(errmsg, errno);
        }
    }


}
