// Part of the mtop SDK stand-in (mtopsdk, Alibaba-internal, not served): the stand-in for the app's
// server. Every request sent through Mtop/MtopBuilder/MtopBusiness is answered here from the file
// "<api name>.json" in the data folder named by the system property "whale.server.data" (default:
// "server-data" in the working directory). The file holds the response's "data" object and may hold
// "ret" (a list like ["SUCCESS::调用成功"], or one such string); a file with neither key is taken as the
// data object itself. A request whose API has no file gets the SDK's "API not found" answer
// (FAIL_SYS_API_NOT_FOUNDED). Each request is logged (android.util.Log, tag "MtopServer") and kept in
// memory for tests (requests(), lastRequest(api), clearRequests()).
package mtopsdk.mtop.standin;

import android.util.Log;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MtopServerStandIn {
    public static final String DATA_DIR_PROPERTY = "whale.server.data";
    public static final String DEFAULT_DATA_DIR = "server-data";
    public static final String SUCCESS = "SUCCESS::调用成功";
    public static final String API_NOT_FOUND = "FAIL_SYS_API_NOT_FOUNDED::API不存在";
    private static final String TAG = "MtopServer";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static final List<RecordedRequest> REQUESTS = Collections.synchronizedList(new ArrayList<RecordedRequest>());

    private MtopServerStandIn() {
    }

    /** The data folder now in force (the system property is read on every request). */
    public static File dataDir() {
        return new File(System.getProperty(DATA_DIR_PROPERTY, DEFAULT_DATA_DIR));
    }

    /** Answers one request, as the server would. */
    public static MtopResponse answer(MtopRequest request, String method, Map<String, String> headers) {
        String api = request.getApiName();
        String version = request.getVersion();
        File file = new File(dataDir(), api + ".json");
        String body;
        String retCode;
        MtopResponse response = new MtopResponse(api, version, null, null);
        response.setResponseCode(200);
        Map<String, List<String>> responseHeaders = new HashMap<>();
        responseHeaders.put("x-stand-in", Collections.singletonList("whale.server.data"));
        response.setHeaderFields(responseHeaders);
        try {
            JSONObject out = new JSONObject();
            out.put("api", api);
            out.put("v", version);
            if (api != null && file.isFile()) {
                String text = new String(Files.readAllBytes(file.toPath()), UTF8).trim();
                JSONObject in = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                Object ret = in.opt("ret");
                JSONArray retArray;
                if (ret instanceof JSONArray) {
                    retArray = (JSONArray) ret;
                } else if (ret != null) {
                    retArray = new JSONArray().put(String.valueOf(ret));
                } else {
                    retArray = new JSONArray().put(SUCCESS);
                }
                out.put("ret", retArray);
                if (in.has("data")) {
                    out.put("data", in.get("data"));
                } else if (!in.has("ret")) {
                    out.put("data", in);
                } else {
                    out.put("data", new JSONObject());
                }
            } else {
                out.put("ret", new JSONArray().put(API_NOT_FOUND));
                out.put("data", new JSONObject());
            }
            body = out.toString();
        } catch (Exception e) {
            Log.w(TAG, "bad data file " + file + ": " + e);
            body = "{\"api\":" + JSONObject.quote(String.valueOf(api)) + ",\"v\":" + JSONObject.quote(String.valueOf(version))
                    + ",\"ret\":[\"FAIL_SYS_SERVICE_INNER_FAULT::服务端数据文件有误\"],\"data\":{}}";
        }
        response.setBytedata(body.getBytes(UTF8));
        retCode = response.getRetCode();
        RecordedRequest record = new RecordedRequest(api, version, method, request.getData(),
                paramsOf(request.getData()), headers, retCode);
        REQUESTS.add(record);
        Log.i(TAG, "request " + record);
        return response;
    }

    private static Map<String, String> paramsOf(String data) {
        Map<String, String> params = new LinkedHashMap<>();
        if (data == null || data.trim().isEmpty()) {
            return params;
        }
        try {
            JSONObject json = new JSONObject(data);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, String.valueOf(json.get(key)));
            }
        } catch (Exception e) {
            params.put("", data);
        }
        return params;
    }

    /** A copy of every request received so far, oldest first. */
    public static List<RecordedRequest> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    /** The latest request for this API, or null. */
    public static RecordedRequest lastRequest(String api) {
        synchronized (REQUESTS) {
            for (int i = REQUESTS.size() - 1; i >= 0; i--) {
                if (REQUESTS.get(i).api != null && REQUESTS.get(i).api.equals(api)) {
                    return REQUESTS.get(i);
                }
            }
        }
        return null;
    }

    public static void clearRequests() {
        REQUESTS.clear();
    }
}
