/*
 * A thread that, once started, calls stop on the player it was given.
 */
package com.sl.whale.videoengine.player;

class CommonVideoPlayer$1 extends Thread {
   final CommonVideoPlayer player;

   CommonVideoPlayer$1(CommonVideoPlayer player) {
      this.player = player;
   }

   public void run() {
      this.player.stop();
   }
}
