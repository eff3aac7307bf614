/*
 * Publishes online state as a cold Flow built from ConnectivityManager network callbacks. Each
 * collector registers its own callback, gets the current state first, then true when a network
 * becomes available and, on each loss, whether any tracked network remains; awaitClose unregisters
 * the callback when collection ends. The limited flag lives on the object, so it throttles
 * availability emissions across all collectors at once. The flow runs on Dispatchers.IO and is
 * conflated, so a slow collector sees only the latest value.
 */
package com.zenletia.fruitmatch.util

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Trace
import androidx.core.content.ContextCompat
import com.zenletia.fruitmatch.appContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flowOn

/**
 * An implementation of [NetworkMonitor] backed by [ConnectivityManager]
 */
object ConnectivityManagerNetworkMonitor : NetworkMonitor {

    // While set, onAvailable sends nothing; cleared 2 seconds after an onAvailable that sent
    var limited = false

    override val isOnline: Flow<Boolean> = callbackFlow {
        Trace.beginSection("NetworkMonitor.callbackFlow")
        try {
            // Without the service the flow sends false once and closes, so collectors complete
            // instead of waiting forever.
            val connectivityManager = ContextCompat.getSystemService(appContext, ConnectivityManager::class.java)
                ?: run {
                    channel.trySend(false)
                    channel.close()
                    return@callbackFlow
                }
            val callback = object : ConnectivityManager.NetworkCallback() {

                // Networks this callback has seen become available, so onLost can tell whether
                // another one remains; the set ignores duplicates.
                private val networks: MutableSet<Network> = LinkedHashSet()

                override fun onAvailable(network: Network) {
                    // Every network is recorded; only the first onAvailable in a 2-second window
                    // emits.
                    networks += network
                    // Example: two networks arrive 0.5 s apart; the first sends true and sets
                    // limited, the second is only recorded, and limited clears 2 s after the
                    // first.
                    if (!limited) {
                        limited = true
                        MainScope().launch {
                            delay(2000)
                            limited = false
                        }
                        channel.trySend(true)
                    }
                }

                override fun onLost(network: Network) {
                    networks -= network
                    // Example: with Wi-Fi and mobile tracked, losing Wi-Fi sends true; losing
                    // mobile afterwards sends false.
                    channel.trySend(networks.isNotEmpty())
                }
            }
            Trace.beginSection("NetworkMonitor.registerNetworkCallback")
            try {
                connectivityManager.registerNetworkCallback(
                    NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .build(),
                    callback
                )
            } finally {
                Trace.endSection()
            }
            // Sent after registering, so a collector gets a value even if no callback ever fires.
            channel.trySend(connectivityManager.isCurrentlyConnected())
            awaitClose {
                connectivityManager.unregisterNetworkCallback(callback)
            }
        } finally {
            // Closes the outer trace section on every path, including the early return.
            Trace.endSection()
        }
    }
        .flowOn(Dispatchers.IO)
        .conflate()

    /**
     * @return true if the active network currently has internet capability
     */
    @Suppress("DEPRECATION")
    private fun ConnectivityManager.isCurrentlyConnected() = when {
        // On API 23 and above the active network's capabilities are checked, below that the
        // NetworkInfo state; a null anywhere in the chain yields false.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ->
            activeNetwork
                ?.let(::getNetworkCapabilities)
                ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

        else -> activeNetworkInfo?.isConnected
    } ?: false
}
