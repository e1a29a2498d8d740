/*
 * Represents each stage of a load run: started, progress text, finished with a CargaResumo
 * summary, or failed with a message.
 */
package br.com.fentador.appmesas.ui.carga

import br.com.fentador.appmesas.data.repository.CargaResumo

sealed class CargaState {
    data object Loading : CargaState()
    data class Progress(val message: String) : CargaState()
    data class Success(val resumo: CargaResumo) : CargaState()
    data class Error(val message: String) : CargaState()
}
