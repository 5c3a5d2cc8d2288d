package com.sl.whale.common.view.indicator;

/** A title view that tells where its content (the text) lies, for indicators that wrap it. */
public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
