// Stand-in for Google Flexbox (com.google.android.flexbox), which no registry here serves for the support library
// (flexbox 3.x is AndroidX). Lays items out left to right in rows, wrapping to a new row when one is full.
package com.google.android.flexbox;

public interface FlexDirection {
    /** Items run left to right; the only direction this stand-in lays out. */
    int ROW = 0;
}
