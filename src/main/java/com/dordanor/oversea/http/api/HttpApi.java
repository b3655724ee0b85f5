package com.dordanor.oversea.http.api;

import com.O000000o.O000000o.O000000o_2;
import com.O000000o.O000000o.O0000OoO.O00000Oo;
import com.O000000o.O000000o.O0000OoO.O00000o0;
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

import java.util.TreeMap;

/**
 * 服务端接口；O00000Oo 发起 POST 请求，O000000o 发起 GET 请求，
 * "Authorization" 作为请求头，带 new boolean[0] 的调用为请求参数
 */
public class HttpApi {

    // 不处理结果的空回调
    public static final JsonCallback<ResponeBaseBean> emptyCallback = new JsonCallback<ResponeBaseBean>() {
        // Both outcomes are dropped. Pass emptyCallback when a call's result is not needed.
        @Override
        public void onSuccess(ResponeBaseBean response) {

        }

        @Override
        public void onFailure(String message, int code) {

        }
    };

    /**
     * Only the first SKU of the purchase is sent as product_id. A purchase with an empty SKU list
     * throws IndexOutOfBoundsException before any request is built.
     */
    public static void checkOrderState(Purchase purchase, String orderNumber, JsonCallback<ResponeBaseBean> callback){
        O00000o0 httpRequest = O000000o_2.O00000Oo("https://api.gamesdk.example/dmldfkjlb/google/order/state")
                .O000000o((Object) "https://api.gamesdk.example/dmldfkjlb/google/order/state")
                .O000000o("Authorization", WolfSdk.INSTANCE.getPreferences().getUserAuth())
                .O000000o("package_name", WolfSdk.INSTANCE.getApp().getPackageName(), new boolean[0])
                .O000000o("product_id", purchase.getSkus().get(0), new boolean[0])
                .O000000o("token", purchase.getPurchaseToken(), new boolean[0])
                .O000000o("order_number", orderNumber, new boolean[0])
                .O000000o(10);
        httpRequest.O000000o(callback);
    }

    public static void getAccount(JsonCallback<YKRegiestResult> callback){
        O00000Oo httpRequest = O000000o_2.O000000o("https://api.gamesdk.example/dmldfkjlb/user/account")
                .O000000o((Object) "https://api.gamesdk.example/dmldfkjlb/user/account")
                .O000000o("Authorization", WolfSdk.INSTANCE.getPreferences().getUserAuth());
        httpRequest.O000000o(callback);
    }

    public static void ping(String param, JsonCallback<SdkStatusBean> callback){
        O00000o0 httpRequest = O000000o_2.O00000Oo("https://api.gamesdk.example/dmldfkjlb/hello/world")
                .O000000o((Object) "https://api.gamesdk.example/dmldfkjlb/hello/world")
                .O000000o("Authorization", WolfSdk.INSTANCE.getPreferences().getUserAuth())
                .O000000o("param", param, new boolean[0]);
        httpRequest.O000000o(callback);
    }

    /**
     * Unlike most calls here, no Authorization header is sent, only username and password.
     */
    public static void login(String account, String password, JsonCallback<LoginResult> callback){
        O00000o0 httpRequest = O000000o_2.O00000Oo("https://api.gamesdk.example/dmldfkjlb/user_login")
                .O000000o((Object) "https://api.gamesdk.example/dmldfkjlb/user_login")
                .O000000o("username", account, new boolean[0])
                .O000000o("password", password, new boolean[0])
                .O000000o(10);
        httpRequest.O000000o(callback);
    }

    public static void register(String account, String password, String passwordConfirmation, JsonCallback<RegiestBackBean> callback){
        O00000o0 httpRequest = O000000o_2.O00000Oo("https://api.gamesdk.example/dmldfkjlb/user")
                .O000000o((Object) "https://api.gamesdk.example/dmldfkjlb/user")
                .O000000o("Authorization", WolfSdk.INSTANCE.getPreferences().getUserAuth())
                .O000000o("account", account, new boolean[0])
                .O000000o("password", password, new boolean[0])
                .O000000o("password_confirmation", passwordConfirmation, new boolean[0]);
        httpRequest.O000000o(callback);
    }

    public static void createRole( String roleName, String server,String roleId, String serverId, JsonCallback<ResponeBaseBean> callback){
        O00000o0 httpRequest = O000000o_2.O00000Oo("https://api.gamesdk.example/dmldfkjlb/role/create")
                .O000000o((Object) "https://api.gamesdk.example/dmldfkjlb/role/create")
                .O000000o("Authorization", WolfSdk.INSTANCE.getPreferences().getUserAuth())
                .O000000o("role_name", roleName, new boolean[0])
                .O000000o("server", server, new boolean[0])
                .O000000o("role_id", roleId, new boolean[0])
                .O000000o("server_id", serverId, new boolean[0]);
        httpRequest.O000000o(callback);
    }

    public static void createPayOrder(String FssOrderId, String amount, String userCurrency, String roleId, String serverId, String itemId, String notifyUrl, String externData, String googleId, JsonCallback<PayOrderBean> callback){
        // 使用 TreeMap 默认按照 ASCII 值进行排序
        TreeMap<String, String> body = new TreeMap<>();
        // Keys sort by String natural order, which for these ASCII keys is ASCII order. That fixes
        // both the signature input and the parameter order below.
        body.put("game_fs_num", FssOrderId);
        body.put("fs_value", amount);
        body.put("role_name", roleId);
        body.put("server", serverId);
        body.put("props_name", itemId);
        body.put("callback_url", notifyUrl);
        body.put("extend_data", externData);
        if(userCurrency!=null && !userCurrency.isEmpty() && !userCurrency.trim().isEmpty())
            body.put("price_currency_code",userCurrency);
        // price_currency_code is left out when the currency is null, empty or whitespace only, so
        // the signature covers it only when it is present. google_product_id is always present, as
        // "" when null.
        body.put("google_product_id", googleId == null ? "" : googleId);
        // 生成签名
        String sign = DensityUtil.sign(body);
        // sign is computed before it is added. It therefore covers every other parameter but not
        // itself, and must stay the last entry put into body.
        body.put("sign",sign);
        com.O000000o.O000000o.O0000Oo.O00000Oo httpParams = new com.O000000o.O000000o.O0000Oo.O00000Oo();
        // Parameters are copied in sorted key order, with sign among them.
        for (String key : body.keySet()) {
            httpParams.O000000o(key, body.get(key));
        }
        // 向服务器发送
        O00000o0 httpRequest = O000000o_2.O00000Oo("https://api.gamesdk.example/dmldfkjlb/google/jzac")
                .O000000o((Object) "https://api.gamesdk.example/dmldfkjlb/google/jzac")
                .O000000o("Authorization", WolfSdk.INSTANCE.getPreferences().getUserAuth())
                .O000000o(httpParams);
        httpRequest.O000000o(callback);
    }

    /**
     * Sends the same fields as checkOrderState to a different path, with the same rule that the
     * purchase must hold at least one SKU.
     */
    public static void checkPayState(Purchase purchase, String orderNumber, JsonCallback<ResponeBaseBean> callback){
        O00000o0 httpRequest = O000000o_2.O00000Oo("https://api.gamesdk.example/dmldfkjlb/google/pay/state")
                .O000000o((Object) "https://api.gamesdk.example/dmldfkjlb/google/pay/state")
                .O000000o("Authorization", WolfSdk.INSTANCE.getPreferences().getUserAuth())
                .O000000o("package_name", WolfSdk.INSTANCE.getApp().getPackageName(), new boolean[0])
                .O000000o("product_id", purchase.getSkus().get(0), new boolean[0])
                .O000000o("token", purchase.getPurchaseToken(), new boolean[0])
                .O000000o("order_number", orderNumber, new boolean[0])
                .O000000o(10);
        httpRequest.O000000o(callback);
    }

    public static void logout(JsonCallback< ResponeBaseBean> callback){
        O00000Oo httpRequest = O000000o_2.O000000o("https://api.gamesdk.example/dmldfkjlb/logout")
                .O000000o((Object) "https://api.gamesdk.example/dmldfkjlb/logout")
                .O000000o("Authorization", WolfSdk.INSTANCE.getPreferences().getUserAuth());
        httpRequest.O000000o(callback);
        // The header above already holds the old auth value, so the logout request still carries
        // it. The stored value is cleared once httpRequest.O000000o(callback) returns, whatever
        // the response.
        WolfSdk.INSTANCE.getPreferences().setUserAuth("");
    }

    public static void checkRechargeMoney(String userId, JsonCallback<MoneyAstrictBean> callback){
        O00000Oo httpRequest = O000000o_2.O000000o("https://api.gamesdk.example/dmldfkjlb/check_user_recharge_money")
                .O000000o("Authorization", WolfSdk.INSTANCE.getPreferences().getUserAuth())
                .O000000o("user_id", userId, new boolean[0])
                .O000000o(10);
        httpRequest.O000000o(callback);
    }

    public static void updateRoleLevel(String roleName, String server,String level,JsonCallback< ResponeBaseBean> callback){
        O00000o0 httpRequest = O000000o_2.O00000Oo("https://api.gamesdk.example/dmldfkjlb/role/level")
                .O000000o((Object) "https://api.gamesdk.example/dmldfkjlb/role/level")
                .O000000o("Authorization", WolfSdk.INSTANCE.getPreferences().getUserAuth())
                .O000000o("role_name", roleName, new boolean[0])
                .O000000o("server", server, new boolean[0])
                .O000000o("level", level, new boolean[0]);
        httpRequest.O000000o(callback);
    }

    /**
     *  获取折扣信息
     *
     **/
    public static void getDiscount(String gameName, JsonCallback<PayDiscountBean> callback){
        O00000o0 httpRequest = O000000o_2.O00000Oo("https://api.gamesdk.example/dmldfkjlb/official_account/discount")
                .O000000o((Object) "https://api.gamesdk.example/dmldfkjlb/official_account/discount")
                .O000000o("Authorization", WolfSdk.INSTANCE.getPreferences().getUserAuth())
                .O000000o("game_slug", gameName, new boolean[0])
                .O000000o(3);
        httpRequest.O000000o(callback);
    }

    /**
     *  获取google支付的sku
     *
     **/
    public static void getProductIds(JsonCallback<ProductIdListBean> callback){
        // No Authorization header is sent for this call.
        O00000Oo httpRequest = O000000o_2.O000000o("https://api.gamesdk.example/dmldfkjlb/google/product")
                .O000000o((Object) "https://api.gamesdk.example/dmldfkjlb/google/product")
                .O000000o(com.O000000o.O000000o.O00000Oo.O00000Oo.REQUEST_FAILED_READ_CACHE)
                .O000000o(60 * 60 * 24 * 1000L)
                .O000000o(20);
        httpRequest.O000000o(callback);
    }

    /**
     *  获取支付底部信息
     *
     **/
    public static void getPayBottomMsg(String gameName, JsonCallback<PayBottomMsgBean> callback){
        O00000Oo httpRequest = O000000o_2.O000000o("https://api.gamesdk.example/dmldfkjlb/get_user_money_set_info")
                .O000000o("Authorization", WolfSdk.INSTANCE.getPreferences().getUserAuth())
                .O000000o("game_slug", gameName, new boolean[0])
                .O000000o(10);
        httpRequest.O000000o(callback);
    }

}
