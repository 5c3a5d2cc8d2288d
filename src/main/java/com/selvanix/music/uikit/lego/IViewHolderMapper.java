package com.selvanix.music.uikit.lego;

import java.util.Map;

/**
 * A table of view holder classes: by string id, and by the full name of the bean class they show.
 */
public interface IViewHolderMapper {
    Map<String, Class> idToVHMap();

    Map<String, Class> classToVHMap();
}
