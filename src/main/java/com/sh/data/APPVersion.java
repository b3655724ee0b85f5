package com.sh.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The versions the game asked for, kept on the device: the in-game version that the game URL
 * carries, and the remote version with the base version it needs.
 */
public class APPVersion {
    public static APPVersion ins = new APPVersion();

    Context context;
    SharedPreferences prefs;

    public void init(Activity activity) {
        context = activity.getApplicationContext();
        prefs = context.getSharedPreferences("app_version", Context.MODE_PRIVATE);
    }

    public String getIngameVersion() {
        return prefs.getString("ingameVersion", "");
    }

    public void setIngameVersion(String version) {
        prefs.edit().putString("ingameVersion", version).apply();
    }

    /**
     * Stores the remote version; its first number is the base version of the app it needs.
     */
    public void setRemoteVersion(String version) {
        Matcher baseVersion = Pattern.compile("^\\d+").matcher(version);
        prefs.edit().putString("version", version)
                .putInt("baseVersion", baseVersion.find() ? Integer.parseInt(baseVersion.group()) : 0).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
