// Stand-in for AppMonitor (com.alibaba.mtl.appmonitor, Alibaba-internal, not served): dimension names.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class DimensionSet {
    private final List<String> dimensions = new ArrayList<>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public DimensionSet addDimension(String name) {
        dimensions.add(name);
        return this;
    }

    public List<String> getDimensions() { return dimensions; }
}
