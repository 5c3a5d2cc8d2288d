/*
 * Each run pushes the player's current cache-ahead ratio to the shared proxy for the player's URL,
 * and does nothing without a proxy.
 */
package com.sl.whale.videoengine.player;

class ProgressRunnable implements Runnable {
    final BaseVideoPlayer player;

    ProgressRunnable(BaseVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (player.proxyServer != null) {
            player.proxyServer.setPercent(player.videoUrl, player.getProgressRatio());
        }
    }
}
