package com.sl.whale.component.publisher.params

/**
 * Marks an int that is a publish step type (the key of a step's params in [ParamsStore]).
 * Source retention only, like [PublishBundleKey].
 */
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.TYPE)
@Retention(AnnotationRetention.SOURCE)
annotation class PublisherBundleType
