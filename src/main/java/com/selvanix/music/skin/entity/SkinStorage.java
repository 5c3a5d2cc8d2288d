package com.selvanix.music.skin.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvanix.music.skin.SkinManager;
import com.selvanix.music.skin.log.SkinLog;

/**
 * Keeps the skin in use and the one used before it in the app's preferences.
 */
public class SkinStorage {
    private static final String PREFS = "skin_storage";
    private static final String CURRENT = "current_";
    private static final String LAST = "last_";

    private SharedPreferences prefs() {
        return SkinManager.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public Skin getCurrentUsingSkin() {
        return read(CURRENT);
    }

    public Skin getLastUsedSkin() {
        return read(LAST);
    }

    public void saveCurrentUsingSkin(Skin skin) {
        write(CURRENT, skin);
    }

    public void saveLastUsedSkin(Skin skin) {
        write(LAST, skin);
    }

    /**
     * Writes a line to the skin log.
     */
    public static void netLog(String message) {
        SkinLog.log("skin_storage", message);
    }

    private Skin read(String prefix) {
        SharedPreferences prefs = prefs();
        if (!prefs.contains(prefix + "type")) {
            return null;
        }
        Skin skin = new Skin();
        skin.id = prefs.getString(prefix + "id", null);
        skin.name = prefs.getString(prefix + "name", null);
        skin.type = prefs.getInt(prefix + "type", Skin.TYPE_DEFAULT);
        skin.color = prefs.getInt(prefix + "color", Skin.OFFICIAL_COLOR);
        skin.isTopbarWhite = prefs.getBoolean(prefix + "topbarWhite", true);
        skin.fileName = prefs.getString(prefix + "fileName", null);
        skin.filePath = prefs.getString(prefix + "filePath", null);
        return skin;
    }

    private void write(String prefix, Skin skin) {
        SharedPreferences.Editor editor = prefs().edit();
        if (skin == null) {
            for (String key : new String[]{"id", "name", "type", "color", "topbarWhite", "fileName", "filePath"}) {
                editor.remove(prefix + key);
            }
        } else {
            editor.putString(prefix + "id", skin.id)
                    .putString(prefix + "name", skin.name)
                    .putInt(prefix + "type", skin.type)
                    .putInt(prefix + "color", skin.color)
                    .putBoolean(prefix + "topbarWhite", skin.isTopbarWhite)
                    .putString(prefix + "fileName", skin.fileName)
                    .putString(prefix + "filePath", skin.filePath);
        }
        editor.apply();
    }
}
