package com.sl.whale.component.ucsdk.support.walle;

import java.io.Closeable;
import java.io.IOException;

final class IoUtil {

    private IoUtil() {
    }

    /** Closes [closeable] if it is not null, ignoring what closing throws. */
    static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
