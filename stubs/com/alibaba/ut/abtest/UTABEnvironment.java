// Stand-in for the UT AB-test SDK (com.alibaba.ut.abtest, Alibaba-internal, not served).
package com.alibaba.ut.abtest;

public enum UTABEnvironment {
    Product, Prepare, Daily
}
