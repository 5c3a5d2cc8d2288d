/*
 * Gives the same keyed, defaulted reads and Map and JSONObject exports as the Bundle-backed
 * reader, but over an Intent's extras. The numeric getters try the extra as a String first and
 * then use the typed extra getter, so "42" and the int 42 both read as 42. An Intent with no
 * extras makes the value getters return their defaults and the exports come back empty.
 */
package com.selvanix.music.uibase.framework.param;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import com.selvanix.music.util.logtrack.LogTrack;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentParam implements Params {
    /**
     * Not null when built by from; of relies on the caller for this.
     */
    private Intent intent;

    private IntentParam(Intent intent) {
        this.intent = intent;
    }

    /** Like {@link #of}, but a null intent reads as one without extras. */
    public static IntentParam from(Intent intent) {
        return new IntentParam(intent != null ? intent : new Intent());
    }

    /**
     * The caller must pass a non-null intent; the assert checks this only when assertions are
     * enabled.
     */
    public static IntentParam of(Intent intent) {
        assert intent != null;
        return new IntentParam(intent);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // getStringExtra returns null for an absent extra or one that is not a String, so parseInt
        // throws and the typed getIntExtra is tried. Example: an int extra of 7 gives 7, while
        // "abc" gives defaultValue.
        try {
            // Try the string form first, then the typed value.
            defaultValue = Integer.parseInt(intent.getStringExtra(key));
        } catch (Exception e) {
            LogTrack.e("IntentParam", "IntentParam.getInt parse int from string failed for " + key);
            try {
                defaultValue = intent.getIntExtra(key, defaultValue);
            } catch (Exception e1) {
                LogTrack.e("IntentParam", "IntentParam.getInt parse int direct failed for " + key);
            }
        }
        return defaultValue;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        try {
            // A long sent as a String, such as "9000000000", parses here; other types fall through
            // to getLongExtra.
            defaultValue = Long.parseLong(intent.getStringExtra(key));
        } catch (Exception e) {
            LogTrack.e("IntentParam", "IntentParam.getLong parse long from string failed for " + key);
            try {
                defaultValue = intent.getLongExtra(key, defaultValue);
            } catch (Exception e1) {
                LogTrack.e("IntentParam", "IntentParam.getLong parse long direct failed for " + key);
            }
        }
        return defaultValue;
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        try {
            defaultValue = Float.parseFloat(intent.getStringExtra(key));
        } catch (Exception e) {
            LogTrack.e("IntentParam", "IntentParam.getFloat parse float from string failed for " + key);
            try {
                defaultValue = intent.getFloatExtra(key, defaultValue);
            } catch (Exception e1) {
                LogTrack.e("IntentParam", "IntentParam.getFloat parse float direct failed for " + key);
            }
        }
        return defaultValue;
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        try {
            // Double.parseDouble takes strings like "3.5" or "1e-3"; non-String extras go to
            // getDoubleExtra.
            defaultValue = Double.parseDouble(intent.getStringExtra(key));
        } catch (Exception e) {
            LogTrack.e("IntentParam", "IntentParam.getDouble parse double from string failed for " + key);
            try {
                defaultValue = intent.getDoubleExtra(key, defaultValue);
            } catch (Exception e1) {
                LogTrack.e("IntentParam", "IntentParam.getDouble parse double direct failed for " + key);
            }
        }
        return defaultValue;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            // Accept both string and boolean values.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    defaultValue = Boolean.parseBoolean((String)value);
                } else {
                    defaultValue = intent.getBooleanExtra(key, defaultValue);
                }
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    @Override
    public String getString(String key, String defaultValue) {
        // Because hasExtra is true, the extras Bundle exists and getExtras() is not null here. Any
        // type becomes text through toString, so the int 5 gives "5".
        if (intent.hasExtra(key)) {
            Object value = intent.getExtras().get(key);
            if (value != null) {
                defaultValue = value.toString();
            }
        }
        return defaultValue;
    }

    @Nullable
    @Override
    public <T extends Parcelable> T getParcelable(String key) {
        // The result is cast to the caller's T with no check here.
        return intent.getParcelableExtra(key);
    }

    @Nullable
    @Override
    public Serializable getSerializable(String key) {
        return intent.getSerializableExtra(key);
    }

    @Override
    @NonNull
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        // getExtras() returns null when the Intent carries no extras, which leaves the map empty.
        Bundle extra = intent.getExtras();
        if (extra != null) {
            for(String key : extra.keySet()) {
                map.put(key, extra.get(key));
            }
        }
        return map;
    }

    @Override
    @NonNull
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        Bundle extra = intent.getExtras();
        if (extra != null) {
            for(String key : extra.keySet()) {
                try {
                    // A value JSONObject rejects, such as a NaN double, is skipped after its stack
                    // trace is printed.
                    jsonObject.put(key, extra.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject;
    }
}
