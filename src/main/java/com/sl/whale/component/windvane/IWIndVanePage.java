package com.sl.whale.component.windvane;

/**
 * Windvane page interface.
 *
 */
public interface IWIndVanePage{

    /**
     * Get current page unique id.
     */
    String getPageID();
}
