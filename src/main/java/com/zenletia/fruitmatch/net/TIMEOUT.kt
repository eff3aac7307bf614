/*
 * Attaches connect, read and write times to a service method or accessor. Runtime retention lets
 * them be read by reflection.
 */
package com.zenletia.fruitmatch.net

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.RUNTIME)
@Target(
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER
)
annotation class TIMEOUT(
    val connectTime: Int,
    val readTime: Int,
    val writeTime: Int,
)
