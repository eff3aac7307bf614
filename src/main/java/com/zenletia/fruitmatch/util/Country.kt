/*
 * Fixed country singletons under a sealed interface, so a when over Country can be exhaustive.
 */
package com.zenletia.fruitmatch.util

sealed interface Country {
    object Indonesia : Country
    object Portugal : Country
    object Philippines : Country
    object Vietnam : Country
    object Turkey : Country
    object Malaysia : Country
}
