package com.selvanix.music.uikit.lego;

/**
 * The Lego adapter under the name some lists use.
 */
public class LegoRecyclerAdapter extends LegoAdapter {
}
