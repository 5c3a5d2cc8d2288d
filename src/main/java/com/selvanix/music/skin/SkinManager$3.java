/*
 * Copies the bundled skin archive from assets/skin into the app's private files directory so it
 * can be loaded from a file path. A missing local file is copied; an existing one is kept only
 * when its MD5 matches the asset's, and is overwritten otherwise. It reads the context through the
 * enclosing manager's skinConfig outside the try, so it needs init to have set that config. It
 * only logs the timings and the outcome.
 */
package com.selvanix.music.skin;

import android.content.res.AssetManager;

import com.selvanix.music.skin.util.SkinFileUtils;
import com.selvanix.music.skin.util.SkinLog;
import com.selvanix.music.util.HashUtils.Md5Util;

import java.io.File;

class SkinManager$3 implements Runnable {
    final SkinManager skinManager;

    SkinManager$3(SkinManager arg1) {
        this.skinManager = arg1;
    }

    @Override
    public void run() {
        // Each name is both the asset file under skin/ and the local file name.
        String[] assets = new String[]{"official_white.skin"};
        for(int i = 0, size = assets.length; i < size; i++) {
            String zipName = assets[i];
            String assetPath = "skin" + File.separator + zipName;
            String localFile = this.skinManager.skinConfig.context.getFilesDir() + File.separator + zipName;

            AssetManager assetManager = this.skinManager.skinConfig.context.getAssets();
            SkinLog.log("SkinManager preLoadAllInternalResourceSkin2Local (name,localFile) = " + zipName + "," + localFile);

            long startTime = System.currentTimeMillis();
            // Stays false when the copy fails or any step throws, because the catch below swallows
            // every Throwable and only the log records the result.
            boolean check = false;
            try {
                if (!SkinFileUtils.fileExists(localFile)) {
                    SkinLog.log("SkinManager preLoadAllInternalResourceSkin2Local (local not exist)");
                    check = SkinFileUtils.copyAsset(assetManager, assetPath, localFile);
                } else {
                    long beforeCalVal = System.currentTimeMillis();
                    // Asset and local digests are timed separately, and both times are logged.
                    String asset = Md5Util.md5(assetManager.open(assetPath));
                    long beforeCalVal1 = System.currentTimeMillis();
                    String local = Md5Util.md5(new File(localFile));
                    long endTime = System.currentTimeMillis();
                    SkinLog.log("SkinManager preLoadAllInternalResourceSkin2Local (md5 costAsset,costLocal) = " + (beforeCalVal1 - beforeCalVal) + "," + (endTime - beforeCalVal1));
                    // A null digest on either side counts as a mismatch and leads to a fresh copy.
                    if (asset != null && local != null && asset.equals(local)) {
                        check = true;
                    } else {
                        SkinLog.log("SkinManager preLoadAllInternalResourceSkin2Local (md5 not match)");
                        check = SkinFileUtils.copyAsset(assetManager, assetPath, localFile);
                    }
                }
            } catch (Throwable ignore) {
            }

            long cost = System.currentTimeMillis() - startTime;
            SkinLog.log("SkinManager preLoadAllInternalResourceSkin2Local (result,cost) = " + check + "," + cost);
        }
    }
}
