/*
 * Stores each entry as plain files named after its key in one folder, with no journal: the file
 * system itself is the index. get checks that every value file of a key exists and touches their
 * modification times, which trimToSize later sorts by. Writers get an Editor that fills temporary
 * files, and commit renames them over the live ones under the cache lock, then trims. Size and
 * trimming count every non-.tmp file in the folder, so edits in progress are not counted.
 */
package com.sl.whale.data.api.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A bounded cache of files in one folder. Each entry has {@code valueCount} values stored as
 * {@code key.0}, {@code key.1}, …; an edit writes {@code key.N.tmp} files that {@link Editor#commit()}
 * puts in place. When the folder grows past {@code maxSize}, the least recently used entries are removed.
 */
public final class DiskLruCache {
    private final File directory;
    private final int appVersion;
    private final int valueCount;
    private final long maxSize;

    private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Rejects a non-positive maxSize or valueCount with IllegalArgumentException and throws
     * IOException when the folder cannot be created. No existing files are read or checked here.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (valueCount <= 0) {
            throw new IllegalArgumentException("valueCount <= 0");
        }
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new DiskLruCache(directory, appVersion, valueCount, maxSize);
    }

    public File getDirectory() {
        return directory;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public long getMaxSize() {
        return maxSize;
    }

    /** The entry's snapshot, or null when it has no complete set of values. */
    public synchronized Snapshot get(String key) throws IOException {
        File[] files = new File[valueCount];
        // Reading an entry counts as use. All its files get the same current time, which moves
        // them to the back of trimToSize's oldest-first order.
        long now = System.currentTimeMillis();
        for (int i = 0; i < valueCount; i++) {
            files[i] = valueFile(key, i);
            // Any missing value means a partial entry and yields null; for example, key.1 is
            // absent when valueCount is 2. Files are touched only after all of them are found.
            if (!files[i].isFile()) {
                return null;
            }
        }
        for (File f : files) {
            f.setLastModified(now);
        }
        return new Snapshot(key, files);
    }

    public synchronized Editor edit(String key) throws IOException {
        // Recreates the folder in case it was removed after open, since Editor writes straight
        // into it.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new Editor(key);
    }

    public synchronized boolean remove(String key) {
        boolean removed = false;
        for (int i = 0; i < valueCount; i++) {
            // Uses |= so every value file is attempted even after one fails. Returns true if at
            // least one was deleted.
            removed |= valueFile(key, i).delete();
        }
        return removed;
    }

    /** Bytes used by the cached values. */
    public synchronized long size() {
        long total = 0;
        for (File f : valueFiles()) {
            total += f.length();
        }
        return total;
    }

    /**
     * Only trims, since there are no buffered writes to push out.
     */
    public synchronized void flush() {
        trimToSize();
    }

    public synchronized void delete() {
        // Deletes every file in the folder, including .tmp files of open edits. The folder itself
        // stays, and the object remains usable.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private List<File> valueFiles() {
        List<File> out = new ArrayList<>();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                // .tmp files belong to edits that are not yet committed, so they are left out of
                // size and trimming.
                if (f.isFile() && !f.getName().endsWith(".tmp")) {
                    out.add(f);
                }
            }
        }
        return out;
    }

    private void trimToSize() {
        List<File> files = valueFiles();
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Example: with maxSize 100 and files of 60, 50 and 30 bytes (oldest first), the total is
        // 140. Only the 60-byte file is deleted, leaving 80.
        if (total <= maxSize) {
            return;
        }
        File[] sorted = files.toArray(new File[0]);
        Arrays.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Sorts oldest modification time first. Because get() refreshes the times, this
                // order approximates least recently used.
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Eviction works per file, not per entry, so an entry can lose some of its values. get()
        // then reports that entry as absent.
        for (File f : sorted) {
            if (total <= maxSize) {
                break;
            }
            total -= f.length();
            f.delete();
        }
    }

    private File valueFile(String key, int index) {
        return new File(directory, key + "." + index);
    }

    /** The values of one entry at the time it was read. */
    public final class Snapshot {
        private final String key;
        private final File[] files;

        Snapshot(String key, File[] files) {
            this.key = key;
            this.files = files;
        }

        public String getKey() {
            return key;
        }

        public InputStream getInputStream(int index) throws IOException {
            // Each call opens a new stream that the caller must close. If the entry was evicted or
            // replaced in the meantime, opening may fail or show the new contents.
            return new FileInputStream(files[index]);
        }

        public long getLength(int index) {
            return files[index].length();
        }

        public File getFile(int index) {
            return files[index];
        }
    }

    /** Writes the values of one entry; nothing is visible before {@link #commit()}. */
    public final class Editor {
        private final String key;
        private final File[] tmpFiles;

        Editor(String key) {
            this.key = key;
            // Builds paths only. No file is created until newOutputStream is called for that
            // index.
            this.tmpFiles = new File[valueCount];
            for (int i = 0; i < valueCount; i++) {
                tmpFiles[i] = new File(directory, key + "." + i + ".tmp");
            }
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return new FileOutputStream(tmpFiles[index]);
        }

        public void commit() throws IOException {
            // Locks the cache so the renames and trimming don't interleave with get, remove or
            // another commit.
            synchronized (DiskLruCache.this) {
                for (int i = 0; i < valueCount; i++) {
                    File target = valueFile(key, i);
                    // A value not rewritten in this edit keeps its current file. A value with
                    // neither a new temp file nor an existing file fails the commit.
                    if (tmpFiles[i].exists()) {
                        // The old file is deleted first because renameTo does not reliably replace
                        // an existing target.
                        target.delete();
                        if (!tmpFiles[i].renameTo(target)) {
                            throw new IOException("cannot commit " + target);
                        }
                    } else if (!target.exists()) {
                        // Discards the temp files of all indices. Values renamed earlier in this
                        // loop stay committed, while the rest are dropped.
                        abort();
                        throw new IOException("value " + i + " of " + key + " was not written");
                    }
                }
                // The newly committed files carry recent modification times, so they are among the
                // last to be evicted.
                trimToSize();
            }
        }

        public void abort() {
            for (File f : tmpFiles) {
                f.delete();
            }
        }
    }
}
