// Stand-in for the WindVane hybrid SDK (android.taobao.windvane), not served: over the platform WebView.
package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class WVResult {
    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAIL = "HY_FAILED";

    private String result = SUCCESS;
    private JSONObject data = new JSONObject();

    public WVResult() {
    }

    public WVResult(String result) {
        this.result = result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setData(JSONObject data) {
        this.data = data != null ? data : new JSONObject();
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", result);
            json.put("data", data);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
