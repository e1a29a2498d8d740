package br.com.fentador.appmesas.data.repository

import br.com.fentador.appmesas.data.local.entity.MesaControleEntity

internal suspend fun MesaRepository.fecharMesaOnline(allItens: List<MesaControleEntity>, deletedCloudIds: Set<Int>, codigo: Int) {
    // Items never synced or already removed in the cloud are deleted locally; the rest are marked for deletion sync.
    allItens.forEach { item ->
        when {
            item.cloudId == null -> db.mesaControleDao().deleteById(item.id)
            item.cloudId in deletedCloudIds -> db.mesaControleDao().deleteById(item.id)
            else -> db.mesaControleDao().update(item.copy(SITUACAO = "EXCLUIDO", isSynced = false))
        }
    }
    // The table is freed and TOTAL is reset to zero. If codigo is missing, the items above are
    // still processed.
    db.mesaDao().getByCodigo(codigo)?.let {
        db.mesaDao().update(it.copy(SITUACAO = "LIVRE", TOTAL = 0.0))
    }
}
