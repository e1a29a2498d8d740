/*
 * Holds a quick-entry session where products found by a debounced search are added, edited or
 * removed as in-memory items with temporary negative ids. The session total is recomputed from the
 * whole list on each change. fazerLancamento takes a snapshot of the list and, in ficha mode,
 * opens the ficha first. It then hands the items to MesaRepository, asks SyncManager to sync,
 * drops only the snapshot's items from the session and signals completion through one-shot
 * LiveData events. A busy flag blocks a second submission until the first ends.
 */
package br.com.fentador.appmesas.ui.lancamento

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import br.com.fentador.appmesas.App
import br.com.fentador.appmesas.data.local.dao.MesasCfgDao
import br.com.fentador.appmesas.data.local.dao.ProdutoDao
import br.com.fentador.appmesas.data.local.entity.MesaControleEntity
import br.com.fentador.appmesas.data.local.entity.ProdutoEntity
import br.com.fentador.appmesas.data.repository.MesaRepository
import br.com.fentador.appmesas.data.source.SyncBackendProvider
import br.com.fentador.appmesas.data.sync.SyncManager
import br.com.fentador.appmesas.util.NetworkMonitor
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class LancamentoRapidoViewModel(
    private val mesaRepository: MesaRepository,
    private val produtoDao: ProdutoDao,
    private val networkMonitor: NetworkMonitor,
    val vendedorCodigo: Int,
    private val userCodigo: Int,
    mesasCfgDao: MesasCfgDao
) : ViewModel() {

    // IDs temporários (negativos) dos itens da sessão
    private var tempIdCounter: Long = -1L

    /**
     * Each item carries a distinct negative id from tempIdCounter (-1, -2, ...), which edit,
     * remove and post-launch cleanup all match on.
     */
    private val _sessionItems = MutableLiveData<List<MesaControleEntity>>(emptyList())
    val sessionItems: LiveData<List<MesaControleEntity>> = _sessionItems

    private val _total = MutableLiveData(0.0)
    val total: LiveData<Double> = _total

    private val _produtos = MutableLiveData<List<ProdutoEntity>>()
    val produtos: LiveData<List<ProdutoEntity>> = _produtos

    private val _fichaErrorEvent = MutableLiveData<String>()
    val fichaErrorEvent: LiveData<String> = _fichaErrorEvent

    private val _lanceCompletoEvent = MutableLiveData<LanceConcluido>()
    val lanceCompletoEvent: LiveData<LanceConcluido> = _lanceCompletoEvent

    /**
     * Reads the current session list directly; empty when the LiveData holds null.
     */
    val itensParaImpressao: List<MesaControleEntity>
        get() = _sessionItems.value ?: emptyList()

    private val _operacaoEmCurso = MutableLiveData(false)
    val operacaoEmCurso: LiveData<Boolean> = _operacaoEmCurso

    // Reflete SyncBackendProvider.isLocalReady a cada emissão do cfg
    val modoFichaAtivo: LiveData<Boolean> = mesasCfgDao.observe()
        .map { SyncBackendProvider.isLocalReady(it) }
        .asLiveData()

    enum class ViewState { SEARCH, ITENS }

    data class LanceConcluido(
        val codigoFichaOuMesa: Int,
        val items: List<MesaControleEntity>
    )

    private val _viewState = MutableLiveData(ViewState.SEARCH)
    val viewState: LiveData<ViewState> = _viewState

    private val buscaQuery = MutableStateFlow("")

    /**
     * flatMapLatest drops the previous DAO flow whenever a new query passes the 250 ms debounce,
     * so only results for the latest settled text reach _produtos. A blank or whitespace-only
     * query lists all products.
     */
    init {
        viewModelScope.launch {
            buscaQuery
                .debounce(250)
                .flatMapLatest { query ->
                    if (query.isBlank()) {
                        produtoDao.getAll()
                    } else {
                        produtoDao.buscar(query)
                    }
                }
                // Só repassa a lista quando algum produto muda (código, preço, descrição...)
                .distinctUntilChanged()
                .collectLatest { lista ->
                    _produtos.postValue(lista)
                }
        }
    }

    /**
     * A null state counts as not ITENS, so the toggle switches it to ITENS.
     */
    fun toggleView() {
        _viewState.value = if (_viewState.value == ViewState.ITENS) ViewState.SEARCH else ViewState.ITENS
    }

    fun setSearchMode() {
        if (_viewState.value != ViewState.SEARCH) {
            _viewState.value = ViewState.SEARCH
        }
    }

    fun buscarProdutos(query: String) {
        buscaQuery.value = query
    }

    fun adicionarProduto(produto: ProdutoEntity, quantidade: Double, mesaCodigo: Int) {
        // Example: PR_VENDA 12.5 with quantidade 2 gives VALOR_TOTAL 25.0. Date and time come from
        // the same Date, so they always agree.
        val valorTotal = produto.PR_VENDA * quantidade
        val now = Date()
        val dataFormatada = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(now)
        val horaFormatada = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(now)

        val item = MesaControleEntity(
            id = tempIdCounter--,
            DATA = dataFormatada,
            HORA = horaFormatada,
            FK_PRODUTO = produto.CODIGO,
            DESCRICAO_PRODUTO = produto.DESCRICAO ?: "",
            QUANTIDADE = quantidade,
            UNIDADE = produto.UNIDADE,
            VALOR_UNITARIO = produto.PR_VENDA,
            VALOR_TOTAL = valorTotal,
            FK_MESA = mesaCodigo,
            FK_VENDEDOR = vendedorCodigo
        )

        // The list is replaced, not mutated, so observers get a new list and the total is summed
        // from it.
        val updated = (_sessionItems.value ?: emptyList()) + item
        _sessionItems.value = updated
        _total.value = updated.sumOf { it.VALOR_TOTAL }
    }

    /**
     * Recomputes the line total from the stored unit price: VALOR_UNITARIO 4.0 with novaQtd 3
     * gives 12.0. If no id matches, the list is still re-emitted unchanged.
     */
    fun editarItemSessao(item: MesaControleEntity, novaQtd: Double) {
        val current = _sessionItems.value ?: emptyList()
        val updated = current.map {
            if (it.id == item.id) {
                it.copy(QUANTIDADE = novaQtd, VALOR_TOTAL = novaQtd * it.VALOR_UNITARIO)
            } else it
        }
        _sessionItems.value = updated
        _total.value = updated.sumOf { it.VALOR_TOTAL }
    }

    fun removerItemSessao(item: MesaControleEntity) {
        val current = _sessionItems.value ?: emptyList()
        val updated = current.filterNot { it.id == item.id }
        _sessionItems.value = updated
        _total.value = updated.sumOf { it.VALOR_TOTAL }
    }

    fun fazerLancamento(codigoFichaOuMesa: Int) {
        // Captures the list now, so items added while the coroutine runs are not part of this
        // launch.
        val items = _sessionItems.value ?: return
        if (items.isEmpty()) return
        if (_operacaoEmCurso.value == true) return

        val isOfflineFicha = modoFichaAtivo.value == true
        // Set synchronously before launching, so a second call made before the coroutine starts is
        // already rejected by the check above.
        _operacaoEmCurso.value = true

        viewModelScope.launch {
            try {
                if (isOfflineFicha) {
                    // Zero or negative user and seller codes are passed as null. On failure the
                    // message is posted and the launch stops; items stay in the session and the
                    // finally block still clears the busy flag.
                    val fichaResult = mesaRepository.abrirFicha(
                        codigoFichaOuMesa,
                        userCodigo.takeIf { it > 0 },
                        vendedorCodigo.takeIf { it > 0 }
                    )
                    if (fichaResult.isFailure) {
                        _fichaErrorEvent.postValue(
                            fichaResult.exceptionOrNull()?.message ?: "Erro ao abrir ficha"
                        )
                        return@launch
                    }
                }

                // Descarta o id temporário da sessão
                val itemsParaMesa = items.map { it.copy(id = 0L, FK_MESA = codigoFichaOuMesa) }
                // The second argument is the connectivity value at the moment of the call.
                mesaRepository.lancarItens(itemsParaMesa, networkMonitor.isConnected().value)
                SyncManager.syncNow(App.instance)

                // The launched items leave the session only after lancarItens returns; items added
                // meanwhile stay. If it throws, the items are kept, the error is shown and the
                // finally block still resets the flag.
                val restantes = (_sessionItems.value ?: emptyList()).filterNot { s -> items.any { it.id == s.id } }
                _sessionItems.postValue(restantes)
                _total.postValue(restantes.sumOf { it.VALOR_TOTAL })
                // Carries the items as sent, with id 0, not the session's temporary ids.
                _lanceCompletoEvent.postValue(
                    LanceConcluido(codigoFichaOuMesa = codigoFichaOuMesa, items = itemsParaMesa)
                )
            } catch (e: Exception) {
                _fichaErrorEvent.postValue(e.message ?: "Erro ao lancar itens")
            } finally {
                _operacaoEmCurso.postValue(false)
            }
        }
    }

    /**
     * Clearing to null keeps the message from being redelivered to a new observer; observers
     * receive null and must ignore it.
     */
    fun clearFichaErrorEvent() {
        _fichaErrorEvent.value = null
    }

    /**
     * Same one-shot reset as the error event, for the completion event.
     */
    fun clearLanceCompletoEvent() {
        _lanceCompletoEvent.value = null
    }
}
