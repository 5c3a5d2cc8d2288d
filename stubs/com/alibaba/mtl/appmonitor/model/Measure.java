// Stand-in for AppMonitor (com.alibaba.mtl.appmonitor, Alibaba-internal, not served): a measure.
package com.alibaba.mtl.appmonitor.model;

import java.util.List;

public class Measure {
    private final String name;
    private final Double constantValue;
    private final List<Double> bounds;

    public Measure(String name) {
        this(name, null, null);
    }

    public Measure(String name, Double constantValue, List<Double> bounds) {
        this.name = name;
        this.constantValue = constantValue;
        this.bounds = bounds;
    }

    public String getName() { return name; }
    public Double getConstantValue() { return constantValue; }
    public List<Double> getBounds() { return bounds; }
}
