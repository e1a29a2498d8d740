package br.com.fentador.appmesas.data.repository

import br.com.fentador.appmesas.data.local.entity.MesaControleEntity

internal suspend fun MesaRepository.refreshItensDaFicha(codigo: Int, entities: List<MesaControleEntity>) {
    db.mesaControleDao().deleteByMesaSynced(codigo)
    if (entities.isNotEmpty()) db.mesaControleDao().insertAll(entities)
    val mesa = db.mesaDao().getByCodigo(codigo)
    if (mesa != null && mesa.SITUACAO == "OCUPADA") {
        val totalRoom = db.mesaControleDao().getTotalMesa(codigo) ?: 0.0
        // A room sum of zero or null never overwrites TOTAL, so an empty refresh keeps the stored
        // total.
        if (totalRoom > 0.0 && totalRoom != mesa.TOTAL) {
            db.mesaDao().update(mesa.copy(TOTAL = totalRoom))
        }
    }
}
