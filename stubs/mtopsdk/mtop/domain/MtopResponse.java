// Stand-in for the mtop SDK (mtopsdk, Alibaba-internal, not served): the answer to one API request.
// The whole response body is kept in bytedata ({"api","v","ret":[..],"data":{..}}); its "data" object
// is dataJsonObject, and the first "CODE::message" entry of "ret" gives retCode and retMsg.
package mtopsdk.mtop.domain;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MtopResponse {
    private String api;
    private String v;
    private String retCode;
    private String retMsg;
    private String[] ret;
    private byte[] bytedata;
    private JSONObject dataJsonObject;
    private boolean parsed;
    private int responseCode;
    private Map<String, List<String>> headerFields = Collections.emptyMap();
    private String mappingCode;
    private String mappingCodeSuffix;

    public MtopResponse() {
    }

    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this.api = api;
        this.v = v;
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    /** Reads api, v, ret and data from the response body. */
    public void parseJsonByte() {
        if (parsed) {
            return;
        }
        parsed = true;
        if (bytedata == null || bytedata.length == 0) {
            return;
        }
        try {
            JSONObject all = new JSONObject(new String(bytedata, Charset.forName("UTF-8")));
            if (api == null) {
                api = all.optString("api", null);
            }
            if (v == null) {
                v = all.optString("v", null);
            }
            JSONArray retArray = all.optJSONArray("ret");
            if (retArray != null && retArray.length() > 0) {
                ret = new String[retArray.length()];
                for (int i = 0; i < retArray.length(); i++) {
                    ret[i] = retArray.optString(i);
                }
                String first = ret[0];
                int sep = first.indexOf("::");
                if (sep >= 0) {
                    retCode = first.substring(0, sep);
                    retMsg = first.substring(sep + 2);
                } else {
                    retCode = first;
                    retMsg = "";
                }
            }
            dataJsonObject = all.optJSONObject("data");
        } catch (Exception e) {
            retCode = "ANDROID_SYS_JSONDATA_PARSE_ERROR";
            retMsg = "MTOP JSONDATA 解析错误";
        }
    }

    public String getApi() { return api; }
    public void setApi(String api) { this.api = api; }
    public String getV() { return v; }
    public void setV(String v) { this.v = v; }

    public String getRetCode() {
        parseJsonByte();
        return retCode;
    }

    public void setRetCode(String retCode) { this.retCode = retCode; }

    public String getRetMsg() {
        parseJsonByte();
        return retMsg;
    }

    public void setRetMsg(String retMsg) { this.retMsg = retMsg; }

    public String[] getRet() {
        parseJsonByte();
        return ret;
    }

    public byte[] getBytedata() { return bytedata; }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
        this.parsed = false;
    }

    public JSONObject getDataJsonObject() {
        parseJsonByte();
        return dataJsonObject;
    }

    public void setDataJsonObject(JSONObject dataJsonObject) { this.dataJsonObject = dataJsonObject; }

    public int getResponseCode() { return responseCode; }
    public void setResponseCode(int responseCode) { this.responseCode = responseCode; }

    public Map<String, List<String>> getHeaderFields() { return headerFields; }
    public void setHeaderFields(Map<String, List<String>> headerFields) { this.headerFields = headerFields; }

    public String getMappingCode() { return mappingCode; }
    public void setMappingCode(String mappingCode) { this.mappingCode = mappingCode; }
    public String getMappingCodeSuffix() { return mappingCodeSuffix; }
    public void setMappingCodeSuffix(String mappingCodeSuffix) { this.mappingCodeSuffix = mappingCodeSuffix; }

    public boolean isApiSuccess() {
        return "SUCCESS".equals(getRetCode());
    }

    public boolean isSessionInvalid() {
        String code = getRetCode();
        return "FAIL_SYS_SESSION_EXPIRED".equals(code) || "ERR_SID_INVALID".equals(code)
                || "FAIL_SYS_ILLEGAL_ACCESS_TOKEN".equals(code);
    }

    public boolean isSystemError() {
        String code = getRetCode();
        return code != null && code.startsWith("FAIL_SYS_");
    }

    public boolean isNetworkError() {
        String code = getRetCode();
        return "ANDROID_SYS_NO_NETWORK".equals(code) || "ANDROID_SYS_NETWORK_ERROR".equals(code);
    }

    public boolean isExpiredRequest() {
        return "FAIL_SYS_REQUEST_EXPIRED".equals(getRetCode());
    }

    public boolean is41XResult() {
        return responseCode >= 410 && responseCode <= 419;
    }

    public boolean isApiLockedResult() {
        return responseCode == 420 || "FAIL_SYS_API_LOCKED".equals(getRetCode());
    }

    public boolean isMtopSdkError() {
        String code = getRetCode();
        return code != null && code.startsWith("ANDROID_SYS_");
    }

    @Override
    public String toString() {
        return "MtopResponse[api=" + api + ", v=" + v + ", retCode=" + getRetCode() + ", retMsg=" + retMsg
                + ", responseCode=" + responseCode + ", bytedata="
                + (bytedata == null ? null : new String(bytedata, Charset.forName("UTF-8"))) + "]";
    }
}
