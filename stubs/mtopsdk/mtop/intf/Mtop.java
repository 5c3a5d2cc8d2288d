// Stand-in for the mtop SDK (mtopsdk, Alibaba-internal, not served): an SDK instance. Requests built
// from it are answered by mtopsdk.mtop.standin.MtopServerStandIn (see there).
package mtopsdk.mtop.intf;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MtopRequest;

public class Mtop {
    private static final Map<String, Mtop> INSTANCES = new HashMap<>();

    private final String instanceId;
    private Context context;
    private String ttid;
    private String deviceId;
    private String sid;
    private String userId;
    private EnvModeEnum envMode = EnvModeEnum.ONLINE;
    private boolean logSwitch;

    private Mtop(String instanceId, Context context, String ttid) {
        this.instanceId = instanceId;
        this.context = context;
        this.ttid = ttid;
    }

    public static Mtop instance(String instanceId, Context context, String ttid) {
        synchronized (INSTANCES) {
            Mtop mtop = INSTANCES.get(instanceId);
            if (mtop == null) {
                mtop = new Mtop(instanceId, context, ttid);
                INSTANCES.put(instanceId, mtop);
            } else {
                if (context != null) {
                    mtop.context = context;
                }
                if (ttid != null) {
                    mtop.ttid = ttid;
                }
            }
            return mtop;
        }
    }

    public static Mtop instance(Context context) {
        return instance("INNER", context, null);
    }

    public MtopBuilder build(MtopRequest request, String ttid) {
        return new MtopBuilder(this, request, ttid);
    }

    public Mtop registerDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    /**
     * In the real SDK, the env mode chooses which gateway the requests go to. Here it is only
     * stored and copied into builders made after the call, and every request is answered by
     * MtopServerStandIn whatever the mode.
     */
    public Mtop switchEnvMode(EnvModeEnum envMode) {
        if (envMode != null) {
            this.envMode = envMode;
        }
        return this;
    }

    public Mtop logSwitch(boolean open) {
        this.logSwitch = open;
        return this;
    }

    public Mtop registerSessionInfo(String sid, String userId) {
        this.sid = sid;
        this.userId = userId;
        return this;
    }

    public Mtop logout() {
        this.sid = null;
        this.userId = null;
        return this;
    }

    public String getInstanceId() { return instanceId; }
    public Context getContext() { return context; }
    public String getTtid() { return ttid; }
    public String getDeviceId() { return deviceId; }
    public String getSid() { return sid; }
    public String getUserId() { return userId; }
    public EnvModeEnum getEnvMode() { return envMode; }
    public boolean isLogSwitchOpen() { return logSwitch; }
}
