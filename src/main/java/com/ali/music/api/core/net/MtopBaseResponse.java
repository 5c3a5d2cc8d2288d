package com.ali.music.api.core.net;

/**
 * The result of one API call made through MtopApiCall: the data, the error (never null; code 0 and a
 * SUCCESS mtop code mean success), where it came from, and optionally the raw mtop body.
 */
public class MtopBaseResponse<O> {
    private O data;
    private MtopError error = new MtopError();
    private String from;
    private String mtopString;

    public O getData() { return data; }
    public void setData(O data) { this.data = data; }

    public MtopError getError() { return error; }

    public void setError(MtopError error) {
        this.error = error == null ? new MtopError() : error;
    }

    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getMtopString() { return mtopString; }
    public void setMtopString(String mtopString) { this.mtopString = mtopString; }

    public boolean isSuccess() {
        String mtopCode = error.getMtopCode();
        return error.getCode() == 0 && mtopCode != null && mtopCode.startsWith("SUCCESS");
    }
}
