package com.sl.whale.manager.file;

/**
 * Downloaded resource packages, by resource id.
 */
public class ResourceFileManager extends DirectoryFileManager {
    private static final ResourceFileManager INSTANCE = new ResourceFileManager();

    public static ResourceFileManager getInstance() {
        return INSTANCE;
    }

    /** The same manager (older callers reach it under this name). */
    public static ResourceFileManager registerDirectory() {
        return INSTANCE;
    }

    /** The path of one resource file (same as {@link #getFilePath}). */
    public String getResourcePath(String resourceId, WhaleFileType type) {
        return getFilePath(resourceId, type);
    }

    @Override
    public WhaleDirectoryType getDirectoryType() {
        return WhaleDirectoryType.DIRECTORY_TYPE_RESOURCE;
    }
}
