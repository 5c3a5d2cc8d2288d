package com.selvanix.music.skin;

import com.selvanix.music.skin.consumer.IAttrConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The skinnable view attributes: their ids, their names and the consumer that applies each.
 */
public final class AttrRegistry {
    public static final List<Integer> attrColorIds = new ArrayList<>();
    public static final List<String> attrNames = new ArrayList<>();
    public static final Map<String, IAttrConsumer> attrConsumers = new HashMap<>();

    private AttrRegistry() {
    }

    public static boolean isSupported(String attrName) {
        return attrConsumers.containsKey(attrName);
    }

    public static IAttrConsumer getConsumer(String attrName) {
        return attrConsumers.get(attrName);
    }
}
