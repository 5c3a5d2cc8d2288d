/*
 * Wraps an android Uri parsed from a scheme URL and adds query parameters one at a time, each
 * addition rebuilding the Uri through buildUpon. appendParam turns a string or boxed primitive
 * into text and reports whether it added anything; appendBundle sends every bundle entry through
 * it. buildUrl returns the Uri as it stands after all additions made so far.
 */
package com.selvanix.music.navigator.url;

import android.net.Uri;
import android.os.Bundle;

import java.util.Set;

@Deprecated
public class NavUrlBuilder {
    private Uri uri;

    public NavUrlBuilder(String schemeUrl) throws IllegalArgumentException {
        // Blank input such as three spaces is rejected as well, because trim strips the spaces
        // before the comparison.
        if (schemeUrl == null || schemeUrl.trim().equals("")) {
            throw new IllegalArgumentException("NavUrlBuilder url must not be null or empty");
        }
        uri = Uri.parse(schemeUrl);
    }

    /**
     * Returns false and leaves the Uri unchanged for a null key, a null value, or any type other
     * than String and the eight boxed primitives, such as an array. A repeated key is added again
     * rather than replaced.
     */
    public boolean appendParam(String k, Object v) {
        if (k != null && v != null) {
            if (v instanceof String) {
                uri = uri.buildUpon().appendQueryParameter(k, (String) v).build();
                return true;
            } else if (v instanceof Byte) {
                uri = uri.buildUpon().appendQueryParameter(k, "" + (int) ((Byte) v).byteValue()).build();
                return true;
            } else if (v instanceof Character) {
                uri = uri.buildUpon().appendQueryParameter(k, "" + ((Character) v).charValue()).build();
                return true;
            } else if (v instanceof Boolean) {
                uri = uri.buildUpon().appendQueryParameter(k, "" + ((Boolean) v).booleanValue()).build();
                return true;
            } else if (v instanceof Short) {
                uri = uri.buildUpon().appendQueryParameter(k, "" + (int) ((Short) v).shortValue()).build();
                return true;
            } else if (v instanceof Integer) {
                uri = uri.buildUpon().appendQueryParameter(k, "" + ((Integer) v).intValue()).build();
                return true;
            } else if (v instanceof Long) {
                uri = uri.buildUpon().appendQueryParameter(k, "" + ((Long) v).longValue()).build();
                return true;
            } else if (v instanceof Float) {
                // Uses Java's own number formatting, so 1.0f becomes "1.0".
                uri = uri.buildUpon().appendQueryParameter(k, "" + ((Float) v).floatValue()).build();
                return true;
            } else if (v instanceof Double) {
                uri = uri.buildUpon().appendQueryParameter(k, "" + ((Double) v).doubleValue()).build();
                return true;
            }
        }
        return false;
    }

    public void appendBundle(Bundle extras) {
        if (extras != null) {
            Set<String> keys = extras.keySet();
            if (keys != null) {
                for (String key : keys) {
                    // Values appendParam cannot handle are skipped silently, since its result is
                    // ignored here.
                    appendParam(key, extras.get(key));
                }
            }
        }
    }

    public String buildUrl() {
        return uri.toString();
    }
}
