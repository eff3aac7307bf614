/*
 * Carries a payee's name, tax ID and account, each with its type.
 */
package com.zenletia.fruitmatch.model

data class PixEditModel(
    val name : String,
    val taxIdType  : String,
    val taxId : String,
    val accountType : String,
    val account : String,
)
