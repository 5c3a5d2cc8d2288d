// Stand-in for the mtop SDK (mtopsdk, Alibaba-internal, not served): the network settings of one request.
package mtopsdk.mtop.common;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.ProtocolEnum;

public class MtopNetworkProp {
    public MethodEnum method = MethodEnum.GET;
    public ProtocolEnum protocol = ProtocolEnum.HTTPSECURE;
    public JsonTypeEnum jsonType;
    public EnvModeEnum envMode = EnvModeEnum.ONLINE;
    public boolean useCache;
    public boolean useWua;
    public boolean noCache;
    public int retryTimes;
    public int connTimeout;
    public int socketTimeout;
    public String ttid;
    public Map<String, String> requestHeaders = new HashMap<>();
}
