package com.sh.utils;

import com.sh.data.APPVersion;
import com.sh.msg.MessageManager;

/**
 * Handles the versions the game asks for.
 */
public class VersionTool {
    public static VersionTool ins = new VersionTool();

    /**
     * Stores the remote version the game chose and tells the game that versions are done.
     */
    public void handleRemoteVersion(String version) {
        APPVersion.ins.setRemoteVersion(version);
        MessageManager.ins.sendMsg("ResVersionFinish", version);
    }

    /**
     * Stores the in-game version, which the next game URL carries.
     */
    public void handleInGameVerion(String version) {
        APPVersion.ins.setIngameVersion(version);
    }

    public void clearAllVersion() {
        APPVersion.ins.clear();
    }
}
