/*
 * Common base type for payloads that ParamsStore.putParam accepts.
 */
package com.sl.whale.component.publisher.params.payload

open class BaseParams {
}
