// Stand-in for the mtop SDK's WindVane bridge (com.taobao.mtop, Alibaba-internal, not served):
// registers the "MtopWVPlugin" JS bridge; here it only notes that it was asked to.
package com.taobao.mtop;

public final class MtopWVPluginRegister {
    private static volatile boolean registered;

    private MtopWVPluginRegister() {
    }

    public static void register() {
        registered = true;
    }

    public static boolean isRegistered() {
        return registered;
    }
}
