/*
 * Turns a raw ACCS payload string into a typed message object. The JSON msgType picks a class from
 * AccsMessageTypes, and that class is instantiated by reflection. Then msgCode is set on it. Every
 * failure is logged and swallowed, so callers get null or a partly filled object, never an
 * exception.
 */
package com.sl.whale.component.agoo;

import com.google.gson.Gson;
import com.sl.whale.component.agoo.model.AccsMessageHolder;
import com.sl.whale.component.agoo.model.BaseAccsMessageResp;
import com.selvanix.music.util.logtrack.LogTrack;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Type;

import org.json.JSONObject;

public class AccsMessageParser {

    // Builds the message object for the msgType and fills it from the JSON "data" via the class's "result" field type.
    public static Object parse(AccsMessageHolder accsMessageHolder) {
        Object target = null;

        try {
            // Malformed JSON throws JSONException here, which the catch below logs, and the method
            // returns null.
            JSONObject json = new JSONObject(accsMessageHolder.getPrimary());

            // optString yields an empty string for a missing key, which then matches no entry in
            // the table.
            String msgType = json.optString("msgType");

            String msgCode = json.optString("msgCode");

            // An unlisted msgType gives a null class, so the next call throws NullPointerException
            // and the method returns null.
            Class targetClass = AccsMessageTypes.messageTypes.get(msgType);

            Constructor[] constructors = targetClass.getConstructors();

            if (constructors != null && constructors.length > 0) {
                // Only public constructors are listed. The first one is used: a no-arg constructor
                // goes through newInstance, and any other is given a single null argument.
                if (constructors[0].getParameterTypes().length == 0) {
                    target = (BaseAccsMessageResp) targetClass.newInstance();
                } else {
                    target = (BaseAccsMessageResp) constructors[0].newInstance(new Object[]{null});
                }

            } else {
                target = null;
            }

            ((BaseAccsMessageResp) target).setMsgCode(msgCode);
            ((BaseAccsMessageResp) target).setResult((Serializable) new Gson().fromJson(json.optString("data"), (Type) ((targetClass.getDeclaredField("result")).getType())));

        } catch (Exception e) {
            // Failures after instantiation leave target already assigned. For example, the class
            // itself may declare no "result" field (an inherited one is not found), or Gson may
            // reject the data. The caller then receives an object with msgCode set but no result.
            LogTrack.log("ACCS_TAG", e.toString());
        }
        return target;
    }

}
