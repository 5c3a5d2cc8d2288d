package com.selvanix.basic.webservice.parser;

import com.alibaba.fastjson.JSON;

import java.nio.charset.Charset;

/** Parses a JSON response body (UTF-8 bytes) into an object of the given class; null if it cannot. */
public class ResponseParser<T> {

    public T parser(byte[] data, Class<T> clazz) {
        if (data == null || clazz == null) {
            return null;
        }
        try {
            return JSON.parseObject(new String(data, Charset.forName("UTF-8")), clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
