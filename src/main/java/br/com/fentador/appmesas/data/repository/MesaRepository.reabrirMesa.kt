package br.com.fentador.appmesas.data.repository

/**
 * A missing codigo does nothing. TOTAL and items stay as they were.
 */
internal suspend fun MesaRepository.reabrirMesa(codigo: Int) {
    db.mesaDao().getByCodigo(codigo)?.let {
        db.mesaDao().update(it.copy(SITUACAO = "OCUPADA"))
    }
}
