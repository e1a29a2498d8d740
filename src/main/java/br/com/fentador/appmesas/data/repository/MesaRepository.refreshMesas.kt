package br.com.fentador.appmesas.data.repository

/**
 * This only clears local data. Nothing is fetched or inserted here.
 */
internal suspend fun MesaRepository.refreshMesas() {
    db.mesaDao().deleteAll()
    db.mesaControleDao().deleteSynced()
}
