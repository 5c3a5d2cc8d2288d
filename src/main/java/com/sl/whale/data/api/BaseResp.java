/*
 * Generic response envelope parsed by Gson and fastjson: a header, the payload in data or in the
 * deprecated result field, plus deprecated status and message fields that default to 0 and empty.
 */
package com.sl.whale.data.api;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * base
 *
 */
public class BaseResp<DATA> implements Serializable {
    @JSONField(name = "header")
    @SerializedName("header")
    public BaseRespHeader header;

    @Deprecated
    @SerializedName("status")
    public String status = "0";
    @Deprecated
    @SerializedName("msg")
    public String msg = "";

    @JSONField(name = "data")
    @SerializedName("data")
    public DATA data;

    @SerializedName("result")
    @Deprecated
    public DATA result;

    /**
     * Prefers data and falls back to result; if both are null the result is null.
     */
    public DATA getResult(){
        return data!=null? data:result;
    }

}
