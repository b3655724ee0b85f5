/*
 * Stand-in for the Egret native player (the game engine, not here). It runs no game: it keeps the
 * URL it is started with, the interfaces registered for the game's scripts to call, and what the
 * native side sends to the game. The game's side is played by calling a registered interface.
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Pair;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    public final Config config = new Config();
    /** The interfaces the game's scripts can call, by name. */
    public final Map<String, INativePlayer.INativeInterface> externalInterfaces = new HashMap<>();
    /** What the native side sent to the game: interface name and message. */
    public final List<Pair<String, String>> sentToGame = new ArrayList<>();
    public String url;
    public boolean exited;

    private final Context context;
    private FrameLayout rootFrameLayout;

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        this.url = url;
        rootFrameLayout = new FrameLayout(context);
        return true;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        externalInterfaces.put(name, nativeInterface);
    }

    public void callExternalInterface(String name, String message) {
        sentToGame.add(Pair.create(name, message));
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void exitGame() {
        exited = true;
    }

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }
}
