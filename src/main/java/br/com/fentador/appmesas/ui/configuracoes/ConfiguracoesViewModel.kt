package br.com.fentador.appmesas.ui.configuracoes

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.fentador.appmesas.data.firebird.FirebirdConnector
import br.com.fentador.appmesas.data.local.entity.MesasCfgEntity
import br.com.fentador.appmesas.data.repository.CfgRepository
import br.com.fentador.appmesas.data.source.SyncBackendProvider
import br.com.fentador.appmesas.print.PrintManager
import br.com.fentador.appmesas.util.ComandaPrefs
import br.com.fentador.appmesas.util.ImprimirComanda
import br.com.fentador.appmesas.util.PrinterPrefs
import br.com.fentador.appmesas.util.StartupPrefs
import br.com.fentador.appmesas.util.TelaInicial
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

/**
 * ViewModel da tela Configurações.
 *
 * Estado:
 *  - [cfg]: entidade Room de MESAS_CFG (single row id=1).
 *  - [loading]: true durante fetch/save.
 *  - [event]: mensagens (sucesso/erro).
 */
class ConfiguracoesViewModel(
    private val cfgRepository: CfgRepository
) : ViewModel() {

    private val _cfg = MutableLiveData<MesasCfgEntity?>()
    val cfg: LiveData<MesasCfgEntity?> = _cfg

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    private val _event = MutableLiveData<String?>()
    val event: LiveData<String?> = _event

    /** Sinaliza que a config foi salva com sucesso. */
    private val _saved = MutableLiveData(false)
    val saved: LiveData<Boolean> = _saved

    /** Estado do test de conexão Firebird. */
    private val _testState = MutableLiveData<TestState>(TestState.Idle)
    val testState: LiveData<TestState> = _testState

    init {
        viewModelScope.launch {
            cfgRepository.observeLocal().collectLatest { _cfg.postValue(it) }
        }
        // The observer is attached first, so the cached row written by fetchAndCache reaches cfg.
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            _loading.postValue(true)
            cfgRepository.fetchAndCache().onFailure {
                _event.postValue("Falha ao buscar config: ${it.message}")
            }
            // This runs on success and failure alike, so loading never stays stuck at true after a
            // returned failure.
            _loading.postValue(false)
        }
    }

    /**
     * Salva a config digitada via [CfgRepository], persistindo também
     * preferências do dispositivo (impressora, tela inicial, ações ao
     * lançar). Sucesso dispara [saved].
     */
    fun salvar(
        modoOnline: Boolean,
        host: String?,
        porta: Int?,
        path: String?,
        usuario: String?,
        senha: String?,
        printerMac: String? = null,
        printerName: String? = null,
        telaInicial: TelaInicial = TelaInicial.HOME,
        somLancarComanda: Boolean = true,
        imprimirComanda: ImprimirComanda = ImprimirComanda.PERGUNTAR,
        appContext: Context? = null
    ) {
        // id is fixed at 1 so each save replaces the single config row. Blank text fields
        // are stored as null, never as empty strings.
        val novo = MesasCfgEntity(
            id = 1,
            MODO_ONLINE = if (modoOnline) "S" else "N",
            LOCAL_DB_HOST = host?.takeIf { it.isNotBlank() },
            LOCAL_DB_PORT = porta,
            LOCAL_DB_PATH = path?.takeIf { it.isNotBlank() },
            LOCAL_DB_USER = usuario?.takeIf { it.isNotBlank() },
            LOCAL_DB_PASSWORD = senha?.takeIf { it.isNotBlank() },
            PRINTER_MAC = printerMac?.takeIf { it.isNotBlank() },
            PRINTER_NAME = printerName?.takeIf { it.isNotBlank() }
        )
        // Persiste preferências do dispositivo se houver Context disponível;
        // se appContext==null, só a config do banco é salva.
        if (appContext != null) {
            // Device prefs are written before, and regardless of, the database save, so a failed
            // save still leaves these prefs changed. The normalized values from novo are used, so
            // a blank printer becomes null.
            PrinterPrefs.set(appContext, novo.PRINTER_MAC, novo.PRINTER_NAME)
            StartupPrefs.set(appContext, telaInicial)
            ComandaPrefs.setSomLancarAtivo(appContext, somLancarComanda)
            ComandaPrefs.setImprimirComanda(appContext, imprimirComanda)
        }
        viewModelScope.launch {
            _loading.postValue(true)
            cfgRepository.save(novo)
                .onSuccess {
                    // This runs only after a successful save, so a failure keeps the current
                    // backend provider.
                    SyncBackendProvider.invalidate()
                    _event.postValue("Configuracoes salvas")
                    // This class never resets saved to false, so observers see true until the
                    // ViewModel is gone.
                    _saved.postValue(true)
                }
                .onFailure { _event.postValue("Falha ao salvar: ${it.message}") }
            _loading.postValue(false)
        }
    }

    /**
     * Setting value must happen on the main thread.
     */
    fun clearEvent() { _event.value = null }

    /**
     * Testa conexão Firebird com os params **atualmente digitados**
     * (não os salvos no Room). Atualiza [testState].
     */
    fun testarConexao(host: String, porta: Int, path: String, user: String, senha: String) {
        // This ignores a second tap while a test is running. The state is set with value rather
        // than postValue, so the next call already sees Testing before the coroutine starts.
        if (_testState.value is TestState.Testing) return
        _testState.value = TestState.Testing
        viewModelScope.launch {
            val outcome = FirebirdConnector.testConnection(host, porta, path, user, senha)
            _testState.postValue(TestState.Result(outcome))
        }
    }

    fun clearTestState() { _testState.value = TestState.Idle }

    /**
     * Dispara uma impressão de TESTE na impressora alvo ([macSelecionado];
     * null/blank = modo automático).
     */
    fun imprimirTeste(context: Context, macSelecionado: String?, nomeSelecionado: String?) {
        val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.forLanguageTag("pt-BR"))
        val agora = sdf.format(Date())
        val modo = if (macSelecionado.isNullOrBlank()) "Automatico" else "Selecionada"
        // A null name becomes "Selecionada". Longer names keep only their first 20 characters.
        val nomeAmigavel = (nomeSelecionado ?: "Selecionada").take(20)
        val alvoLinha = if (macSelecionado.isNullOrBlank()) {
            "Modo: $modo"
        } else {
            "Modo: $nomeAmigavel"
        }
        val texto = buildString {
            // Separator and title lines are 32 characters wide; the title is padded with 7 spaces
            // each side.
            append("================================").append('\n')
            append("       TESTE DE IMPRESSAO       ").append('\n')
            append("================================").append('\n')
            append("Parque Exemplo - AppMesas").append('\n')
            append(alvoLinha).append('\n')
            append("Data: $agora").append('\n')
            append("--------------------------------").append('\n')
            append("Acentos: cao, acao, paes, pe").append('\n')
            append("Cifrao: R$ 12,34").append('\n')
            append("================================").append('\n')
        }
        // Only the MAC is passed; null or blank selects automatic mode.
        PrintManager.printReceiptExplicit(
            context = context,
            receipt = texto,
            explicitMac = macSelecionado
        )
    }
}
