/*
 * Eagerly builds its only instance at class load; the private constructor prevents others.
 */
package com.sl.whale.videoengine.player;

/*全局单例类*/
public class PlayerController {
    private static PlayerController instance = new PlayerController();

    private PlayerController() {

    }

    WhaleVideoPlayer player;
}
