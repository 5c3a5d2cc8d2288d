/*
 * Defines one initialization step that runs through a single, parameterless call.
 */
package com.alibaba.xlab.library.xim.init

interface IXIMInitTask {
    fun run()
}
