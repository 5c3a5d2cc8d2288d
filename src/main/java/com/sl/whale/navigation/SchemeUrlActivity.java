/*
 * Invisible entry activity for deep links: it turns the incoming Intent data into a scheme URL and
 * always finishes itself. If the app is already running, it opens the URL through Navigator, but
 * only for the expectopatronum scheme with a host not starting with HY_. Otherwise it hands the
 * URL to SplashActivity, flagged as coming from here. Any exception along the way falls back to
 * opening the home route.
 */
package com.sl.whale.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.sl.whale.AppConfig;
import com.sl.whale.common.util.SchemeUtils;
import com.sl.whale.module.profile.view.ActivityListManager;
import com.sl.whale.module.splash.ui.SplashActivity;
import com.selvanix.music.navigator.Navigator;
import com.selvanix.music.util.logtrack.LogTrack;

public class SchemeUrlActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            try {

                String scheme = intent.getScheme();

                Uri uri = intent.getData();
                // When the URI cannot be converted, the raw URI string is used as-is.
                String schemeUrl = SchemeUtils.convertUriToScheme(uri);
                if (schemeUrl == null && uri != null) {
                    schemeUrl = uri.toString();
                }

                // Sets a global AppConfig flag when the referId query parameter equals one fixed
                // value; it runs on both the already-started and the cold-start paths.
                markFromXiami(uri);

                if (AppConfig.isAppStarted) {

                    // URLs mentioning singViewPage first trim the activity stack through
                    // finishOverflowActivities.
                    if (schemeUrl.indexOf("singViewPage") != -1) {
                        ActivityListManager.Companion.getInstance().finishOverflowActivities();
                    }

                    if (!TextUtils.isEmpty(scheme) && null != uri && "expectopatronum".equals(scheme) && isNotHyHost(schemeUrl)) {
                        //被唯一允许的 scheme 入口.
                        Navigator.from(schemeUrl)
                                .build()
                                .start();
                    }
                } else {
                    Intent splashActivity = new Intent(this, SplashActivity.class);
                    // An empty scheme URL makes the splash screen receive the original Intent data
                    // instead.
                    if (TextUtils.isEmpty(schemeUrl)) {
                        splashActivity.setData(intent.getData());
                    } else {
                        splashActivity.setData(Uri.parse(schemeUrl));
                    }
                    splashActivity.putExtra("extra_from_scheme_activity", true);
                    startActivity(splashActivity);
                }
            } catch (Exception e) {
                //防crash，防scheme乱七八糟传一堆
                Navigator.from("expectopatronum://home")
                        .build()
                        .start();
            }
        }

        // Finishing unconditionally keeps this activity off the back stack, even when no Intent
        // arrived.
        finish();
    }

    private void markFromXiami(Uri uri) {
        String referId = uri.getQueryParameter("referId");

        LogTrack.info("checkIsFromXiami");
        if (!TextUtils.isEmpty(referId) && referId.equals("xiami")) {
            AppConfig.isFromXiami = true;
        }

    }

    private boolean isNotHyHost(String schemeUrl) {
        Uri uri = Uri.parse(schemeUrl);
        String host = null;
        if (uri != null) {
            host = uri.getHost();
        }

        if (!TextUtils.isEmpty(host)) {
            return !host.startsWith("HY_");
        } else {
            // A URL with no host counts as not HY_, so it may be opened.
            return true;
        }
    }
}
