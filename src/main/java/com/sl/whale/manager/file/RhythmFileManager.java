/*
 * Gives one shared manager for rhythm files, naming each from the song id and the file type's
 * abbreviation.
 */
package com.sl.whale.manager.file;

/**
 * Rhythm (beat) files of songs, by song id.
 */
public class RhythmFileManager extends DirectoryFileManager {
    private static final RhythmFileManager INSTANCE = new RhythmFileManager();

    public static RhythmFileManager getInstance() {
        return INSTANCE;
    }

    /** "id_type", e.g. "42_lrc". */
    @Override
    public String getFileName(String id, WhaleFileType type) {
        return id + "_" + type.getAbbreviation();
    }

    @Override
    public WhaleDirectoryType getDirectoryType() {
        // This constant selects the folder, so changing it moves where every rhythm file path
        // points.
        return WhaleDirectoryType.DIRECTORY_TYPE_RHYTHM_FILE;
    }
}
