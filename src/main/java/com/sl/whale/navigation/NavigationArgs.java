/*
 * Reads the two values ParamMergeValve stores in the parameter map; a missing full URL parses as
 * an empty Uri rather than returning null.
 */
package com.sl.whale.navigation;

import android.net.Uri;
import android.os.Bundle;

import java.util.Map;

public class NavigationArgs {

    public static Uri getFullUri(Map params) {
        return Uri.parse(params.get("am_shell_full_url") == null
                ? "" : (String) params.get("am_shell_full_url"));
    }

    public static Bundle getNavBundle(Map params) {
        return (Bundle) params.get("map_param_nav_param_bundle");
    }
}
