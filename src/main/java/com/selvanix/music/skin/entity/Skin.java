package com.selvanix.music.skin.entity;

/**
 * A skin: the official default, a color skin (custom or preset color), a resource skin (a skin
 * package shipped in the assets or downloaded to a file) or the night mode.
 */
public class Skin {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_CUSTOM_COLOR = 1;
    public static final int TYPE_PRESET_COLOR = 2;
    public static final int TYPE_INTERNAL_RESOURCE = 3;
    /** A downloaded resource skin with its own (special) icon style. */
    public static final int TYPE_SPECIAL = 4;
    public static final int TYPE_EXTERNAL_RESOURCE = 5;
    public static final int TYPE_NIGHT_MODE = 6;

    public static final int OFFICIAL_COLOR = 0xFFFF5F00;

    public String id;
    public String name;
    public int type;
    public int color;
    public boolean isTopbarWhite;
    /** File name of the skin package in the assets' "skin" folder. */
    public String fileName;
    /** Path of the skin package on the device. */
    public String filePath;
    private boolean resourcePresetColor;

    public static Skin buildOfficialWhiteSkin() {
        Skin skin = new Skin();
        skin.id = "official_white";
        skin.name = "official_white";
        skin.type = TYPE_DEFAULT;
        skin.color = OFFICIAL_COLOR;
        skin.isTopbarWhite = true;
        return skin;
    }

    public static Skin copySkin(Skin other) {
        if (other == null) {
            return null;
        }
        Skin skin = new Skin();
        skin.id = other.id;
        skin.name = other.name;
        skin.type = other.type;
        skin.color = other.color;
        skin.isTopbarWhite = other.isTopbarWhite;
        skin.fileName = other.fileName;
        skin.filePath = other.filePath;
        skin.resourcePresetColor = other.resourcePresetColor;
        return skin;
    }

    public boolean isDefaultSkin() {
        return type == TYPE_DEFAULT;
    }

    public boolean isCustomColorSkin() {
        return type == TYPE_CUSTOM_COLOR;
    }

    public boolean isPresetColorSkin() {
        return type == TYPE_PRESET_COLOR;
    }

    public boolean isInternalResourceSkin() {
        return type == TYPE_INTERNAL_RESOURCE;
    }

    public boolean isExternalResourceSkin() {
        return type == TYPE_EXTERNAL_RESOURCE || type == TYPE_SPECIAL;
    }

    public boolean isNightModeSkin() {
        return type == TYPE_NIGHT_MODE;
    }

    /**
     * Skins on a white page background: the default and the color skins.
     */
    public boolean isWhiteBgSkin() {
        return isDefaultSkin() || isCustomColorSkin() || isPresetColorSkin();
    }

    public boolean isResourcePresetColor() {
        return resourcePresetColor;
    }

    public void setResourcePresetColor(boolean resourcePresetColor) {
        this.resourcePresetColor = resourcePresetColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Skin)) {
            return false;
        }
        Skin other = (Skin) o;
        return type == other.type && color == other.color
                && (id == null ? other.id == null : id.equals(other.id))
                && (filePath == null ? other.filePath == null : filePath.equals(other.filePath));
    }

    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + color;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (filePath != null ? filePath.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Skin{id=" + id + ", name=" + name + ", type=" + type + ", color=#" + Integer.toHexString(color)
                + ", file=" + filePath + "}";
    }
}
