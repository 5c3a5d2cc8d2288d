package com.ali.music.api.core.net;

/**
 * The whole mtop response body as parsed by fastjson: {"api", "v", "ret": [..], "data": {...}}, where
 * "data" is the API's MtopBaseResponse.
 */
public class MtopApiResponse<O> {
    private String api;
    private String v;
    private String[] ret;
    private MtopBaseResponse<O> data;

    public String getApi() { return api; }
    public void setApi(String api) { this.api = api; }
    public String getV() { return v; }
    public void setV(String v) { this.v = v; }
    public String[] getRet() { return ret; }
    public void setRet(String[] ret) { this.ret = ret; }
    public MtopBaseResponse<O> getData() { return data; }
    public void setData(MtopBaseResponse<O> data) { this.data = data; }
}
