package com.selvanix.amshell.utils;

import java.util.Map;

/** Watches each dispatch: its start, the parameters after parsing, the execution and errors. */
public interface AliasFlowMonitor {
    void onStart(String alias);

    void onRewriteResult(String alias, Map params);

    void onExec(String alias, Map params);

    void onUploadError(String url, String errorMessage);
}
