package br.com.fentador.appmesas.data.repository

/**
 * A missing codigo does nothing. Only SITUACAO changes, and TOTAL is kept.
 */
internal suspend fun MesaRepository.fecharFichaOffline(codigo: Int) {
    db.mesaDao().getByCodigo(codigo)?.let {
        db.mesaDao().update(it.copy(SITUACAO = "FECHADA"))
    }
}
