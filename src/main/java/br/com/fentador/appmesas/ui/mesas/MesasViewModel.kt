package br.com.fentador.appmesas.ui.mesas

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.fentador.appmesas.data.local.entity.MesaEntity
import br.com.fentador.appmesas.data.repository.CfgRepository
import br.com.fentador.appmesas.data.repository.MesaRepository
import br.com.fentador.appmesas.data.source.SyncBackendProvider
import br.com.fentador.appmesas.util.NetworkMonitor
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class MesasViewModel(
    private val mesaRepository: MesaRepository,
    private val cfgRepository: CfgRepository,
    private val networkMonitor: NetworkMonitor
) : ViewModel() {

    /** Se true, refreshMesas já foi chamado; a partir daí as mesas observadas são publicadas. @Volatile para visibilidade entre threads. */
    @Volatile
    private var firstRefreshDone = false

    private var refreshJob: Job? = null

    private val _mesas = MutableLiveData<List<MesaEntity>>()
    val mesas: LiveData<List<MesaEntity>> = _mesas

    /** Contagem de pendentes do repositório. */
    private val _pendentes = MutableLiveData(0)
    val pendentes: LiveData<Int> = _pendentes

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    /** true quando o backend local está configurado (Cfg). */
    private val _modoLocalConfigurado = MutableLiveData(false)
    val modoLocalConfigurado: LiveData<Boolean> = _modoLocalConfigurado

    init {
        viewModelScope.launch {
            // Observa mesas do repositório (catch para qualquer falha do Flow evitar crash)
            try {
                // Emissions before the first refresh are dropped, not buffered.
                mesaRepository.getMesas().collectLatest { list ->
                    if (firstRefreshDone) _mesas.postValue(list)
                }
            } catch (_: Exception) {
                // A failed stream shows an empty list, but only once the screen has been
                // refreshed.
                if (firstRefreshDone) _mesas.postValue(emptyList())
            }
        }
        viewModelScope.launch {
            // Contagem de pendentes, publicada só quando muda
            try {
                mesaRepository.countPendentes().distinctUntilChanged().collectLatest { count ->
                    _pendentes.postValue(count)
                }
            } catch (_: Exception) {
                // If the count stream fails, the UI shows zero pending.
                _pendentes.postValue(0)
            }
        }
        viewModelScope.launch {
            // Config local → modo; distinctUntilChanged só publica quando o estado muda
            cfgRepository.observeLocal()
                .map { SyncBackendProvider.isLocalReady(it) }
                .distinctUntilChanged()
                .collectLatest { _modoLocalConfigurado.postValue(it) }
        }
    }

    fun refreshMesas() {
        // Offline with no local backend configured: skip the remote refresh and publish only the
        // cached tables, then stop the swipe spinner. The running refresh job is left as is.
        if (_modoLocalConfigurado.value != true && !networkMonitor.isConnected().value) {
            viewModelScope.launch {
                firstRefreshDone = true
                try {
                    _mesas.postValue(mesaRepository.getMesas().first())
                } catch (_: Exception) {
                    _mesas.postValue(emptyList())
                }
                _loading.postValue(false)
            }
            return
        }
        // Only one refresh runs at a time. A newer call cancels the older one.
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            _loading.postValue(true)
            try {
                mesaRepository.refreshMesas()
            } catch (_: Exception) {
                // Falha na atualização é ignorada; segue com os dados locais.
            }
            // A job cancelled by a newer refresh stops here and leaves the UI to that one.
            ensureActive()
            // Set only after the refresh attempt, so the init collector never publishes the
            // pre-refresh list. From here on, every repository emission reaches the UI.
            firstRefreshDone = true
            try {
                _mesas.postValue(mesaRepository.getMesas().first())
            } catch (_: Exception) {
                _mesas.postValue(emptyList())
            }
            // Always reached in a job that is not cancelled, because both steps above swallow
            // their exceptions and a cancelled one stopped at ensureActive.
            _loading.postValue(false)
        }
    }
}
