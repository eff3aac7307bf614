/*
 * Mutable feedback body of text, email and image strings, each defaulting to empty.
 */
package com.zenletia.fruitmatch.model

data class FeedbackRequestParams(
    var content: String = "",
    var email: String = "",
    var images: List<String> = listOf(),
)
