/*
 * Declares only a callback type that rebuilds a SigningBlock from a map of id to buffer.
 */
package com.sl.whale.component.ucsdk.support.walle;

import java.nio.ByteBuffer;
import java.util.Map;

final class PayloadWriter {

    interface ApkSigningBlockHandler {
        /**
         * 使用指定的 map 重建 Signing block
         */
        SigningBlock handle(Map<Integer, ByteBuffer> originalMap);
    }
}
