// Stand-in for the mtop SDK (mtopsdk, Alibaba-internal, not served): builds and sends one request.
// syncRequest() is answered by mtopsdk.mtop.standin.MtopServerStandIn.
package mtopsdk.mtop.intf;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.standin.MtopServerStandIn;

public class MtopBuilder {
    public MtopRequest request;
    public MtopNetworkProp mtopProp = new MtopNetworkProp();
    protected Mtop mtopInstance;

    public MtopBuilder(Mtop mtop, MtopRequest request, String ttid) {
        this.mtopInstance = mtop;
        this.request = request;
        this.mtopProp.ttid = ttid;
        if (mtop != null) {
            this.mtopProp.envMode = mtop.getEnvMode();
        }
    }

    public MtopBuilder headers(Map<String, String> headers) {
        if (headers != null) {
            mtopProp.requestHeaders.putAll(headers);
        }
        return this;
    }

    public MtopBuilder retryTime(int retryTimes) {
        mtopProp.retryTimes = retryTimes;
        return this;
    }

    public MtopBuilder setSocketTimeoutMilliSecond(int timeout) {
        mtopProp.socketTimeout = timeout;
        return this;
    }

    public MtopBuilder setConnectionTimeoutMilliSecond(int timeout) {
        mtopProp.connTimeout = timeout;
        return this;
    }

    public MtopBuilder setJsonType(JsonTypeEnum jsonType) {
        mtopProp.jsonType = jsonType;
        return this;
    }

    public MtopBuilder setCacheControlNoCache() {
        mtopProp.noCache = true;
        return this;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        if (method != null) {
            mtopProp.method = method;
        }
        return this;
    }

    public MtopBuilder protocol(ProtocolEnum protocol) {
        if (protocol != null) {
            mtopProp.protocol = protocol;
        }
        return this;
    }

    public MtopBuilder useWua() {
        mtopProp.useWua = true;
        return this;
    }

    public MtopBuilder useCache() {
        mtopProp.useCache = true;
        return this;
    }

    public Mtop getMtopInstance() {
        return mtopInstance;
    }

    /** Sends the request and waits for the answer. */
    public MtopResponse syncRequest() {
        // Unlike the real SDK, which sends the request over the network, this stub answers it
        // locally through MtopServerStandIn. Of the builder's settings, only the headers, the
        // method and the instance's sid (sent as x-sid) reach it. Retries, timeouts, protocol,
        // JSON type, cache and wua settings are stored and ignored.
        Map<String, String> headers = new HashMap<>(mtopProp.requestHeaders);
        if (mtopInstance != null && mtopInstance.getSid() != null) {
            headers.put("x-sid", mtopInstance.getSid());
        }
        return MtopServerStandIn.answer(request, mtopProp.method.name(), headers);
    }
}
