/*
 * Passes server-provided local info through the system clipboard. store writes the fingerprint
 * with a prefix chosen by FINGER_PRINT_PREFIX_MODE. retrieve reads the clipboard back, parsing
 * JSON after LOCAL_INFO_PREFIX or taking the text after FINGER_PRINT_PREFIX as a bare fingerprint.
 */
package com.uc.channelsdk.base.business;

import com.uc.channelsdk.base.util.Logger;
import com.uc.channelsdk.base.util.StringUtils;
import com.uc.channelsdk.base.util.SystemUtils;
import com.uc.channelsdk.base.util.json.JsonHelper;

public class LocalInfoManager {
    private static final String TAG = "LocalInfoManager";
    public static final String LOCAL_INFO_PREFIX = "UCLI:";
    public static final String FINGER_PRINT_PREFIX = "UCFP:";

    public static final int FINGER_PRINT_PREFIX_MODE_UCFP = 0;
    public static final int FINGER_PRINT_PREFIX_MODE_UCLI = 1;
    /**
     * Fixed at compile time to the fingerprint mode, so store always uses FINGER_PRINT_PREFIX and
     * the UCLI case is never taken.
     */
    public static final int FINGER_PRINT_PREFIX_MODE = FINGER_PRINT_PREFIX_MODE_UCFP;

    public void store(ProtocolField.LocalInfo localInfo) {
        // 目前仅支持写入剪切板
        if (localInfo == null) {
            Logger.d(TAG, "ship store, because of null localInfo");
            return;
        }

        String prefix = "";

        switch (FINGER_PRINT_PREFIX_MODE) {
            case FINGER_PRINT_PREFIX_MODE_UCFP:
                prefix = FINGER_PRINT_PREFIX;
                break;
            case FINGER_PRINT_PREFIX_MODE_UCLI:
                prefix = LOCAL_INFO_PREFIX;
                break;
            default:
                break;
        }

        // Only the fingerprint is written, not the rest of localInfo; a fingerprint abc becomes
        // the prefix followed by abc, while a null or empty fingerprint is written with no prefix.
        String value = localInfo.fingerPrint;

        if (!StringUtils.isEmpty(value)) {
            value = prefix + value;
        }

        Logger.d(TAG, "LocalInfoManager#store, try to set value in clipboard: " + value);
        SystemUtils.setClipboardText(value);
    }

    public ProtocolField.LocalInfo retrieve() {
        ProtocolField.LocalInfo localInfo = null;
        String clipboardStr = SystemUtils.getClipboardText();
        Logger.d(TAG, "LocalInfoManager#retrieve, get value in clipboard: " + clipboardStr);

        if (!StringUtils.isEmpty(clipboardStr)) {
            // The JSON prefix is checked first; a parse failure is logged and yields null rather
            // than an exception.
            if (clipboardStr.startsWith(LOCAL_INFO_PREFIX)) {
                String str = clipboardStr.substring(LOCAL_INFO_PREFIX.length());
                try {
                    localInfo = JsonHelper.toObject(str, ProtocolField.LocalInfo.class);
                } catch (Exception e) {
                    Logger.d(TAG, "error in retrieve info: " + e.getMessage());
                    localInfo = null;
                }
            } else if (clipboardStr.startsWith(FINGER_PRINT_PREFIX)) {
                // Gives a LocalInfo with only fingerPrint set, so text written by store is read
                // back here; clipboard text with neither prefix gives null.
                String str = clipboardStr.substring(FINGER_PRINT_PREFIX.length());
                localInfo = new ProtocolField.LocalInfo();
                localInfo.fingerPrint = str;
            }
        }
        return localInfo;
    }
}
