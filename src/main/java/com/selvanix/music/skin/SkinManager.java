/*
 * Runs skin switching for the app as a lazily created, process-wide singleton. init stores the
 * config, builds the resolver and storage, and restores the saved skin or falls back to the
 * official white skin. It then loads that skin and installs SkinLayoutInflater on the application
 * context's inflater. loadSkin checks files and loads resources on a new thread, then on the main
 * thread commits the skin, saves the current and previous skins, refreshes or resets
 * SkinColorProvider and notifies listeners. The query methods read currentSkin, so they need init
 * to have run.
 */
package com.selvanix.music.skin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;

import com.selvanix.music.skin.entity.Skin;
import com.selvanix.music.skin.entity.SkinStorage;
import com.selvanix.music.skin.listener.ISkinInitListener;
import com.selvanix.music.skin.listener.ISkinListener;
import com.selvanix.music.skin.listener.ISkinLoadListener;
import com.selvanix.music.skin.listener.SkinLoadResult;
import com.selvanix.music.skin.util.SkinFileUtils;
import com.selvanix.music.skin.util.SkinLog;
import com.selvanix.music.util.HashUtils.Md5Util;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Set;

public class SkinManager {
    private static final Object instanceLock = new Object();

    private static SkinManager instance;

    /**
     * Set only by init; getContext, the color checks and the asset copying all dereference it.
     */
    SkinConfig skinConfig;

    private SkinLayoutInflater layoutInflater;

    private Set<ISkinListener> skinListeners = new LinkedHashSet<>();

    private Set<ISkinInitListener> initListeners = new LinkedHashSet<>();

    private SkinResourceResolver resolver;

    /**
     * Replaced only on the main thread in handleResult, after a successful non-init load.
     */
    private Skin currentSkin;

    private SkinStorage skinStorage;

    /**
     * Becomes true on the first load result and is never set back to false; it is volatile so
     * addInitListener sees the value written on the main thread.
     */
    private volatile boolean initialized = false;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from each constructing one.
     */
    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    public void init(SkinConfig skinConfig) {
        SkinLog.log("SkinManager init");
        this.skinConfig = skinConfig;
        this.resolver = new SkinResourceResolver(this.skinConfig.context);
        this.skinStorage = new SkinStorage();
        currentSkin = skinStorage.getCurrentUsingSkin();
        if(currentSkin == null){
            currentSkin = Skin.buildOfficialWhiteSkin(); //默认加载官方白色皮肤
            SkinLog.log("skin_load_flow", "first load skin: " + currentSkin.name);
        }
        SkinLog.log("skin_load_flow", "init cur used skin: " + currentSkin.name);
        // With isInit true, the duplicate check is skipped and currentSkin is only saved again on
        // success. The load is asynchronous, so the inflater below is installed before it
        // finishes.
        loadSkin(currentSkin, null, true);
        injectLayoutInflater();
    }

    public Context getContext() {
        return skinConfig.context;
    }

    public SkinResourceResolver getResolver(){
        return resolver;
    }

    @NonNull
    public Skin getCurrentSkin() {
        return currentSkin;
    }

    public boolean isTopbarWhite(){
        return currentSkin.isTopbarWhite;
    }

    public boolean isWhiteBackgroundSkin(){
        return currentSkin.isWhiteBgSkin();
    }

    public boolean isSpecialSkinType(){
        return currentSkin.type == 4;
    }

    /**
     * 是否使用自定义颜色
     */
    public boolean usesCustomColors() {
        // Night-mode skins pass both this and usesResourceSkin, so the resolver takes a provider
        // value first and then lets the skin package override it.
        return currentSkin.isCustomColorSkin() || currentSkin.isPresetColorSkin() || currentSkin.isResourcePresetColor() || currentSkin.isNightModeSkin();
    }

    /**
     * 是否使用资源包皮肤
     */
    public boolean usesResourceSkin() {
        return currentSkin.isInternalResourceSkin() || currentSkin.isExternalResourceSkin() || currentSkin.isNightModeSkin();
    }


    /**
     * Each call emits one SkinLoadResult from the subscribe body on a new thread, and handleResult
     * processes it on the main thread. Early exits send their own result codes, and any Throwable
     * goes out as a code -1 result with the error attached, all through onNext.
     */
    private void loadSkin(final Skin skin, final ISkinLoadListener listener, final boolean isInit) {
        SkinLog.log("SkinManager loadSkin (prepare) = " + skin);

        final long startTime = System.currentTimeMillis();

        if (null != listener) {
            // Called on the caller's thread before any background work starts.
            listener.onSkinLoadStart();
        }
        Observable.create(new ObservableOnSubscribe<SkinLoadResult>() {
            @Override
            public void subscribe(ObservableEmitter<SkinLoadResult> e) throws Exception {
                try{
                    if (null == skin) {
                        e.onNext(new SkinLoadResult(1));
                        return;
                    }

                    SkinStorage.netLog("load skin : " + String.valueOf(skin) + ", isInit = " + isInit);
                    // Outside init, asking for the skin already in use stops here with code 2 and
                    // changes nothing.
                    if (!isInit && null != currentSkin && currentSkin.equals(skin)) {
                        e.onNext(new SkinLoadResult(2));
                        SkinStorage.netLog("skin duplicate : " + String.valueOf(skin));
                        return;
                    }

                    boolean check = true;

                    // Skins that need no package clear the resolver's skin resources, so every
                    // lookup falls back to the app's own resources.
                    if (skin.isDefaultSkin() ||  skin.isCustomColorSkin() || skin.isPresetColorSkin()) { //无需资源包的皮肤
                        resolver.setSkinResources(null, null);
                        e.onNext(new SkinLoadResult(0));
                    } else {
                        if (skin.isInternalResourceSkin()) {
                            // An empty path gives code 4 and an invalid skin file gives code 5,
                            // before any copying.
                            if(SkinFileUtils.isEmptyPath(skin.filePath)){
                                e.onNext(new SkinLoadResult(4));
                                return;
                            }

                            if(!SkinFileUtils.isValidSkinFile(skin.filePath)){
                                e.onNext(new SkinLoadResult(5));
                                return;
                            }

                            //必要时从assets复制皮肤文件
                            String assetPath = "skin" + File.separator + skin.fileName;
                            String localFile = skin.filePath;

                            // Uses the same copy-or-verify rule as the asset preload: a missing
                            // file is copied, and an existing one is overwritten only when its MD5
                            // differs. check stays true when the digests match and otherwise takes
                            // the copy result; an exception from open or hashing becomes code -1.
                            if (!SkinFileUtils.fileExists(localFile)) {
                                SkinLog.log("SkinManager loadSkin (local not exist)");
                                check = SkinFileUtils.copyAsset(skinConfig.context.getAssets(), assetPath, localFile);
                            } else {
                                String asset = Md5Util.md5(skinConfig.context.getAssets().open(assetPath));
                                String local = Md5Util.md5(new File(localFile));
                                if (asset != null && local != null && asset.equals(local)) {
                                } else {
                                    SkinLog.log("SkinManager loadSkin (md5 not match)");
                                    check = SkinFileUtils.copyAsset(skinConfig.context.getAssets(), assetPath, localFile);
                                }
                            }

                            if(check){
                                PackageManager packageManager = skinConfig.context.getPackageManager();
                                // Reads the package name from the archive on disk; if the archive
                                // cannot be parsed this returns null, the next line throws, and
                                // the result is code -1.
                                PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(skin.filePath, PackageManager.GET_ACTIVITIES);
                                String packageName1 = packageArchiveInfo.packageName;
                                String skinLayoutInflaterPkgName = packageName1;

                                // A new AssetManager pointed only at the archive through the
                                // hidden addAssetPath method, called by reflection, gives
                                // Resources that see just the skin package.
                                AssetManager skinAssetManager = AssetManager.class.newInstance();
                                Method addAssetPath = skinAssetManager.getClass().getMethod("addAssetPath", String.class);
                                addAssetPath.invoke(skinAssetManager, skin.filePath);

                                Resources applicationContextResources = resolver.getResources();
                                // Uses the app's display metrics and configuration, so qualifiers
                                // such as density resolve in the skin the same way as in the app.
                                Resources skinResources = new Resources(skinAssetManager, applicationContextResources.getDisplayMetrics(), applicationContextResources.getConfiguration());
                                resolver.setSkinResources(skinResources, skinLayoutInflaterPkgName);
                                // These reads need the skin resources set on the line above. A
                                // preset color in the package overrides skin.color and marks the
                                // skin as resource-preset, which makes handleResult refresh the
                                // provider colors.
                                Integer presetColor = resolver.getPresetColor();
                                SkinLog.log("SkinManager loadSkin (internal:presetColor) = " + presetColor);
                                if (presetColor != null) {
                                    skin.color = presetColor;
                                    skin.setResourcePresetColor(true);
                                }
                                Boolean isTopbarWhite = resolver.getTopbarWhite();
                                SkinLog.log("SkinManager loadSkin (internal:topbarWhite) = " + isTopbarWhite);
                                if (isTopbarWhite != null) {
                                    skin.isTopbarWhite = isTopbarWhite;
                                }

                                e.onNext(new SkinLoadResult(0));
                            } else {
                                // Code 7 is reported when the archive could not be copied from
                                // assets.
                                e.onNext(new SkinLoadResult(7));
                            }
                        } else if (skin.isExternalResourceSkin()) {
                            if(SkinFileUtils.isEmptyPath(skin.filePath)){
                                e.onNext(new SkinLoadResult(4));
                                return;
                            }

                            if(!SkinFileUtils.isValidSkinFile(skin.filePath)){
                                e.onNext(new SkinLoadResult(5));
                                return;
                            }

                            // External skins are never copied from assets, so a missing file ends
                            // with code 6.
                            if(!SkinFileUtils.fileExists(skin.filePath)){
                                e.onNext(new SkinLoadResult(6));
                                return;
                            }

                            PackageManager packageManager = skinConfig.context.getPackageManager();
                            PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(skin.filePath, PackageManager.GET_ACTIVITIES);
                            String packageName1 = packageArchiveInfo.packageName;

                            AssetManager skinAssetManager = AssetManager.class.newInstance();
                            Method addAssetPath = skinAssetManager.getClass().getMethod("addAssetPath", String.class);
                            addAssetPath.invoke(skinAssetManager, skin.filePath);

                            Resources applicationContextResources = resolver.getResources();
                            Resources skinResources = new Resources(skinAssetManager, applicationContextResources.getDisplayMetrics(), applicationContextResources.getConfiguration());

                            resolver.setSkinResources(skinResources, packageName1);
                            Integer presetColor = resolver.getPresetColor();
                            SkinLog.log("SkinManager loadSkin (external:presetColor) = " + presetColor);
                            if(presetColor != null){
                                skin.color = presetColor;
                                skin.setResourcePresetColor(true);
                            }
                            Boolean isTopbarWhite = resolver.getTopbarWhite();
                            SkinLog.log("SkinManager loadSkin (external:topbarWhite) = " + isTopbarWhite);
                            if (isTopbarWhite != null) {
                                skin.isTopbarWhite = isTopbarWhite;
                            }
                            e.onNext(new SkinLoadResult(0));
                        } else {
                            // A skin matching none of the kinds above gives code 3.
                            e.onNext(new SkinLoadResult(3));
                        }
                    }
                } catch (Throwable ex){
                    ex.printStackTrace();
                    SkinLoadResult skinLoadResult = new SkinLoadResult(-1);
                    skinLoadResult.error = ex;
                    e.onNext(skinLoadResult);
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<SkinLoadResult>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(SkinLoadResult skinLoadResult) {
                    handleResult(skinLoadResult);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {
                }

                // Runs on the main thread. Only a successful result changes state; init listeners
                // and the caller's listener hear about every result, including failures.
                public void handleResult(SkinLoadResult result) {
                    long endTime = System.currentTimeMillis();
                    SkinLog.log("SkinManager loadSkin (loadSkinCost) = " + (endTime - startTime));
                    SkinLog.log("SkinManager loadSkin (result,cost) = " + result + "," + (endTime - startTime));

                    if (result.isSuccess()) {
                        if(!isInit){
                           // A copy of the outgoing skin is saved as the last used one before
                           // currentSkin is replaced by the loaded skin and saved as the current
                           // one.
                           final Skin savedLastUseSkin = Skin.copySkin(currentSkin);
                           skinStorage.saveLastUsedSkin(savedLastUseSkin);
                           SkinLog.log("change skin, save last used skin " + savedLastUseSkin.name);

                           currentSkin = skin;
                           skinStorage.saveCurrentUsingSkin(currentSkin);
                           SkinLog.log("change skin, save using skin " + currentSkin.name);
                        } else {
                            skinStorage.saveCurrentUsingSkin(currentSkin);
                        }
                        // Custom, preset and resource-preset colors rebuild the provider palette;
                        // any other skin restores the defaults. This happens before skin listeners
                        // are told to update.
                        if (currentSkin.isCustomColorSkin() || currentSkin.isPresetColorSkin() || currentSkin.isResourcePresetColor()) {
                            SkinColorProvider.refreshColors();
                        } else {
                            SkinColorProvider.resetColors();
                        }
                        notifySkinUpdate();
                        long theSpendTime = System.currentTimeMillis() - endTime;
                        SkinLog.log("SkinManager loadSkin (updateSkinCost) = " + theSpendTime);

                    }
                    // Fires on the first result of any outcome, so init listeners are notified
                    // once even if the initial load fails.
                    if (!initialized) {
                        initialized = true;
                        notifyInitialized();
                    }
                    if (listener != null) {
                        listener.onSkinLoadResult(result);
                    }
                }
        });
    }

    public void addSkinListener(ISkinListener iSkinListener) {
        this.skinListeners.add(iSkinListener);
    }

    public void addInitListener(ISkinInitListener iSkinInitListener) {
        this.initListeners.add(iSkinInitListener);
        // A listener added after initialization is called at once, but notifyInitialized walks the
        // whole set, so listeners added earlier get the callback again.
        if (initialized) {
            notifyInitialized();
        }
    }

    public void removeSkinListener(ISkinListener iSkinListener) {
        this.skinListeners.remove(iSkinListener);
    }

    public boolean hasColorRes(@ColorRes int colorRes) {
        // Checks the ids registered through SkinConfig.addCustomColor; hasColorValue checks their
        // resolved values.
        return skinConfig.customColors.keySet().contains(colorRes);
    }

    public boolean hasColorValue(@ColorInt int color) {
        return skinConfig.customColors.values().contains(color);
    }

    public SkinConfig getSkinConfig() {
        return skinConfig;
    }

    private void notifySkinUpdate() {
        for (ISkinListener iSkinListener : skinListeners) {
            iSkinListener.onSkinUpdate();
        }
    }

    private void notifyInitialized() {
        for (ISkinInitListener iSkinInitListener : initListeners) {
            iSkinInitListener.onSkinInited();
        }
    }

    private void injectLayoutInflater() {
        SkinLog.log("SkinManager injectAppSkinLayoutInflater");
        // The factory goes on the application context's inflater, not on any activity's inflater.
        final Context applicationContext = skinConfig.context.getApplicationContext();
        layoutInflater = new SkinLayoutInflater();
        LayoutInflater from = LayoutInflater.from(applicationContext);
        // LayoutInflater accepts one factory per inflater and throws IllegalStateException if one
        // is already set.
        from.setFactory(layoutInflater);
    }
}
