package com.sl.whale.manager.file;

/**
 * MIDI pitch data (JSON) of songs, by song id.
 */
public class MidiJsonFileManager extends DirectoryFileManager {
    private static final MidiJsonFileManager INSTANCE = new MidiJsonFileManager();

    public static MidiJsonFileManager getInstance() {
        return INSTANCE;
    }

    /** "id_type", e.g. "42_lrc". */
    @Override
    public String getFileName(String id, WhaleFileType type) {
        return id + "_" + type.getAbbreviation();
    }

    @Override
    public WhaleDirectoryType getDirectoryType() {
        return WhaleDirectoryType.DIRECTORY_TYPE_MIDI;
    }
}
