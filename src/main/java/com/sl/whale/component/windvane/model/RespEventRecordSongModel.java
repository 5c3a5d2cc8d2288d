/*
 * Builds a serializable model from a string map by reflection, copying each map value into the
 * public String field whose name equals its key.
 */
package com.sl.whale.component.windvane.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Map;

public class RespEventRecordSongModel implements Serializable {

    public String songId = null;
    public String referId = null;
    public String bkgVideoLink = null;
    public String activityId = null;

    public static RespEventRecordSongModel fromMap(Map<String, String> map) {

        RespEventRecordSongModel respBean = new RespEventRecordSongModel();


        // A null map yields null rather than an empty model, while an empty map yields a model
        // whose four fields all stay null.
        if (map != null) {

            for (String key : map.keySet()) {
                Field[] fs = respBean.getClass().getFields();

                for (Field f : fs) {

                    // Names must match exactly, so {songId: 12, foo: x} sets songId to 12 and
                    // ignores foo; a failed set is swallowed and leaves that field as it was.
                    if (TextUtils.equals(key, f.getName())) {
                        try {
                            f.set(respBean, map.get(key));
                        } catch (IllegalAccessException e) {
                        }
                    }
                }


            }
        } else {
            respBean = null;
        }


        return respBean;
    }

}
