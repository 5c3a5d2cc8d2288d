// Stand-in for the AIM / DingTalk IM SDK (com.alibaba.android.ark), which is not served: an in-memory
// engine kept in this process (see AIMStore). Only the members the app's adapter calls.
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;

public class AIMUserId {
    public String uid;
    public String domain;

    public AIMUserId() {}

    public AIMUserId(String uid, String domain) {
        this.uid = uid;
        this.domain = domain;
    }

    @Override public boolean equals(Object o) {
        if (!(o instanceof AIMUserId)) return false;
        AIMUserId u = (AIMUserId) o;
        return java.util.Objects.equals(uid, u.uid) && java.util.Objects.equals(domain, u.domain);
    }

    @Override public int hashCode() { return java.util.Objects.hash(uid, domain); }

    @Override public String toString() { return "AIMUserId{uid=" + uid + ", domain=" + domain + "}"; }
}
