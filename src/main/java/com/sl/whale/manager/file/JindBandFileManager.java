/*
 * Lays out the feature's cache folder as subfolders: song, guide, resource, playinst, pats, pad,
 * and one named by the band file type, each created on demand by sub. Path helpers join a folder
 * with an id. Songs, resources and instrument packages are named by id alone, while guide and
 * pattern files take an id.type name. Delete helpers remove files or whole folders recursively
 * through deletePath. Of these subfolders, applyLimit trims only the song folder.
 */
package com.sl.whale.manager.file;

import java.io.File;

/**
 * Files of the "jing band" (music box) feature under one folder: songs, guide tracks, resources,
 * instrument packages ("playinst"), their patterns ("pats") and the pad sounds.
 */
public class JindBandFileManager extends DirectoryFileManager {
    /** Song folders are trimmed to this many. */
    private static final int SONG_CAPACITY = 20;

    /**
     * Created eagerly. lazyInstance and all three getters below return this same object.
     */
    public static final JindBandFileManager instance = new JindBandFileManager();
    public static final JindBandFileManager lazyInstance = instance;

    public static JindBandFileManager getInstance() {
        return instance;
    }

    public static JindBandFileManager getInstance30() {
        return instance;
    }

    public static JindBandFileManager getLazyInstance() {
        return instance;
    }

    /** "id.type", e.g. "42.mp3". */
    public static String formatFileName(String id, WhaleFileType type) {
        return formatName(id, type);
    }

    @Override
    public WhaleDirectoryType getDirectoryType() {
        return WhaleDirectoryType.DIRECTORY_TYPE_JIND_BAND;
    }

    /**
     * mkdirs failures are ignored; the File is returned even if the folder could not be made.
     */
    private File sub(String name) {
        File dir = new File(getDirectoryFile(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File getJindBandDirectory() {
        return sub(WhaleFileType.FILE_TYPE_JING_BAND.getAbbreviation());
    }

    // songs ---------------------------------------------------------------------------------------

    public File getSongDirectory() {
        return sub("song");
    }

    public String getSongFilePath(String songId) {
        // No type suffix is added, so the song id itself is the entry's name. That entry may be a
        // file or a folder, and deletePath removes either.
        return getSongDirectory().getAbsolutePath() + File.separator + songId;
    }

    public void deleteSong(String songId) {
        deletePath(getSongFilePath(songId));
    }

    /** Keeps the newest {@value #SONG_CAPACITY} songs; returns the song folder. */
    @Override
    public File applyLimit() {
        // Overrides the inherited trimming, which would act on the whole feature folder, so only
        // the song subfolder is limited. The inherited capacity of -1 plays no part here.
        File dir = getSongDirectory();
        File[] songs = dir.listFiles();
        // Example: 23 songs, sorted oldest first, lose the first 3, leaving the 20 newest by
        // modification time.
        if (songs != null && songs.length > SONG_CAPACITY) {
            java.util.Arrays.sort(songs, new java.util.Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });
            for (int i = 0; i < songs.length - SONG_CAPACITY; i++) {
                // Unlike the base version, this does not spare a .nomedia file.
                deletePath(songs[i].getAbsolutePath());
            }
        }
        return dir;
    }

    // guide tracks --------------------------------------------------------------------------------

    public File getGuideDirectory() {
        return sub("guide");
    }

    /** The guide folder, marked ".nomedia" so the guide tracks stay out of the music library. */
    public File ensureNoMedia() {
        File dir = getGuideDirectory();
        try {
            File marker = new File(dir, WhaleFileType.FILE_NO_MEDIA.getAbbreviation());
            if (!marker.exists()) {
                marker.createNewFile();
            }
        } catch (java.io.IOException ignored) {
            // still usable without the marker
        }
        return dir;
    }

    public String getGuideFilePath(String songId, WhaleFileType type) {
        // Unlike songs, guide files carry the type: the song id followed by the type's
        // abbreviation.
        return getGuideDirectory().getAbsolutePath() + File.separator + formatFileName(songId, type);
    }

    public void deleteGuide(String songId) {
        // Only the MP3 guide is deleted; a guide saved under another type stays.
        deletePath(getGuideFilePath(songId, WhaleFileType.FILE_TYPE_MP3));
    }

    // resources -----------------------------------------------------------------------------------

    public File getResourceDirectory() {
        return sub("resource");
    }

    public String getResourceFilePath(String resourceId) {
        return getResourceDirectory().getAbsolutePath() + File.separator + resourceId;
    }

    public void deleteResource(String resourceId) {
        deletePath(getResourceFilePath(resourceId));
    }

    // instrument packages and their patterns --------------------------------------------------------

    public File getPlayInstDirectory() {
        return sub("playinst");
    }

    public String getPlayInstFilePath(String playInstId) {
        return getPlayInstDirectory().getAbsolutePath() + File.separator + playInstId;
    }

    public void deletePlayInst(String playInstId) {
        deletePath(getPlayInstFilePath(playInstId));
    }

    public File getPatsDirectory() {
        return sub("pats");
    }

    public String getPatDirectory(String playInstId) {
        // Ends with a separator so getPatFilePath can append the file name directly. Each
        // instrument package gets its own pattern folder, but that folder is not created here,
        // unlike the ones made by sub.
        return getPatsDirectory().getAbsolutePath() + File.separator + playInstId + File.separator;
    }

    public String getPatFilePath(String playInstId, String patId) {
        return getPatDirectory(playInstId) + formatFileName(patId, WhaleFileType.FILE_TYPE_PATS);
    }

    public void deletePat(String playInstId, String patId) {
        deletePath(getPatFilePath(playInstId, patId));
    }

    // pad sounds ----------------------------------------------------------------------------------

    public File getPadDirectory() {
        return sub("pad");
    }

    public String getPadFilePath() {
        // The pad sounds have no per-file path; the whole folder is the unit.
        return getPadDirectory().getAbsolutePath();
    }

    public void clearPad() {
        // Deletes the pad folder and everything in it. The next getPadDirectory call recreates it
        // empty.
        deletePath(getPadFilePath());
    }
}
