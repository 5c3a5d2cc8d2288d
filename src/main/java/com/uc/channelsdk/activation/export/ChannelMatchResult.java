package com.uc.channelsdk.activation.export;

import java.util.List;

/**
 * The channel the server matched this install to, and what it sent with it.
 */
public class ChannelMatchResult {
    public int result;
    public String bid;
    public String ch;
    public String btype;
    public String cid;
    public String inActiveDays;
    public String activeTimestamp;
    public String oneid;
    public String xssUserDegree;
    public String xssUserLevel;
    public int requestType;
    public UCLink ucLink;
    public List<ActivationServiceResponse> serviceResponses;
}
