/*
 * Response header model read by fastjson: a trace id that starts empty and an int version.
 */
package com.sl.whale.data.api;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * base
 */
public class BaseRespHeader implements Serializable {
    @JSONField(name = "traceId")
    public String traceId = "";

    @JSONField(name = "version")
    public int version;
}
