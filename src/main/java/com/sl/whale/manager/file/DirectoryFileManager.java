package com.sl.whale.manager.file;

import com.sl.whale.manager.WhaleFileManager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A file manager for one folder under the app's cache folder: names files "id.type", builds their
 * paths, deletes them, keeps at most {@link #getCapacity()} files (when set) and can mark the folder
 * with ".nomedia" so media scanners skip it.
 */
public abstract class DirectoryFileManager {

    /** The folder's type; its abbreviation is the folder name. */
    public abstract WhaleDirectoryType getDirectoryType();

    /** How many files the folder keeps; -1 for no limit. */
    public int getCapacity() {
        return -1;
    }

    /** The folder's root: the shared cache folder. */
    protected File getRootDirectory() {
        return WhaleFileManager.Companion.getCACHE_DICTIONARY();
    }

    public File getDirectoryFile() {
        File dir = new File(getRootDirectory(), getDirectoryType().getAbbreviation());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public String getDirectoryPath() {
        return getDirectoryFile().getAbsolutePath();
    }

    public String getFileName(String id, WhaleFileType type) {
        return formatName(id, type);
    }

    public String getFilePath(String id, WhaleFileType type) {
        return getDirectoryPath() + File.separator + getFileName(id, type);
    }

    public boolean deleteFile(String id, WhaleFileType type) {
        return deletePath(getFilePath(id, type));
    }

    /** Removes the oldest files beyond the capacity; returns the folder. */
    public File applyLimit() {
        File dir = getDirectoryFile();
        int capacity = getCapacity();
        File[] files = dir.listFiles();
        if (capacity >= 0 && files != null && files.length > capacity) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });
            for (int i = 0; i < files.length - capacity; i++) {
                if (!files[i].getName().equals(WhaleFileType.FILE_NO_MEDIA.getAbbreviation())) {
                    deletePath(files[i].getAbsolutePath());
                }
            }
        }
        return dir;
    }

    /** Writes the ".nomedia" marker into the folder. */
    public void createNoMediaFile() {
        File marker = new File(getDirectoryFile(), WhaleFileType.FILE_NO_MEDIA.getAbbreviation());
        try {
            if (!marker.exists()) {
                marker.createNewFile();
            }
        } catch (IOException ignored) {
            // the folder stays visible to scanners
        }
    }

    static String formatName(String id, WhaleFileType type) {
        return id + "." + type.getAbbreviation();
    }

    /** Deletes a file or a whole folder. */
    static boolean deletePath(String path) {
        return path != null && deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
