/*
 * Wraps each server endpoint as one static method that sends an asynchronous OkGo request and
 * delivers the parsed JSON to the caller's JsonCallback. Most requests carry the stored user auth
 * value as the Authorization header, read from WolfSdk's preferences at call time; login and
 * getProductIds send none. Most are tagged with their own URL, so OkGo can cancel them by that
 * tag. Purchase calls pass the purchase's first product ID and its token, and createPayOrder signs
 * its fields before sending.
 */
package com.dordanor.oversea.http.api;

import com.android.billingclient.api.Purchase;
import com.dordanor.oversea.WolfSdk;
import com.dordanor.oversea.http.bean.LoginResult;
import com.dordanor.oversea.http.bean.MoneyAstrictBean;
import com.dordanor.oversea.http.bean.PayBottomMsgBean;
import com.dordanor.oversea.http.bean.PayDiscountBean;
import com.dordanor.oversea.http.bean.PayOrderBean;
import com.dordanor.oversea.http.bean.ProductIdListBean;
import com.dordanor.oversea.http.bean.RegiestBackBean;
import com.dordanor.oversea.http.bean.ResponeBaseBean;
import com.dordanor.oversea.http.bean.SdkStatusBean;
import com.dordanor.oversea.http.bean.YKRegiestResult;
import com.dordanor.oversea.http.callback.JsonCallback;
import com.dordanor.oversea.utils.DensityUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import java.util.TreeMap;

/**
 * 服务端接口
 */
public class HttpApi {

    // 不处理结果的空回调
    public static final JsonCallback<ResponeBaseBean> emptyCallback = new JsonCallback<ResponeBaseBean>() {
        // Both callbacks ignore their arguments, so a request sent with this callback is
        // fire-and-forget.
        @Override
        public void onSuccess(ResponeBaseBean response) {

        }

        @Override
        public void onFailure(String message, int code) {

        }
    };

    /**
     * Only the first entry of getSkus() is sent as product_id, so the purchase must list at least
     * one product or get(0) throws. A failed request is retried up to 10 times.
     */
    public static void checkOrderState(Purchase purchase, String orderNumber, JsonCallback<ResponeBaseBean> callback){
        OkGo.<ResponeBaseBean>post("https://api.gamesdk.example/dmldfkjlb/google/order/state")
                .tag("https://api.gamesdk.example/dmldfkjlb/google/order/state")
                .headers("Authorization", WolfSdk.INSTANCE.getPreferences().getUserAuth())
                .params("package_name", WolfSdk.INSTANCE.getApp().getPackageName())
                .params("product_id", purchase.getSkus().get(0))
                .params("token", purchase.getPurchaseToken())
                .params("order_number", orderNumber)
                .retryCount(10)
                .execute(callback);
    }

    /**
     * Fetches the account for the current auth value; the reply is parsed as YKRegiestResult.
     */
    public static void getAccount(JsonCallback<YKRegiestResult> callback){
        OkGo.<YKRegiestResult>get("https://api.gamesdk.example/dmldfkjlb/user/account")
                .tag("https://api.gamesdk.example/dmldfkjlb/user/account")
                .headers("Authorization", WolfSdk.INSTANCE.getPreferences().getUserAuth())
                .execute(callback);
    }

    /**
     * Sends one free-form param to the status endpoint; the reply is parsed as SdkStatusBean.
     */
    public static void ping(String param, JsonCallback<SdkStatusBean> callback){
        OkGo.<SdkStatusBean>post("https://api.gamesdk.example/dmldfkjlb/hello/world")
                .tag("https://api.gamesdk.example/dmldfkjlb/hello/world")
                .headers("Authorization", WolfSdk.INSTANCE.getPreferences().getUserAuth())
                .params("param", param)
                .execute(callback);
    }

    /**
     * Credentials go as form params with no Authorization header, with up to 10 retries; storing
     * anything from the LoginResult is left to the callback.
     */
    public static void login(String account, String password, JsonCallback<LoginResult> callback){
        OkGo.<LoginResult>post("https://api.gamesdk.example/dmldfkjlb/user_login")
                .tag("https://api.gamesdk.example/dmldfkjlb/user_login")
                .params("username", account)
                .params("password", password)
                .retryCount(10)
                .execute(callback);
    }

    /**
     * Both password fields are sent as given; no comparison between them is made here.
     */
    public static void register(String account, String password, String passwordConfirmation, JsonCallback<RegiestBackBean> callback){
        OkGo.<RegiestBackBean>post("https://api.gamesdk.example/dmldfkjlb/user")
                .tag("https://api.gamesdk.example/dmldfkjlb/user")
                .headers("Authorization", WolfSdk.INSTANCE.getPreferences().getUserAuth())
                .params("account", account)
                .params("password", password)
                .params("password_confirmation", passwordConfirmation)
                .execute(callback);
    }

    /**
     * The arguments map one-to-one onto role_name, server, role_id and server_id.
     */
    public static void createRole( String roleName, String server,String roleId, String serverId, JsonCallback<ResponeBaseBean> callback){
        OkGo.<ResponeBaseBean>post("https://api.gamesdk.example/dmldfkjlb/role/create")
                .tag("https://api.gamesdk.example/dmldfkjlb/role/create")
                .headers("Authorization", WolfSdk.INSTANCE.getPreferences().getUserAuth())
                .params("role_name", roleName)
                .params("server", server)
                .params("role_id", roleId)
                .params("server_id", serverId)
                .execute(callback);
    }

    /**
     * Collects the order fields in a TreeMap so that they iterate in key order, signs that map
     * with DensityUtil.sign, adds the result as sign and posts every entry as a form parameter.
     */
    public static void createPayOrder(String FssOrderId, String amount, String userCurrency, String roleName, String server, String productName, String notifyUrl, String externData, String googleId, JsonCallback<PayOrderBean> callback){
        // 使用 TreeMap 默认按照 ASCII 值进行排序
        TreeMap<String, String> body = new TreeMap<>();
        body.put("game_fs_num", FssOrderId);
        body.put("fs_value", amount);
        body.put("role_name", roleName);
        body.put("server", server);
        body.put("props_name", productName);
        body.put("callback_url", notifyUrl);
        body.put("extend_data", externData);
        // The currency code is added only when it is non-null and not blank (e.g. " " is left
        // out), so the signature covers it only when it is sent.
        if(userCurrency!=null && !userCurrency.isEmpty() && !userCurrency.trim().isEmpty())
            body.put("price_currency_code",userCurrency);
        // A null product ID becomes an empty string, so this key is always in the signed set.
        body.put("google_product_id", googleId == null ? "" : googleId);
        // 生成签名
        String sign = DensityUtil.sign(body);
        // sign is added after signing, so it is not part of its own input.
        body.put("sign",sign);
        HttpParams httpParams = new HttpParams();
        // Fields are copied out in the TreeMap's sorted key order, the same order the signature
        // was built from.
        for (String key : body.keySet()) {
            httpParams.put(key, body.get(key));
        }
        // 向服务器发送
        OkGo.<PayOrderBean>post("https://api.gamesdk.example/dmldfkjlb/google/jzac")
                .tag("https://api.gamesdk.example/dmldfkjlb/google/jzac")
                .headers("Authorization", WolfSdk.INSTANCE.getPreferences().getUserAuth())
                .params(httpParams)
                .execute(callback);
    }

    /**
     * Same headers, parameters and retry count as checkOrderState, posted to the pay-state
     * endpoint instead.
     */
    public static void checkPayState(Purchase purchase, String orderNumber, JsonCallback<ResponeBaseBean> callback){
        OkGo.<ResponeBaseBean>post("https://api.gamesdk.example/dmldfkjlb/google/pay/state")
                .tag("https://api.gamesdk.example/dmldfkjlb/google/pay/state")
                .headers("Authorization", WolfSdk.INSTANCE.getPreferences().getUserAuth())
                .params("package_name", WolfSdk.INSTANCE.getApp().getPackageName())
                .params("product_id", purchase.getSkus().get(0))
                .params("token", purchase.getPurchaseToken())
                .params("order_number", orderNumber)
                .retryCount(10)
                .execute(callback);
    }

    /**
     * execute is asynchronous, so the callback can run after the stored auth value below has
     * already been cleared.
     */
    public static void logout(JsonCallback< ResponeBaseBean> callback){
        OkGo.<ResponeBaseBean>get("https://api.gamesdk.example/dmldfkjlb/logout")
                .tag("https://api.gamesdk.example/dmldfkjlb/logout")
                .headers("Authorization", WolfSdk.INSTANCE.getPreferences().getUserAuth())
                .execute(callback);
        // The header above already holds the old auth value, so the logout request still carries
        // it. The stored value is cleared once execute(callback) returns, whatever the response.
        WolfSdk.INSTANCE.getPreferences().setUserAuth("");
    }

    /**
     * Carries no tag, unlike most calls here, so cancelling by URL tag does not reach it; user_id
     * goes as a query parameter of the GET.
     */
    public static void checkRechargeMoney(String userId, JsonCallback<MoneyAstrictBean> callback){
        OkGo.<MoneyAstrictBean>get("https://api.gamesdk.example/dmldfkjlb/check_user_recharge_money")
                .headers("Authorization", WolfSdk.INSTANCE.getPreferences().getUserAuth())
                .params("user_id", userId)
                .retryCount(10)
                .execute(callback);
    }

    /**
     * Sends the level as a string along with the role name and server; no role ID is passed.
     */
    public static void updateRoleLevel(String roleName, String server,String level,JsonCallback< ResponeBaseBean> callback){
        OkGo.<ResponeBaseBean>post("https://api.gamesdk.example/dmldfkjlb/role/level")
                .tag("https://api.gamesdk.example/dmldfkjlb/role/level")
                .headers("Authorization", WolfSdk.INSTANCE.getPreferences().getUserAuth())
                .params("role_name", roleName)
                .params("server", server)
                .params("level", level)
                .execute(callback);
    }

    /**
     *  获取折扣信息
     *
     **/
    public static void getDiscount(String gameName, JsonCallback<PayDiscountBean> callback){
        // Retries at most 3 times, fewer than the other retrying calls.
        OkGo.<PayDiscountBean>post("https://api.gamesdk.example/dmldfkjlb/official_account/discount")
                .tag("https://api.gamesdk.example/dmldfkjlb/official_account/discount")
                .headers("Authorization", WolfSdk.INSTANCE.getPreferences().getUserAuth())
                .params("game_slug", gameName)
                .retryCount(3)
                .execute(callback);
    }

    /**
     *  获取google支付的sku
     *
     **/
    public static void getProductIds(JsonCallback<ProductIdListBean> callback){
        // Sends no auth header. With REQUEST_FAILED_READ_CACHE, OkGo tries the network first and
        // reads the cached copy only when the request fails; cacheTime is 60*60*24*1000 =
        // 86,400,000 ms, so a cached entry lasts 24 hours. Up to 20 retries.
        OkGo.<ProductIdListBean>get("https://api.gamesdk.example/dmldfkjlb/google/product")
                .tag("https://api.gamesdk.example/dmldfkjlb/google/product")
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .cacheTime(60 * 60 * 24 * 1000L)
                .retryCount(20)
                .execute(callback);
    }

    /**
     *  获取支付底部信息
     *
     **/
    public static void getPayBottomMsg(String gameName, JsonCallback<PayBottomMsgBean> callback){
        // Like checkRechargeMoney this GET has no tag; game_slug goes as a query parameter.
        OkGo.<PayBottomMsgBean>get("https://api.gamesdk.example/dmldfkjlb/get_user_money_set_info")
                .headers("Authorization", WolfSdk.INSTANCE.getPreferences().getUserAuth())
                .params("game_slug", gameName)
                .retryCount(10)
                .execute(callback);
    }

}
