// Stand-in for the UT AB-test SDK (com.alibaba.ut.abtest, Alibaba-internal, not served): its settings.
package com.alibaba.ut.abtest;

public class UTABConfiguration {
    private final boolean debugEnable;
    private final UTABEnvironment environment;
    private final UTABMethod method;

    UTABConfiguration(boolean debugEnable, UTABEnvironment environment, UTABMethod method) {
        this.debugEnable = debugEnable;
        this.environment = environment;
        this.method = method;
    }

    public boolean isDebugEnable() { return debugEnable; }
    public UTABEnvironment getEnvironment() { return environment; }
    public UTABMethod getMethod() { return method; }

    public static class Builder {
        private boolean debugEnable;
        private UTABEnvironment environment = UTABEnvironment.Product;
        private UTABMethod method = UTABMethod.Pull;

        public Builder setDebugEnable(boolean debugEnable) {
            this.debugEnable = debugEnable;
            return this;
        }

        public Builder setEnvironment(UTABEnvironment environment) {
            this.environment = environment;
            return this;
        }

        public Builder setMethod(UTABMethod method) {
            this.method = method;
            return this;
        }

        public UTABConfiguration create() {
            return new UTABConfiguration(debugEnable, environment, method);
        }
    }
}
