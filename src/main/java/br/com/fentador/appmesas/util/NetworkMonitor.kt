/*
 * Publishes whether the device is online as a StateFlow, seeded from the current active network
 * and then updated by the default-network callback.
 */
package br.com.fentador.appmesas.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Estado da conexao como StateFlow: true enquanto ha uma rede ativa conectada.
 */
class NetworkMonitor(context: Context) {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val connected = MutableStateFlow(temRedeAtiva())

    init {
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                connected.value = true
            }

            override fun onLost(network: Network) {
                // Rechecks instead of writing false, so losing one network while another active
                // network is connected keeps the value true.
                connected.value = temRedeAtiva()
            }
        })
    }

    fun isConnected(): StateFlow<Boolean> = connected

    @Suppress("DEPRECATION")
    private fun temRedeAtiva(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true
}
