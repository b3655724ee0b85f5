/*
 * Hosts an Egret native game behind an SDK login. onCreate keeps the screen on in immersive
 * portrait, shows a tappable login background, starts listening for display cutout insets,
 * configures EgretNativeAndroid and hands itself to SDKUtil, which starts login. On login success
 * SDKUtil initializes the runtime with a URL carrying screenTopMargin and replaces the background
 * with the runtime's view; on logout it puts the background back. Lifecycle callbacks and activity
 * results go on to SDKUtil, and the back key opens its exit dialog.
 */
package com.garrolia.xuehua;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sh.data.APPConfig;
import com.sh.data.APPVersion;
import com.sh.utils.MessageDialog;

import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class MainActivity extends Activity implements View.OnClickListener {
    public EgretNativeAndroid nativeAndroid;
    private RelativeLayout btnLogin;
    public final String TAG = "MainActivity";

    /**
     * Top safe inset in pixels: the cutout's top inset on Android P and later, the status bar
     * height before that; SDKUtil sends it to the game as safeTop.
     */
    public int screenTopMargin = 0;
    private int screenBottomMargin = 0;
    private int screenleftMargin = 0;
    private int screenrightMargin = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 隐藏导航栏和状态栏
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // 隐藏导航栏，如果没有此项，当用户点击屏幕时导航栏会重新显示
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

        showLoginBg();
        // Listens for the cutout from the first insets on, so login success reads it.
        getCutoutInfor();
        APPVersion.ins.init(this);
        MessageDialog.ins.init(getApplicationContext());
        // Create NativeAndroid
        nativeAndroid = new EgretNativeAndroid(this);
        // Check Environment
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 60;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        //设置沉浸模式
        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = true;
        nativeAndroid.config.preloadPath = APPConfig.ins.getAPP_preloadPath();


        // appActivity must be set before SDKUtil.onCreate, which registers listeners that use it
        // and calls loginSdk at once.
        SDKUtil.appActivity = this;
        SDKUtil.onCreate(savedInstanceState);
    }


    public void showLoginBg() {
        // Also called on logout, where it swaps the runtime's view back out for this layout and
        // binds the click listener again.
        setContentView(R.layout.activity_launcher);
        btnLogin = findViewById(R.id.bg);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap on the background reopens SDK login, for example after a failed attempt. Without
        // OpenGL ES 2.0 the SDK is never set up, and a tap does nothing.
        if (v.getId() == R.id.bg && SDKUtil.appActivity != null) {
            SDKUtil.loginSdk();
        }
    }

    /**
     * 给egret层暴露方法 用于交互
     */
    public void setExternalInterfaces() {
        // Registers a handler under the name "ReqGetUserName" for the game layer to call; SDKUtil
        // calls this method only after the runtime has initialized.
        nativeAndroid.setExternalInterface("ReqGetUserName", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {

            }
        });
    }

    /**
     * 获取刘海信息
     */
    public void getCutoutInfor() {
        // On P and later the margins come from a decor view insets listener, and setting it
        // replaces any listener set before, so a second call, as from SDKUtil on login, installs a
        // fresh copy. Margins are written only when the cutout reports at least one bounding rect;
        // otherwise they keep their previous values, 0 at start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            // The listener runs only when insets are next dispatched. onCreate sets it first, so
            // a read of screenTopMargin on login success sees the insets dispatched since.
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                    if (insets == null) {
                        return insets;
                    }
                    DisplayCutout displayCutout = insets.getDisplayCutout();
                    if (displayCutout == null) {
                        Log.e("notch","无刘海");
                    } else {
                        List<Rect> res = displayCutout.getBoundingRects();
                        if (res != null) {
                            if (res.size() > 0) {   //返回矩形,即凹口
                                Log.e(" ","该手机有刘海");
                                screenleftMargin = displayCutout.getSafeInsetLeft();
                                screenBottomMargin = displayCutout.getSafeInsetBottom();
                                screenTopMargin = displayCutout.getSafeInsetTop();
                                screenrightMargin = displayCutout.getSafeInsetRight();
                            }
                        }
                    }
                    return insets;
                }
            });
        } else {

            // Before P the top margin is the status bar height and the bottom margin 0; left and
            // right keep their values.
            screenTopMargin = getStatusBarHeight(getResources());
            screenBottomMargin = 0;
        }

    }

    /*获取头部状态栏高度*/
    public static int getStatusBarHeight(Resources resources) {
        // getIdentifier returns 0 when the platform defines no such dimen, and
        // getDimensionPixelSize then throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    @Override
    public void onBackPressed() {
        // Back, from either the key or this callback, shows SDKUtil's exit confirmation dialog
        // instead of finishing.
        SDKUtil.exitgame();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SDKUtil.exitgame();
        }
        // False is returned for every key, back included, so this override never reports a key
        // event as handled.
        return false;
    }

    @Override
    protected void onResume() {
        // Each lifecycle callback from here on, apart from onRestoreInstanceState, calls the
        // framework first and then the SDKUtil hook of the same name.
        super.onResume();
        SDKUtil.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKUtil.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKUtil.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKUtil.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKUtil.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKUtil.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SDKUtil.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKUtil.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach WolfSdk.onActivityResult through SDKUtil.
        SDKUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKUtil.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SDKUtil.onWindowFocusChanged(hasFocus);
    }
}
