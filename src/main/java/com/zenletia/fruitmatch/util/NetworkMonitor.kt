package com.zenletia.fruitmatch.util

import kotlinx.coroutines.flow.Flow

/**
 * Utility for reporting app connectivity status
 */
interface NetworkMonitor {

    /**
     * Returns whether the app is currently connected to the network
     */
    val isOnline: Flow<Boolean>
}
