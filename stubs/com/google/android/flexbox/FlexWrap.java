// Stand-in for Google Flexbox (com.google.android.flexbox), which no registry here serves for the support library
// (flexbox 3.x is AndroidX). Lays items out left to right in rows, wrapping to a new row when one is full.
package com.google.android.flexbox;

public interface FlexWrap {
    int NOWRAP = 0;
    int WRAP = 1;
}
