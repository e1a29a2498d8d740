/*
 * Runs the load through CargaRepository and publishes its stages to observers as CargaState
 * through LiveData. A call first sets Loading, each progress callback from the repository becomes
 * Progress, and the returned Result ends the run as Success or Error.
 */
package br.com.fentador.appmesas.ui.carga

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.fentador.appmesas.data.repository.CargaRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CargaViewModel(
    private val cargaRepository: CargaRepository
) : ViewModel() {

    private val _cargaState = MutableLiveData<CargaState>()
    val cargaState: LiveData<CargaState> = _cargaState

    fun executarCarga() {
        // Evita execução concorrente
        if (_cargaState.value is CargaState.Loading || _cargaState.value is CargaState.Progress) return

        // Set directly, so the caller must be on the main thread; a repeat call made right after
        // already sees Loading and returns early.
        _cargaState.value = CargaState.Loading

        viewModelScope.launch {
            val resultado = cargaRepository.executarCarga { mensagem ->
                // Atualiza o progresso no Main dispatcher
                withContext(Dispatchers.Main) {
                    _cargaState.value = CargaState.Progress(mensagem)
                }
            }

            // A failure with no message falls back to the fixed text "Erro na carga".
            _cargaState.value = resultado.fold(
                onSuccess = { CargaState.Success(it) },
                onFailure = { CargaState.Error(it.message ?: "Erro na carga") }
            )
        }
    }
}
