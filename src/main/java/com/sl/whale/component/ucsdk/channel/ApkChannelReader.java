/*
 * Reads a channel name packed into an APK signing block. The block is fetched by id, checked for a
 * magic header and a length, decoded as UTF-8 and split into key-value pairs. Each layer returns
 * null when the layer below finds nothing, so readChannel yields null for a missing block, a bad
 * header, an empty payload or an absent key.
 */
package com.sl.whale.component.ucsdk.channel;

import com.sl.whale.component.ucsdk.support.walle.WalleReader;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ApkChannelReader {

    /**
     * 读取渠道号
     *
     * @param apkFile 写有渠道号的文件
     * @return 渠道号
     * @throws IOException 文件读取错误
     */
    public static String readChannel(File apkFile) throws IOException {
        final String result = readPackedValue(apkFile, "CHANNEL", 2054712097);
        return result;
    }

    static String readPackedValue(File apkFile, String key, int signatureBlockId) throws IOException {
        Map<String, String> map = readPackedMap(apkFile, signatureBlockId);
        // A value with no well-formed pair gives an empty map, which also yields null.
        return map != null && !map.isEmpty() ? map.get(key) : null;
    }

    public static Map<String, String> readPackedMap(File apkFile, int signatureBlockId) throws IOException {
        String value = readPackedString(apkFile, signatureBlockId);
        return parsePairs(value);
    }

    public static String readPackedString(File apkFile, int signatureBlockId) throws IOException {
        byte[] bytes = readPackedBytes(apkFile, signatureBlockId);
        return bytes != null && bytes.length != 0 ? new String(bytes, "UTF-8") : null;
    }

    public static byte[] readPackedBytes(File apkFile, int signatureBlockId) throws IOException {
        return readSignatureBlock(apkFile, signatureBlockId);
    }

    static byte[] readSignatureBlock(File apkFile, int signatureBlockId) throws IOException {
        byte[] result = null;
        ByteBuffer signatureBlockBuffer = WalleReader.readBlock(apkFile, signatureBlockId);
        if (signatureBlockBuffer != null) {
            // Block layout: the magic bytes, an int payload size, the payload, then an int that
            // must equal the size for the payload to be accepted.
            byte[] magicBytes = "Packer Ng Sig V2".getBytes("UTF-8");
            byte[] realMagicBytes = new byte[magicBytes.length];
            // A buffer shorter than these reads makes ByteBuffer throw BufferUnderflowException.
            signatureBlockBuffer.get(realMagicBytes);
            if (Arrays.equals(magicBytes, realMagicBytes)) {
                int size = signatureBlockBuffer.getInt();
                if (size > 0) {
                    byte[] bytes = new byte[size];
                    signatureBlockBuffer.get(bytes);
                    int crc = signatureBlockBuffer.getInt();
                    if (crc == size) {
                        result = bytes;
                    }
                }
            }
        }

        return result;
    }

    public static Map<String, String> parsePairs(String value) {
        Map<String, String> result = null;
        if (value != null && value.length() != 0) {
            result = new HashMap<>();
            // Pairs are split on one separator character, and key from value on another. For
            // example "a∘1∙b∘2" gives {a=1, b=2}. A piece with no value separator, or with two, is
            // skipped, and a repeated key keeps its last value.
            String[] line = value.split("\u2219");
            String[] pairs = line;
            int count = line.length;
            for (int i = 0; i < count; ++i) {
                String l = pairs[i];
                String[] kv = l.split("\u2218");
                if (kv.length == 2) {
                    result.put(kv[0], kv[1]);
                }
            }
        }
        return result;
    }

}
