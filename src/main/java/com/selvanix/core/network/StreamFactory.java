package com.selvanix.core.network;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps the body stream of a response before it is read (e.g. to limit the bandwidth it uses).
 */
public interface StreamFactory {
    InputStream createInputStream(InputStream source) throws IOException;
}
