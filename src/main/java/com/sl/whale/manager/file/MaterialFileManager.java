/*
 * Gives one shared manager whose only change to DirectoryFileManager is choosing the material
 * directory type.
 */
package com.sl.whale.manager.file;

/**
 * Downloaded materials (backgrounds, effects), by material id.
 */
public class MaterialFileManager extends DirectoryFileManager {
    private static final MaterialFileManager INSTANCE = new MaterialFileManager();

    public static MaterialFileManager getInstance() {
        return INSTANCE;
    }

    /**
     * File names are not overridden here, so the naming inherited from DirectoryFileManager
     * applies.
     */
    @Override
    public WhaleDirectoryType getDirectoryType() {
        return WhaleDirectoryType.DIRECTORY_TYPE_MATERIAL;
    }
}
