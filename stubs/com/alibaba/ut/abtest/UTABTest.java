// Stand-in for the UT AB-test SDK (com.alibaba.ut.abtest, Alibaba-internal, not served): keeps the
// configuration and the user; runs no experiments.
package com.alibaba.ut.abtest;

import android.app.Application;

public final class UTABTest {
    private static volatile UTABConfiguration configuration;
    private static volatile String userNick;
    private static volatile String userId;

    private UTABTest() {
    }

    public static UTABConfiguration.Builder newConfigurationBuilder() {
        return new UTABConfiguration.Builder();
    }

    public static void initialize(Application application, UTABConfiguration config) {
        configuration = config;
    }

    public static void updateUserAccount(String nick, String id) {
        userNick = nick;
        userId = id;
    }

    public static UTABConfiguration getConfiguration() {
        return configuration;
    }
}
