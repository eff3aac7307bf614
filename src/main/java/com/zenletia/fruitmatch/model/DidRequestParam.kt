/*
 * Request body carrying a single did string.
 */
package com.zenletia.fruitmatch.model

data class DidRequestParam( val did: String, )
