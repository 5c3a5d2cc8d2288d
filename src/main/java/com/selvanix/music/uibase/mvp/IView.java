package com.selvanix.music.uibase.mvp;

/** The view side of a presenter. */
public interface IView {
}
