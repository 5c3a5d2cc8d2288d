/*
 * Every public method is synchronized on the instance, so memory and disk change together. Reads
 * fall back from memory to disk, and only String values are written to disk.
 */
package com.ali.music.cache;

import android.util.LruCache;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * A named two-level cache: objects in memory (LRU, bounded by count of entries derived from the memory
 * size), and string values also on disk under {@code dir/name}, bounded by the disk size.
 */
public class XMCache {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Memory is bounded by entry count, not bytes. For example, a memorySize of 1048576 gives
     * 1048576 / 4096 = 256 entries, and anything under 4096 still gives 1.
     */
    private static final int APPROX_ENTRY_BYTES = 4 * 1024;

    private final String name;
    private final long diskSize;
    private final File dir;
    private final LruCache<String, Object> memory;

    public XMCache(String name, int memorySize, int diskSize, String path) {
        this.name = name;
        this.diskSize = diskSize;
        // With no path, fileOf returns null and the cache works in memory only.
        this.dir = path == null ? null : new File(path);
        this.memory = new LruCache<>(Math.max(1, memorySize / APPROX_ENTRY_BYTES));
    }

    public String getName() {
        return name;
    }

    public synchronized Object get(String key) {
        Object value = memory.get(key);
        if (value != null) {
            return value;
        }
        File file = fileOf(key);
        if (file != null && file.isFile()) {
            try {
                String text = new String(Files.readAllBytes(file.toPath()), UTF8);
                // A value read from disk comes back as a String and is put into memory, so the
                // next get is served there; a read failure gives null.
                memory.put(key, text);
                return text;
            } catch (Exception ignored) {
                return null;
            }
        }
        return null;
    }

    public synchronized void put(String key, Object value) {
        if (key == null || value == null) {
            return;
        }
        memory.put(key, value);
        File file = fileOf(key);
        if (value instanceof String && file != null) {
            try {
                file.getParentFile().mkdirs();
                // The limit counts the files now in the directory plus the string's length in
                // chars. A value that does not fit keeps only its memory copy.
                if (usedDisk() + ((String) value).length() <= diskSize) {
                    Files.write(file.toPath(), ((String) value).getBytes(UTF8));
                }
            } catch (Exception ignored) {
                // the memory copy stays
            }
        }
    }

    public synchronized void remove(String key) {
        memory.remove(key);
        File file = fileOf(key);
        if (file != null) {
            file.delete();
        }
    }

    public synchronized void clear() {
        memory.evictAll();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private long usedDisk() {
        long total = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                total += f.length();
            }
        }
        return total;
    }

    private File fileOf(String key) {
        // The file name is the key's hash in hex, an underscore and the key's length: key ab has
        // hash 3105, so its file is c21_2.
        return dir == null || key == null ? null : new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.length());
    }
}
