/*
 * Backs the table detail screen where items are posted: it mirrors the repository's active-item
 * flow into the full list, a running total and a filtered list, and re-applies the last search
 * query whenever new items arrive. Edit, delete, close and reopen share the operacaoEmCurso flag,
 * which is set synchronously before launching and cleared in a finally block, so a second tap is
 * ignored while one operation runs. Edit, delete and close pass the current connectivity state to
 * the repository and then call SyncManager.syncNow. User-facing messages go through
 * lancamentoEvent and are reset with clearEvent.
 */
package br.com.fentador.appmesas.ui.lancamento

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import br.com.fentador.appmesas.App
import br.com.fentador.appmesas.data.local.entity.MesaControleEntity
import br.com.fentador.appmesas.data.repository.MesaRepository
import br.com.fentador.appmesas.data.sync.SyncManager
import br.com.fentador.appmesas.util.NetworkMonitor
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * ViewModel da tela de detalhe da mesa (Lancamento de Itens).
 */
class LancamentoViewModel(
    private val mesaRepository:  MesaRepository,
    private val networkMonitor:  NetworkMonitor,
    val mesaCodigo:   Int,
    val vendedorCodigo: Int
) : ViewModel() {

    val mesa = mesaRepository.observeMesa(mesaCodigo).asLiveData()

    // Todos os itens ativos da mesa
    private var allItens: List<MesaControleEntity> = emptyList()

    // Filtro atual
    private var currentFilter = ""

    private val _itensLancados = MutableLiveData<List<MesaControleEntity>>()
    val itensLancados: LiveData<List<MesaControleEntity>> = _itensLancados

    private val _itensFiltrados = MutableLiveData<List<MesaControleEntity>>()
    val itensFiltrados: LiveData<List<MesaControleEntity>> = _itensFiltrados

    private val _total = MutableLiveData(0.0)
    val total: LiveData<Double> = _total

    private val _lancamentoEvent = MutableLiveData<String?>()
    val lancamentoEvent: LiveData<String?> = _lancamentoEvent

    private val _operacaoEmCurso = MutableLiveData(false)
    val operacaoEmCurso: LiveData<Boolean> = _operacaoEmCurso

    private val _mesaFechada = MutableLiveData<Boolean?>()
    val mesaFechada: LiveData<Boolean?> = _mesaFechada

    init {
        viewModelScope.launch {
            // allItens is replaced before applyFilter runs, so the filtered list is always built
            // from the newest emission rather than the previous one.
            mesaRepository.getItensAtivos(mesaCodigo).collectLatest { itens ->
                allItens = itens
                _itensLancados.postValue(itens)
                // The total adds the stored line totals, e.g. lines of 10.0 and 3.5 give 13.5.
                _total.postValue(itens.sumOf { it.VALOR_TOTAL })
                applyFilter()
            }
        }
    }

    /**
     * Filtra itens por descricao ou codigo do produto.
     */
    fun filtrarItens(query: String) {
        currentFilter = query
        applyFilter()
    }

    private fun applyFilter() {
        // A blank or whitespace-only query shows every item unfiltered.
        if (currentFilter.isBlank()) {
            _itensFiltrados.postValue(allItens)
        } else {
            // Matching ignores case on the description, and the product code is matched as a
            // decimal substring, so the query "12" also matches code 1203.
            val q = currentFilter.lowercase()
            _itensFiltrados.postValue(
                allItens.filter { item ->
                    item.DESCRICAO_PRODUTO.lowercase().contains(q) ||
                    item.FK_PRODUTO.toString().contains(q)
                }
            )
        }
    }

    fun editarItem(item: MesaControleEntity, novaQtd: Double, novoValor: Double) {
        // Ignores the call while another operation is in progress, without showing any message.
        if (_operacaoEmCurso.value == true) return
        // The line total is recomputed from the new values, e.g. 3 × 4.5 = 13.5, and synced =
        // false marks the row as not yet sent.
        val itemAtualizado = item.copy(
            QUANTIDADE = novaQtd,
            VALOR_UNITARIO = novoValor,
            VALOR_TOTAL = novaQtd * novoValor,
            synced = false
        )
        // Uses setValue, so it must run on the main thread for the guard above to see it
        // immediately.
        _operacaoEmCurso.value = true
        viewModelScope.launch {
            try {
                mesaRepository.editarItem(itemAtualizado, networkMonitor.isConnected().value)
                SyncManager.syncNow(App.instance)
                _lancamentoEvent.postValue("Item atualizado!")
            } finally {
                _operacaoEmCurso.postValue(false)
            }
        }
    }

    fun excluirItem(item: MesaControleEntity) {
        if (_operacaoEmCurso.value == true) return
        _operacaoEmCurso.value = true
        viewModelScope.launch {
            try {
                mesaRepository.excluirItem(item, networkMonitor.isConnected().value)
                SyncManager.syncNow(App.instance)
                _lancamentoEvent.postValue("Item excluido!")
            } finally {
                _operacaoEmCurso.postValue(false)
            }
        }
    }

    fun fecharMesa() {
        if (_operacaoEmCurso.value == true) return
        _operacaoEmCurso.value = true
        viewModelScope.launch {
            try {
                val result = mesaRepository.fecharMesa(mesaCodigo, networkMonitor.isConnected().value)
                // Forca a sincronizacao imediata.
                SyncManager.syncNow(App.instance)
                // A server failure is only logged, and the table is still reported as closed
                // below.
                if (!result.serverOk) {
                    Log.w("LancamentoVM", "fecharMesa erros: ${result.errors.joinToString("; ")}")
                }
                _mesaFechada.postValue(true)
            } finally {
                _operacaoEmCurso.postValue(false)
            }
        }
    }

    /**
     * Reabre a mesa (revert de fecharMesa).
     */
    fun reabrirMesa() {
        if (_operacaoEmCurso.value == true) return
        _operacaoEmCurso.value = true
        viewModelScope.launch {
            try {
                val r = mesaRepository.reabrirMesa(mesaCodigo)
                if (r.isSuccess) {
                    // refresh launches its own coroutine, so the in-progress flag is cleared
                    // without waiting for the reload to finish.
                    refresh()
                } else {
                    _lancamentoEvent.postValue("Falha ao reabrir: ${r.exceptionOrNull()?.message}")
                }
            } finally {
                _operacaoEmCurso.postValue(false)
            }
        }
    }

    /**
     * Resetting to null keeps an observer from showing the same message again after reattaching.
     */
    fun clearEvent() { _lancamentoEvent.value = null }

    fun refresh() {
        viewModelScope.launch { mesaRepository.refreshItensDaFicha(mesaCodigo) }
    }

    /**
     * Returns the unfiltered list from the latest emission, or an empty list before the first one
     * arrives.
     */
    fun getItensParaImpressao(): List<MesaControleEntity> = _itensLancados.value ?: emptyList()
}
