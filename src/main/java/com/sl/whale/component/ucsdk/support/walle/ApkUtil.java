package com.sl.whale.component.ucsdk.support.walle;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the APK Signing Block (APK signature scheme v2): the block that sits right before the
 * ZIP central directory, and the ID-value pairs it holds (channel payloads live there).
 */
final class ApkUtil {

    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final int APK_SIG_BLOCK_MIN_SIZE = 32;
    private static final int ZIP_EOCD_REC_MIN_SIZE = 22;
    private static final int ZIP_EOCD_REC_SIG = 0x06054b50;
    private static final int ZIP_EOCD_CENTRAL_DIR_OFFSET_FIELD_OFFSET = 16;
    private static final int ZIP_EOCD_COMMENT_LENGTH_FIELD_OFFSET = 20;
    private static final int UINT16_MAX_VALUE = 0xffff;

    private ApkUtil() {
    }

    /**
     * The signing block of the APK (its content between the size fields, without them and the
     * magic) with its offset in the file.
     *
     * @throws IOException when the file is no ZIP or has no signing block
     */
    static Pair2<ByteBuffer, Long> findApkSigningBlock(FileChannel channel) throws IOException {
        long centralDirOffset = findCentralDirStartOffset(channel);
        if (centralDirOffset < APK_SIG_BLOCK_MIN_SIZE) {
            throw new IOException("no APK Signing Block: central directory at " + centralDirOffset);
        }
        // the footer: size of block (8), magic (16)
        ByteBuffer footer = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        channel.position(centralDirOffset - footer.capacity());
        readFully(channel, footer);
        if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
            throw new IOException("no APK Signing Block before the central directory");
        }
        long sizeInFooter = footer.getLong(0);
        if (sizeInFooter < footer.capacity() || sizeInFooter > Integer.MAX_VALUE - 8) {
            throw new IOException("APK Signing Block size out of range: " + sizeInFooter);
        }
        int totalSize = (int) (sizeInFooter + 8);
        long blockOffset = centralDirOffset - totalSize;
        if (blockOffset < 0) {
            throw new IOException("APK Signing Block offset out of range: " + blockOffset);
        }
        ByteBuffer block = ByteBuffer.allocate(totalSize).order(ByteOrder.LITTLE_ENDIAN);
        channel.position(blockOffset);
        readFully(channel, block);
        long sizeInHeader = block.getLong(0);
        if (sizeInHeader != sizeInFooter) {
            throw new IOException("APK Signing Block sizes differ: " + sizeInHeader + " vs " + sizeInFooter);
        }
        // the pairs lie between the header size field and the footer
        block.position(8);
        block.limit(totalSize - 24);
        ByteBuffer pairs = block.slice().order(ByteOrder.LITTLE_ENDIAN);
        return Pair2.of(pairs, blockOffset);
    }

    /** The ID-value pairs of a signing block, in file order. */
    static Map<Integer, ByteBuffer> findIdValues(ByteBuffer pairs) throws IOException {
        Map<Integer, ByteBuffer> result = new LinkedHashMap<>();
        ByteBuffer buffer = pairs.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        buffer.rewind();
        while (buffer.remaining() >= 8) {
            long length = buffer.getLong();
            if (length < 4 || length > buffer.remaining()) {
                throw new IOException("APK Signing Block pair length out of range: " + length);
            }
            int id = buffer.getInt();
            int valueLength = (int) (length - 4);
            ByteBuffer value = buffer.slice();
            value.limit(valueLength);
            result.put(id, value.order(ByteOrder.LITTLE_ENDIAN));
            buffer.position(buffer.position() + valueLength);
        }
        return result;
    }

    private static long findCentralDirStartOffset(FileChannel channel) throws IOException {
        long fileSize = channel.size();
        if (fileSize < ZIP_EOCD_REC_MIN_SIZE) {
            throw new IOException("file too small for a ZIP: " + fileSize);
        }
        int maxCommentSize = (int) Math.min(fileSize - ZIP_EOCD_REC_MIN_SIZE, UINT16_MAX_VALUE);
        ByteBuffer tail = ByteBuffer.allocate(maxCommentSize + ZIP_EOCD_REC_MIN_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        long tailStart = fileSize - tail.capacity();
        channel.position(tailStart);
        readFully(channel, tail);
        // the end of central directory record: search backwards for its signature whose comment
        // length fits the bytes after it
        for (int comment = 0; comment <= maxCommentSize; comment++) {
            int eocd = tail.capacity() - ZIP_EOCD_REC_MIN_SIZE - comment;
            if (tail.getInt(eocd) == ZIP_EOCD_REC_SIG
                    && (tail.getShort(eocd + ZIP_EOCD_COMMENT_LENGTH_FIELD_OFFSET) & 0xffff) == comment) {
                return tail.getInt(eocd + ZIP_EOCD_CENTRAL_DIR_OFFSET_FIELD_OFFSET) & 0xffffffffL;
            }
        }
        throw new IOException("no ZIP end of central directory record");
    }

    private static void readFully(FileChannel channel, ByteBuffer buffer) throws IOException {
        buffer.clear();
        while (buffer.hasRemaining()) {
            if (channel.read(buffer) < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        buffer.flip();
    }
}
