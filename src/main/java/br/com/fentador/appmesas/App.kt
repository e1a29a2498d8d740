package br.com.fentador.appmesas

import android.app.Application
import androidx.work.Configuration
import br.com.fentador.appmesas.data.local.AppDatabase
import br.com.fentador.appmesas.data.source.SyncBackendProvider
import br.com.fentador.appmesas.data.sync.SyncManager
import br.com.fentador.appmesas.util.NetworkMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class App : Application(), Configuration.Provider {

    lateinit var database: AppDatabase
        private set

    lateinit var networkMonitor: NetworkMonitor
        private set

    // Escopo de processo: sobrevive enquanto o app vive, usado para observar a config e o estado da rede.
    val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Order matters: database, networkMonitor and SyncManager are set up before the collectors
     * below, which call into them. The SupervisorJob scope keeps one failing collector from
     * cancelling the other.
     */
    override fun onCreate() {
        super.onCreate()
        // Set first so code reached from the rest of onCreate can already read App.instance.
        instance = this
        database = AppDatabase.getInstance(this)
        networkMonitor = NetworkMonitor(this)

        // Prepara a sincronizacao em segundo plano.
        SyncManager.initialize(this)

        // Quando a configuracao muda, informa ao SyncManager se o Firebird local esta pronto
        // (modo LOCAL) ou nao.
        database.mesasCfgDao().observe()
            .onEach { cfg -> SyncManager.isLocalMode = SyncBackendProvider.isLocalReady(cfg) }
            .launchIn(applicationScope)

        // Sincroniza assim que a internet volta. O drop(1) evita disparar no estado inicial.
        networkMonitor.isConnected()
            .drop(1)
            .filter { it }
            .onEach { SyncManager.syncNow(this) }
            .launchIn(applicationScope)
    }

    // WorkManager starts on demand from this configuration (no InitializationProvider is merged).
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    companion object {
        /**
         * Reading this before onCreate runs throws UninitializedPropertyAccessException.
         */
        lateinit var instance: App
            private set
    }
}
