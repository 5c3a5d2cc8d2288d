/*
 * Value pairing an integer error type with a message; toString prints both.
 */
package com.gallavik.muse.library.mediaplayer

class AmMuseError(
        val type: Int,
        val message: String) {

    override fun toString(): String {
        return "AmMuseError(type=$type, message='$message')"
    }
}
