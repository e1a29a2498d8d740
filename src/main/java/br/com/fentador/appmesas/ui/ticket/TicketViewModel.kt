/*
 * Holds an order ticket as an in-memory session until it is printed, and keeps a searchable
 * product list. Each added product becomes a MesaControleEntity with a negative temporary id and
 * is stored in sessionItems. Every add, edit or remove replaces the whole list and recomputes
 * total from it. The search query feeds a debounced flow that switches to the matching Room query
 * and posts the results to produtos. atualizarProdutos replaces the local product table with data
 * from the Firebird backend, and reports through atualizandoProdutos and event, which the UI
 * resets with clearEvent.
 */
package br.com.fentador.appmesas.ui.ticket

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.withTransaction
import br.com.fentador.appmesas.data.local.AppDatabase
import br.com.fentador.appmesas.data.local.entity.MesaControleEntity
import br.com.fentador.appmesas.data.local.entity.ProdutoEntity
import br.com.fentador.appmesas.data.source.LocalFirebirdBackend
import br.com.fentador.appmesas.data.source.SyncBackendProvider
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

class TicketViewModel(private val db: AppDatabase, val vendedorCodigo: Int) : ViewModel() {
    private val _sessionItems = MutableLiveData<List<MesaControleEntity>>(emptyList())
    val sessionItems: LiveData<List<MesaControleEntity>> = _sessionItems

    private val _total = MutableLiveData<Double>(0.0)
    val total: LiveData<Double> = _total

    private val _produtos = MutableLiveData<List<ProdutoEntity>>()
    val produtos: LiveData<List<ProdutoEntity>> = _produtos

    private val _event = MutableLiveData<String>()
    val event: LiveData<String> = _event

    private val _atualizandoProdutos = MutableLiveData<Boolean>(false)
    val atualizandoProdutos: LiveData<Boolean> = _atualizandoProdutos

    private val _viewState = MutableLiveData(ViewState.SEARCH)
    val viewState: LiveData<ViewState> = _viewState

    enum class ViewState { SEARCH, ITENS }

    fun toggleView() {
        // A null or SEARCH state both switch to ITENS.
        _viewState.value = if (_viewState.value == ViewState.ITENS) ViewState.SEARCH else ViewState.ITENS
    }

    fun setSearchMode() {
        if (_viewState.value != ViewState.SEARCH) _viewState.value = ViewState.SEARCH
    }

    /**
     * Starting empty makes the search flow load every product as soon as init runs.
     */
    private val buscaQuery = MutableStateFlow("")

    init {
        viewModelScope.launch {
            // The flow waits 120 ms without a new query before querying. transformLatest cancels
            // the previous DAO flow when a new query arrives, so only the latest query's results
            // reach produtos. distinctUntilChanged skips a repeated identical list.
            buscaQuery
                .debounce(120)
                .transformLatest { q ->
                    if (q.isBlank()) emitAll(db.produtoDao().getAll())
                    else emitAll(db.produtoDao().buscar(q))
                }
                .distinctUntilChanged()
                .collectLatest { _produtos.postValue(it) }
        }
    }

    fun buscarProdutos(query: String) { buscaQuery.value = query }

    // Session items get decreasing negative ids until they are persisted
    private var tempIdCounter: Long = -1L

    /**
     * For example, PR_VENDA 12.5 and quantidade 2 give valorTotal 25.0. The first item gets id -1
     * and the next -2, so session items never share an id.
     */
    fun adicionarProduto(produto: ProdutoEntity, quantidade: Double) {
        val valorTotal = produto.PR_VENDA * quantidade
        val now = Date()
        // Date and time are formatted from the same Date, so the two strings refer to the same
        // moment.
        val hoje = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(now)
        val agora = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(now)
        val tempId = tempIdCounter--
        val controle = MesaControleEntity(
            id = tempId,
            DATA = hoje,
            HORA = agora,
            FK_PRODUTO = produto.CODIGO,
            DESCRICAO_PRODUTO = produto.DESCRICAO ?: "",
            QUANTIDADE = quantidade,
            UNIDADE = produto.UNIDADE,
            VALOR_UNITARIO = produto.PR_VENDA,
            VALOR_TOTAL = valorTotal,
            FK_MESA = 0,
            FK_VENDEDOR = vendedorCodigo
        )

        val listaAtual = _sessionItems.value ?: emptyList()
        val novaLista = listaAtual + controle
        _sessionItems.value = novaLista
        // Summing the whole list avoids drift from incremental updates. Lists [25.0, 8.0] give
        // 33.0.
        _total.value = novaLista.sumOf { it.VALOR_TOTAL }
    }

    fun editarItemSessao(item: MesaControleEntity, novaQtd: Double) {
        val listaAtual = _sessionItems.value ?: emptyList()
        val novaLista = listaAtual.map {
            // Only the matching id changes, and its total is recomputed from the stored unit
            // price: 3 × 4.0 gives 12.0. An unknown id leaves the items unchanged but still
            // republishes them.
            if (it.id == item.id) it.copy(QUANTIDADE = novaQtd, VALOR_TOTAL = novaQtd * it.VALOR_UNITARIO) else it
        }
        _sessionItems.value = novaLista
        _total.value = novaLista.sumOf { it.VALOR_TOTAL }
    }

    fun removerItemSessao(item: MesaControleEntity) {
        val listaAtual = _sessionItems.value ?: emptyList()
        // Every entry with that id is dropped, and an empty result gives a total of 0.0.
        val novaLista = listaAtual.filterNot { it.id == item.id }
        _sessionItems.value = novaLista
        _total.value = novaLista.sumOf { it.VALOR_TOTAL }
    }

    fun limparSessao() {
        _sessionItems.value = emptyList()
        _total.value = 0.0
        // After clearing, the screen returns to product search.
        setSearchMode()
    }

    fun getItensParaImpressao(): List<MesaControleEntity> {
        return _sessionItems.value ?: emptyList()
    }

    fun atualizarProdutos() {
        if (_atualizandoProdutos.value == true) return
        viewModelScope.launch {
            _atualizandoProdutos.postValue(true)
            try {
                val cfg = db.mesasCfgDao().get()
                if (SyncBackendProvider.isLocalReady(cfg)) {
                    // The !! throws if cfg is null, and the catch below turns that into an event
                    // message.
                    val remoteBackend = LocalFirebirdBackend(cfg!!)
                    // getOrThrow turns a failed Result into an exception handled by the catch
                    // below.
                    val upstreamList = remoteBackend.fetchProdutos().getOrThrow()
                    val produtosEntidade = upstreamList.map {
                    ProdutoEntity(it.CODIGO, it.DESCRICAO, it.UNIDADE, it.PR_VENDA, it.ATIVO, it.GRUPO)
                     }

                    // Delete and insert run in one transaction, so an insert failure rolls back
                    // and keeps the old products. An empty upstream list leaves the table empty.
                    db.withTransaction {
                        db.produtoDao().deleteAll()
                        if (produtosEntidade.isNotEmpty()) {
                            db.produtoDao().insertAll(produtosEntidade)
                        }
                    }
                    _event.postValue("${produtosEntidade.size} produtos atualizados")
                } else {
                    _event.postValue("Modo local nao configurado")
                }
            } catch (e: Exception) {
                _event.postValue("Falha ao atualizar: ${e.message}")
            } finally {
                // Runs on success and on failure, so the flag always returns to false.
                _atualizandoProdutos.postValue(false)
            }
        }
    }

    /**
     * Clearing the value stops a re-attached observer from showing the same message again.
     */
    fun clearEvent() { _event.value = null }
}
