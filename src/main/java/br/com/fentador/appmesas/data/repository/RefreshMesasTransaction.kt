package br.com.fentador.appmesas.data.repository

import br.com.fentador.appmesas.data.local.entity.MesaControleEntity
import br.com.fentador.appmesas.data.local.entity.MesaEntity

internal suspend fun MesaRepository.refreshMesasTransaction(
    mesas: List<MesaEntity>,
    entities: List<MesaControleEntity>
) {
    db.mesaDao().deleteAll()
    db.mesaDao().insertAll(mesas)
    // Only synced control rows are cleared, so unsynced local entries survive and still count
    // toward the totals.
    db.mesaControleDao().deleteSynced()
    if (entities.isNotEmpty()) db.mesaControleDao().insertAll(entities)
    val totaisMap = db.mesaControleDao().getTotaisPorMesa().associate { it.fkMesa to it.total }
    // Occupied tables take the total computed from their local control entries
    for (mesa in mesas) {
        val totalRoom = totaisMap[mesa.CODIGO] ?: 0.0
        // Tables not occupied or without local entries keep the fetched total.
        if (mesa.SITUACAO == "OCUPADA" && totalRoom > 0.0 && totalRoom != mesa.TOTAL) {
            val corrigido = mesa.copy(TOTAL = totalRoom)
            db.mesaDao().update(corrigido)
        }
    }
}
