/*
 * Static bridge between MainActivity and WolfSdk that keeps login and purchase state in static
 * fields. MainActivity sets appActivity and then calls onCreate, which registers login and pay
 * listeners and starts login; onCreate, loginSdk and exitgame all use appActivity, so they must
 * not run before it is set. Login success turns the user's slug and token into the game URL and
 * starts the Egret runtime, and logout returns to the login background and logs in again.
 */
package com.garrolia.xuehua;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dordanor.oversea.WolfSdk;
import com.dordanor.oversea.http.bean.LoginResult;
import com.dordanor.oversea.listener.LoginListener;
import com.dordanor.oversea.listener.PayListener;
import com.sh.data.APPConfig;
import com.sh.data.APPVersion;
import com.sh.msg.MessageManager;

public class SDKUtil {
    /**
     * "2" when login reports userType 2, empty otherwise; sent to the game as FanTi.
     */
    static String FanTi = "";
    /**
     * Slug of the logged-in user; stays empty until a login succeeds, and exitgame reads it to
     * decide whether to shut the runtime down.
     */
    static String userid = "";
    /**
     * These fixed values go into the game URL as qudao, platformId, channel and debug.
     */
    static String qudao = "201";
    static String platformId = "200";
    public static String channel = "201";//游戏平台的渠道号
    static String debug = "0";
    /**
     * Role and server fields passed to WolfSdk.inAppPay on payment success.
     */
    public static String roleId;
    public static String rolename;
    public static String rolelevel;
    public static String serverName;
    public static String sid;

    /**
     * paySuccess reports a purchase only when all three of these are non-empty.
     */
    public static String productId = "";
    public static String productName = "";
    public static String price = "";
    /**
     * Set by MainActivity.onCreate after the OpenGL check; MainActivity.onClick treats null as the
     * SDK not being set up.
     */
    static MainActivity appActivity;

    public static void onCreate(Bundle savedInstanceState) {
        WolfSdk.onCreate(appActivity);
        WolfSdk.setUserListener(new LoginListener() {
            @Override
            public void loginSuccess(LoginResult.DataBean user, int userType) {
                userid = user.getSlug();
                if (userType == 2) {
                    FanTi = "" + userType;
                } else {
                    FanTi = "";
                }
                // Recomputes screenTopMargin below P; on P and later it installs a new listener,
                // and the value read next is what the insets dispatched since onCreate stored.
                appActivity.getCutoutInfor();
                // With userid "abc" and a top margin of 80 the URL reads
                // gameUrl?userid=abc&safeTop=80&platformId=200&qudao=201&channel=201&Token=<token>&debug=0&FanTi=&ingameVersion=<version>;
                // if initialize fails the activity stays on the login background, where a tap
                // starts login again.
                if (!appActivity.nativeAndroid.initialize(APPConfig.ins.getAPP_gameUrl() + "?userid=" + userid + "&safeTop=" + appActivity.screenTopMargin + "&platformId=" + platformId + "&qudao=" + qudao + "&channel=" + channel + "&Token=" + user.getToken() + "&debug=" + debug + "&FanTi=" + FanTi + "&ingameVersion=" + APPVersion.ins.getIngameVersion())) {
                    Toast.makeText(appActivity, "Initialize native failed.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Interfaces and messages are wired only after a successful initialize, and the
                // runtime's root layout replaces the login background last.
                appActivity.setExternalInterfaces();
                MessageManager.ins.initMsgs(appActivity);
                appActivity.setContentView(appActivity.nativeAndroid.getRootFrameLayout());
            }

            @Override
            public void loginFail(String msg) {
                Log.w("TAG", "登录回调：登录失败");
            }

            @Override
            public void logout() {
                //登出处理
                appActivity.showLoginBg();
                loginSdk();
            }
        });
        WolfSdk.setPayListener(new PayListener() {
            @Override
            public void paySuccess() {
                if (!price.equals("") && !productName.equals("") && !productId.equals(""))
                    WolfSdk.inAppPay(rolename, serverName, sid, roleId, price, productName, productId);
            }

            @Override
            public void payFail(String msg) {
            }
        });
        // Login starts only once both listeners are registered, so its result always finds them in
        // place.
        loginSdk();
    }


    public static void loginSdk() {
        WolfSdk.login(appActivity);
    }

    /**
     * Shows a confirm dialog asking whether to quit the game; the negative button just closes it.
     */
    public static void exitgame() {
        new AlertDialog.Builder(appActivity)
                .setMessage("确定退出游戏吗")
                .setNegativeButton("                 取消                 ", null)
                .setPositiveButton("                 确认                 ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The runtime exits and the activity finishes only if a login has set
                        // userid; on confirm the process is killed either way.
                        if (null != appActivity.nativeAndroid && !"".equals(userid)) {
                            appActivity.nativeAndroid.exitGame();
                            appActivity.finish();
                        }
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }).show();
    }

    public static void onStart() {
    }

    public static void onRestart() {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onStop() {
    }

    public static void onDestroy() {
    }

    public static void onSaveInstanceState(Bundle outState) {
    }

    public static void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Of the hooks after onCreate, only this one passes its call on, to WolfSdk.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        WolfSdk.onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
    }
}
