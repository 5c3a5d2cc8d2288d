package com.ali.music.api.core.net;

/**
 * Values shared by every mtop call of the process.
 */
public final class MtopGlobal {
    private static String sBid = "whale";

    private MtopGlobal() {
    }

    /** The business id the app reports with its requests and analytics. */
    public static String getBid() {
        return sBid;
    }

    public static void setBid(String bid) {
        sBid = bid;
    }
}
