/*
 * Mutable holder for one service's answer, and both fields stay null until their setters run.
 */
package com.uc.channelsdk.activation.export;

/**
 * The server's answer for one asked service.
 */
public class ActivationServiceResponse {
    private String serviceName;
    private String responseData;

    public String getServiceName() { return serviceName; }
    public void setServiceName(String serviceName) { this.serviceName = serviceName; }
    public String getResponseData() { return responseData; }
    public void setResponseData(String responseData) { this.responseData = responseData; }
}
