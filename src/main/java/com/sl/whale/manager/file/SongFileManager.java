package com.sl.whale.manager.file;

/**
 * Downloaded song audio (original and accompaniment) by song id.
 */
public class SongFileManager extends DirectoryFileManager {
    private static final SongFileManager INSTANCE = new SongFileManager();

    public static SongFileManager getInstance() {
        return INSTANCE;
    }

    /** "id_type", e.g. "42_lrc". */
    @Override
    public String getFileName(String id, WhaleFileType type) {
        return id + "_" + type.getAbbreviation();
    }

    @Override
    public WhaleDirectoryType getDirectoryType() {
        return WhaleDirectoryType.DIRECTORY_TYPE_SONG;
    }
}
