package com.selvanix.basic.rtenviroment;

import android.content.Context;

import com.selvanix.core.network.reachepolicy.ReachablePolicy;
import com.selvanix.core.network.reachepolicy.ReachablePolicyGroup;
import com.selvanix.music.util.ContextUtil;

/** The application context at run time; filled by {@link ContextUtil#init(Context)}. */
public class RuntimeEnvironment {
    public static Context context = ContextUtil.getContext();
    public static Context appContext = context;
    /** Reachability policy of requests that set none: every network. */
    public static ReachablePolicy defaultReachablePolicy =
            ReachablePolicyGroup.getInstance().getPolicy(ReachablePolicyGroup.ALL_NETWORKABLE);

    private RuntimeEnvironment() {
    }
}
