package br.com.fentador.appmesas.data.source

import br.com.fentador.appmesas.App
import br.com.fentador.appmesas.data.local.entity.MesasCfgEntity
import br.com.fentador.appmesas.data.remote.RetrofitClient
import br.com.fentador.appmesas.util.SessionManager
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Seleciona a implementação de [SyncBackend] conforme a configuração
 * armazenada em MESAS_CFG (LOCAL_DB_* vs REST API).
 *
 * Cacheia a versão local até que [invalidate] seja chamado.
 */
object SyncBackendProvider {

    @Volatile private var cachedLocal: LocalFirebirdBackend? = null
    private val cloud: SyncBackend by lazy {
        CloudSyncBackend(RetrofitClient.getInstance(SessionManager(App.instance)))
    }
    private val mutex = Mutex()

    suspend fun current(): SyncBackend {
        cachedLocal?.let { return it }
        return mutex.withLock {
            // Check again under the lock, because another coroutine may have built the local
            // backend while this one waited.
            cachedLocal?.let { return it }
            val cfg = App.instance.database.mesasCfgDao().get()
            if (isLocalReady(cfg)) {
                LocalFirebirdBackend(cfg!!).also { cachedLocal = it }
            } else {
                // Cloud is never cached here, so each call keeps re-reading the config under the
                // lock until local becomes ready.
                cloud
            }
        }
    }

    /** Invalida e descarta o backend local em cache. */
    suspend fun invalidate() {
        mutex.withLock {
            cachedLocal?.invalidate()
            cachedLocal = null
        }
    }

    /**
     * Null cfg gives false; this is what makes the cfg!! above hold.
     */
    fun isLocalReady(cfg: MesasCfgEntity?): Boolean =
        cfg != null &&
        cfg.MODO_ONLINE == "N" &&
        !cfg.LOCAL_DB_HOST.isNullOrBlank() &&
        !cfg.LOCAL_DB_PATH.isNullOrBlank() &&
        !cfg.LOCAL_DB_PASSWORD.isNullOrBlank()
}
