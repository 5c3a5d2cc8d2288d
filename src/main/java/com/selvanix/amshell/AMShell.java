package com.selvanix.amshell;

import android.text.TextUtils;

import com.selvanix.amshell.command.CommandRegistry;
import com.selvanix.amshell.utils.AMShellLog;
import com.selvanix.amshell.utils.AliasFlowMonitor;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The shell's entry: {@code dispatch("scheme://host?k=v", extras)} parses the alias, builds the
 * parameter map (query parameters, then the extras, then {@code _originalAlias} = the whole URL and
 * {@code _alias} = the URL without its query) and runs the installed valves in order.
 */
public class AMShell {

    public static final String KEY_ORIGINAL_ALIAS = "_originalAlias";
    public static final String KEY_ALIAS = "_alias";

    private static final AMShell INSTANCE = new AMShell();

    private final ThreadLocal<Deque<AliasRequest>> running = new ThreadLocal<Deque<AliasRequest>>() {
        @Override
        protected Deque<AliasRequest> initialValue() {
            return new ArrayDeque<>();
        }
    };

    public static AMShell getInstance() {
        return INSTANCE;
    }

    public boolean dispatch(String url) {
        return dispatch(url, null);
    }

    /** Whether a command or a scheme executor is registered for this URL. */
    public boolean canHandle(String url) {
        AliasRequest request = new AliasRequest(url);
        return CommandRegistry.getInstance().getCommand(request.getPath()) != null
                || CommandRegistry.getInstance().getExecutor(request.getScheme()) != null;
    }

    /**
     * Returns whether the request was consumed: a command or executor ran, or a valve handed it to
     * another alias (e.g. login).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean dispatch(String url, Map extras) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Deque<AliasRequest> stack = running.get();
        AliasRequest outer = stack.peek();
        if (outer != null) {
            // A valve or command sent its request on to another alias.
            outer.setConsumed(true);
        }
        AliasFlowMonitor monitor = AMShellManager.getInstance().getMonitor();
        if (monitor != null) {
            monitor.onStart(url);
        }
        AliasRequest request = new AliasRequest(url);
        Map params = new LinkedHashMap();
        params.putAll(request.getParams());
        if (extras != null) {
            params.putAll(extras);
        }
        params.put(KEY_ORIGINAL_ALIAS, url);
        params.put(KEY_ALIAS, request.getPath());
        if (monitor != null) {
            monitor.onRewriteResult(request.getPath(), params);
        }
        AMShellLog.log("dispatch:: " + url);
        stack.push(request);
        try {
            AMShellManager.getInstance().buildPipeline().invoke(request, params);
        } finally {
            stack.pop();
        }
        return request.isConsumed();
    }
}
