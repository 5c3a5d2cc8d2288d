// Stand-in for the AIM / DingTalk IM SDK (com.alibaba.android.ark), which is not served: an in-memory
// engine kept in this process (see AIMStore). Only the members the app's adapter calls.
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;

public class AIMError {
    public int code;
    public String reason;
    public String developerMessage;

    public AIMError() {}

    public AIMError(int code, String reason, String developerMessage) {
        this.code = code;
        this.reason = reason;
        this.developerMessage = developerMessage;
    }

    @Override public String toString() { return "AIMError{code=" + code + ", reason=" + reason + "}"; }
}
