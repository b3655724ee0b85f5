package com.sh.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The launcher's config: the one shipped as the asset app_config.json (game URL, preload path,
 * base version), and the current one that version handling stores (see APPVersion).
 */
public class APPConfig {
    public static APPConfig ins = new APPConfig();

    private JSONObject base;

    private JSONObject base() {
        if (base == null) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    APPVersion.ins.context.getAssets().open("app_config.json")))) {
                StringBuilder text = new StringBuilder();
                for (String line; (line = reader.readLine()) != null; ) {
                    text.append(line);
                }
                base = new JSONObject(text.toString());
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("app_config.json", e);
            }
        }
        return base;
    }

    public String getAPP_gameUrl() {
        return base().optString("gameUrl");
    }

    public String getAPP_preloadPath() {
        return base().optString("preloadPath");
    }

    /**
     * The value of the shipped config.
     */
    public int getIntByBase(String key) {
        return base().optInt(key);
    }

    /**
     * The value of the current config, or the shipped one while none is stored.
     */
    public int getInt(String key) {
        return APPVersion.ins.prefs.getInt(key, getIntByBase(key));
    }

    /**
     * True when the current base version is above the shipped one: the game needs a newer app.
     */
    public boolean getIsNeedLoadNewAPP() {
        return getInt("baseVersion") > getIntByBase("baseVersion");
    }
}
