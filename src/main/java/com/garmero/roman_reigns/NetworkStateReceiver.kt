/*
 * Turns connectivity broadcasts into listener calls. On each broadcast, onReceive asks the
 * ConnectivityManager, fetched once at construction, for the active network. It then calls
 * onNetworkAvailable or onNetworkUnavailable on every listener, in the order they were added. No
 * listener is ever removed here.
 */
package com.garmero.roman_reigns

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * On each connectivity broadcast, tells every listener whether the device has a connected network.
 */
class NetworkStateReceiver(context: Context) : BroadcastReceiver() {

    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val listeners = mutableListOf<NetworkStateReceiverListener>()

    fun addListener(listener: NetworkStateReceiverListener) {
        // A listener added twice is called twice per broadcast.
        listeners.add(listener)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A null activeNetworkInfo counts as disconnected, because null == true is false.
        val connected = connectivityManager.activeNetworkInfo?.isConnected == true
        for (listener in listeners) {
            if (connected) listener.onNetworkAvailable() else listener.onNetworkUnavailable()
        }
    }

    interface NetworkStateReceiverListener {
        fun onNetworkAvailable()
        fun onNetworkUnavailable()
    }
}
