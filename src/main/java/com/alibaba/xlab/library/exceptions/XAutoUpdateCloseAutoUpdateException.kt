/*
 * A Throwable with no fields or message, identified only by its type.
 */
package com.alibaba.xlab.library.exceptions

class XAutoUpdateCloseAutoUpdateException : Throwable()
