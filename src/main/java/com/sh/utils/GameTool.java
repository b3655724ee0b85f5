/*
 * Writes the launcher's debug lines to Logcat under the tag GameTool, with the level in brackets:
 * Log("x", 0) logs "[0] x". printNativePath needs MessageManager's activity to be set first.
 */
package com.sh.utils;

import android.content.Context;
import android.util.Log;

import com.sh.data.APPConfig;
import com.sh.msg.MessageManager;

public class GameTool {
    public static GameTool ins = new GameTool();

    public void Log(String message, int level) {
        Log.d("GameTool", "[" + level + "] " + message);
    }

    /**
     * Logs where the player keeps its files.
     */
    public void printNativePath() {
        Context context = MessageManager.ins.mainBaseActivity;
        Log("files: " + context.getFilesDir() + ", cache: " + context.getCacheDir()
                + ", preload: " + APPConfig.ins.getAPP_preloadPath(), 0);
    }
}
