/*
 * Loads a game's channel, game, package, plan and site identifiers from a JSON file in the app's
 * assets into a plain holder. The static loader reads the asset line by line and hands the joined
 * text to Gson. It falls back to an object whose five fields are empty strings when the asset
 * cannot be read or the text parses to nothing, so a caller gets a non-null object in those cases.
 */
package com.dordanor.oversea.http.bean;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GameConfig {
    /**
     * Field names match the JSON keys that Gson maps by name, so renaming one would leave it null
     * after parsing.
     */
    private String channel_id;
    private String game_id;
    private String package_id;
    private String plan_id;
    private String site_id;

    public GameConfig(String channelId, String gameId, String packageId, String planId, String siteId) {
        this.channel_id = channelId;
        this.game_id = gameId;
        this.package_id = packageId;
        this.plan_id = planId;
        this.site_id = siteId;
    }

    // 解析配置文件
    public static GameConfig jsonToObject(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            return new GameConfig("", "", "", "", "");
        }
        // Gson returns null for empty text, such as an empty asset, which is why the fallback
        // below is needed.
        GameConfig object = new Gson().fromJson(builder.toString(), GameConfig.class);
        if (object == null) {
            object = new GameConfig("", "", "", "", "");
        }
        return object;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getPackage_id() {
        return package_id;
    }

    public String getPlan_id() {
        return plan_id;
    }

    public String getSite_id() {
        return site_id;
    }

    public String getgame_id() {
        return game_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

}
