/*
 * Player implementations with an integer value; Whale, value 1, is the only entry.
 */
package com.sl.whale.component.player

enum class PlayerType constructor(val value: Int) {
    Whale(1);
}
