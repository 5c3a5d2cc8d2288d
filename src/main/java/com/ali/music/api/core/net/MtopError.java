package com.ali.music.api.core.net;

/**
 * The failure of an mtop API call: the client's own code (0 = none, -5 parse error, -7 no network,
 * -5000 mtop not ready) and the server's mtop ret code and message.
 */
public class MtopError extends Exception {
    private int code;
    private String mtopCode;
    private String mtopMessage;

    public MtopError() {
    }

    public MtopError(int code, String mtopCode, String mtopMessage) {
        this.code = code;
        this.mtopCode = mtopCode;
        this.mtopMessage = mtopMessage;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMtopCode() {
        return mtopCode;
    }

    public void setMtopCode(String mtopCode) {
        this.mtopCode = mtopCode;
    }

    public String getMtopMessage() {
        return mtopMessage;
    }

    public void setMtopMessage(String mtopMessage) {
        this.mtopMessage = mtopMessage;
    }

    @Override
    public String getMessage() {
        return mtopMessage != null ? mtopMessage : mtopCode;
    }

    @Override
    public String toString() {
        return "MtopError{code=" + code + ", mtopCode=" + mtopCode + ", mtopMessage=" + mtopMessage + "}";
    }
}
