package com.selvanix.music.common.service.orange;

import java.util.Map;

/** Listens to one remote-config group. */
public abstract class ConfigEntity {
    public abstract String getGroupName();

    /** The group's values changed (or were loaded); force marks a full reload. */
    public abstract void onConfigUpdate(String namespace, boolean force, Map<String, String> configs);
}
