package com.zenletia.fruitmatch.model

/**
 * Declares an empty class with no members or behavior.
 */
class WdConfigExternalSyntheticBackport0
