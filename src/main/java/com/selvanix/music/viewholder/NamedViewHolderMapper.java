package com.selvanix.music.viewholder;

import com.selvanix.music.uikit.lego.IViewHolderMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * A view holder table written as class names: each holder class is looked up when the table is
 * read, and entries whose class is not in this build are left out.
 */
abstract class NamedViewHolderMapper implements IViewHolderMapper {

    /** Pairs of (id, holder class name). */
    protected abstract String[][] idEntries();

    /** Pairs of (bean class name, holder class name). */
    protected abstract String[][] beanEntries();

    @Override
    public Map<String, Class> idToVHMap() {
        return resolve(idEntries());
    }

    @Override
    public Map<String, Class> classToVHMap() {
        return resolve(beanEntries());
    }

    private static Map<String, Class> resolve(String[][] entries) {
        Map<String, Class> map = new HashMap<>();
        for (String[] entry : entries) {
            try {
                map.put(entry[0], Class.forName(entry[1]));
            } catch (ClassNotFoundException ignored) {
                // That holder is not part of this build.
            }
        }
        return map;
    }
}
