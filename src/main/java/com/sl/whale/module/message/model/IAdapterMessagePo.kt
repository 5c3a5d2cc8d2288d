/*
 * Converts one MessagePO into a view model of implementer-chosen type T.
 */
package com.sl.whale.module.message.model

interface IAdapterMessagePo<T> {

    fun adapterMessagePo(data: MessagePO): T
}
