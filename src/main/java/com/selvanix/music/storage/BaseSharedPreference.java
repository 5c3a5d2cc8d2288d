package com.selvanix.music.storage;

/** A {@link BasePreference}. */
public abstract class BaseSharedPreference extends BasePreference {
}
