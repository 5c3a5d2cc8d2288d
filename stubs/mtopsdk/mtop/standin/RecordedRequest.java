// Part of the mtop SDK stand-in (mtopsdk, Alibaba-internal, not served): one request the stand-in got.
package mtopsdk.mtop.standin;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RecordedRequest {
    public final String api;
    public final String version;
    public final String method;
    /** The request's data string (a JSON object), as sent. */
    public final String data;
    /** The request's data as a map of parameter name to value (JSON values as strings). */
    public final Map<String, String> params;
    public final Map<String, String> headers;
    /** The ret code answered ("SUCCESS" or the error code). */
    public final String retCode;

    RecordedRequest(String api, String version, String method, String data, Map<String, String> params,
                    Map<String, String> headers, String retCode) {
        this.api = api;
        this.version = version;
        this.method = method;
        this.data = data;
        this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
        this.headers = headers == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new LinkedHashMap<>(headers));
        this.retCode = retCode;
    }

    @Override
    public String toString() {
        return api + " v" + version + " " + method + " " + params + " -> " + retCode;
    }
}
