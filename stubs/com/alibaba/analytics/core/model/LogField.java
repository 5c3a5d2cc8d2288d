// Stand-in for the Alibaba analytics core (com.alibaba.analytics, part of the UT SDK), an internal SDK that no
// registry serves. The fields of a UT log record; toString() is the field's key in a record map.
package com.alibaba.analytics.core.model;

public enum LogField {
    PAGE,
    EVENTID,
    ARG1,
    ARG2,
    ARG3,
    ARGS
}
