package com.selvanix.core.network.spdy;

import com.selvanix.core.network.request.WebRequest;

/**
 * A request to a host served over SPDY; it is sent as an ordinary HTTP(S) request.
 */
public class XiamiSpdyRequest extends WebRequest {
}
