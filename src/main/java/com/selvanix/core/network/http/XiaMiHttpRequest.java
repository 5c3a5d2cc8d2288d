package com.selvanix.core.network.http;

import com.selvanix.core.network.request.WebRequest;

/**
 * A request over plain HTTP(S).
 */
public class XiaMiHttpRequest extends WebRequest {
}
