package com.selvanix.core.network;

import java.io.InputStream;

/**
 * Reads the response body as it comes.
 */
public class DefaultStreamFactory implements StreamFactory {
    @Override
    public InputStream createInputStream(InputStream source) {
        return source;
    }
}
