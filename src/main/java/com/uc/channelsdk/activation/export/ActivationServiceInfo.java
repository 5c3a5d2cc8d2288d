/*
 * Immutable description of one service to ask about: its name, its message and whether it should
 * be matched, fixed at construction without null checks; the names match the fields of
 * ProtocolField.ServiceInfo.
 */
package com.uc.channelsdk.activation.export;

/**
 * A service the host asks the activation server about.
 */
public class ActivationServiceInfo {
    private final String serviceName;
    private final String serviceMessage;
    private final boolean shouldMatch;

    public ActivationServiceInfo(String serviceName, String serviceMessage, boolean shouldMatch) {
        this.serviceName = serviceName;
        this.serviceMessage = serviceMessage;
        this.shouldMatch = shouldMatch;
    }

    public String getServiceName() { return serviceName; }
    public String getServiceMessage() { return serviceMessage; }
    public boolean isShouldMatch() { return shouldMatch; }
}
