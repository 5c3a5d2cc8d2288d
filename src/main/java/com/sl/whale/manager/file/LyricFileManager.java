package com.sl.whale.manager.file;

/**
 * Lyric files ("id.lrc") of songs.
 */
public class LyricFileManager extends DirectoryFileManager {
    private static final LyricFileManager INSTANCE = new LyricFileManager();

    public static LyricFileManager getInstance() {
        return INSTANCE;
    }

    /** The lyric folder (where downloads of lyrics go). */
    public java.io.File getLibraryFile() {
        return getDirectoryFile();
    }

    /** The same manager (older callers reach it under this name). */
    public static LyricFileManager registerDirectory() {
        return INSTANCE;
    }

    /** "id_type", e.g. "42_lrc". */
    @Override
    public String getFileName(String id, WhaleFileType type) {
        return id + "_" + type.getAbbreviation();
    }

    @Override
    public WhaleDirectoryType getDirectoryType() {
        return WhaleDirectoryType.DIRECTORY_TYPE_LYRIC;
    }
}
