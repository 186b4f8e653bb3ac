/*
 * Reports whether the device has a connected mobile or wifi network, choosing its check by API
 * level. From M on, a network must also be validated, while before M being connected is enough.
 */
package org.evnero.base.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

fun isOnline(context: Context): Boolean {
    val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // Only these two types count, so any other network type is skipped.
    val networks = arrayListOf(
            ConnectivityManager.TYPE_MOBILE,
            ConnectivityManager.TYPE_WIFI
    )

    // On M and later, any mobile or wifi network that is connected and validated is enough.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val allNetworks = connMgr.allNetworks
        for (network in allNetworks) {
            val connectivityInfo = connMgr.getNetworkInfo(network)
            if (connectivityInfo != null) {
                if (networks.contains(connectivityInfo.type)) {

                    val networkCapabilities = connMgr.getNetworkCapabilities(network)
                    // A null capabilities object makes the network not count, even when it is
                    // connected.
                    if (connectivityInfo.isConnected && networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) return true
                }
            }
        }
        return false
    } else {
        val networkInfos = connMgr.allNetworkInfo
        networkInfos?.let {
            return (it.filterNotNull()
                    .filter { networks.contains(it.type) }
                    .any { it.isConnected })
        }

        return false
    }
}
