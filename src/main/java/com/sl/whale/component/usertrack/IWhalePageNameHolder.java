/*
 * Lets a page supply its own tracking name pair, which is used instead of the class lookup.
 */
package com.sl.whale.component.usertrack;

import android.util.Pair;

public interface IWhalePageNameHolder {
    Pair<String, String> getPageName();
}
