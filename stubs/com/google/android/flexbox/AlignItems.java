// Stand-in for Google Flexbox (com.google.android.flexbox), which no registry here serves for the support library
// (flexbox 3.x is AndroidX). How items sit across their row.
package com.google.android.flexbox;

public interface AlignItems {
    int FLEX_START = 0;
    int FLEX_END = 1;
    int CENTER = 2;
    /** Laid out as FLEX_START here. */
    int BASELINE = 3;
    /** Each item is made as tall as its row. */
    int STRETCH = 4;
}
