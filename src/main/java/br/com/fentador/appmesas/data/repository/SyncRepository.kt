package br.com.fentador.appmesas.data.repository

import br.com.fentador.appmesas.data.local.AppDatabase
import br.com.fentador.appmesas.data.local.entity.MesaControleEntity
import br.com.fentador.appmesas.data.source.LancamentoRequest
import br.com.fentador.appmesas.data.source.SyncBackendProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException

class SyncRepository(private val db: AppDatabase) {

    companion object {
        private val syncLock = Mutex()
    }

    /**
     * DB read and backend lookup failures come back as Result.failure instead of throwing; single
     * item failures never reach here. Runs take turns: one that overlaps another reads the
     * pending rows after it, so no row is sent twice.
     */
    suspend fun syncPendentes(): Result<Int> = syncLock.withLock { try {
        val pendentes = db.mesaControleDao().getPendentes()
        // Nothing pending means no backend calls at all, not even table status updates.
        if (pendentes.isEmpty()) return Result.success(0)

        val backend = SyncBackendProvider.current()
        var enviados = 0

        for (item in pendentes) {
            // A failing item is skipped and not counted, so one bad row does not stop the rest.
            try {
                val cloudId = item.cloudId

                if (item.SITUACAO == "EXCLUIDO" && cloudId != null) {
                    // Lançamento deletado localmente → apaga no backend
                    val result = backend.deleteLancamento(cloudId)
                    if (result.isSuccess) {
                        db.mesaControleDao().deleteById(item.id)
                        enviados++
                    } else {
                        // 404 = já não existe no servidor — apaga local mesmo assim
                        val ex = result.exceptionOrNull()
                        // Any other delete failure leaves the row untouched and uncounted.
                        if (ex is HttpException && ex.code() == 404) {
                            db.mesaControleDao().deleteById(item.id)
                            enviados++
                        }
                    }
                } else if (cloudId != null) {
                    // UPDATE — lançamento já existe na nuvem,
                    // precisa enviar a verdade atual (quantidade, valor, situação)
                    val upsertResult = backend.updateLancamento(cloudId, buildRequest(item))
                    if (upsertResult.isSuccess) {
                        db.mesaControleDao().update(item.copy(synced = true))
                        enviados++
                    }
                } else {
                    // INSERT — lançamento ainda não tem cloudId (adicionado localmente)
                    val upsertResult = backend.postLancamento(buildRequest(item))
                    if (upsertResult.isSuccess) {
                        // Cannot throw, since isSuccess was checked; the remote ID goes to
                        // markSynced.
                        val remoto = upsertResult.getOrThrow()
                        db.mesaControleDao().markSynced(item.id, remoto.ID)
                        enviados++
                    }
                }
            } catch (e: Exception) {
                // item individual ignorado — continua os demais; um cancelamento encerra o laco
                if (e is CancellationException) throw e
            }
        }

        // Atualiza a situação da mesa no backend após sincronizar lançamentos
        val mesasAfetadas = pendentes.map { it.FK_MESA }.distinct()
        for (idMesa in mesasAfetadas) {
            try {
                // Read after the local deletes; null or 0.0 gives LIVRE, 12.5 gives OCUPADA.
                val total = db.mesaControleDao().getTotalMesa(idMesa) ?: 0.0
                val situacao = if (total > 0.0) "OCUPADA" else "LIVRE"
                backend.updateMesa(idMesa, situacao, total)
            } catch (e: Exception) {
                // mesa ignorada; um cancelamento encerra o laco
                if (e is CancellationException) throw e
            }
        }

        // Counts only rows the backend accepted, not rows attempted.
        Result.success(enviados)
    } catch (e: Exception) {
        Result.failure(e)
    } }

    private fun buildRequest(item: MesaControleEntity) = LancamentoRequest(
        data                = item.DATA,
        hora                = item.HORA,
        fk_produto          = item.FK_PRODUTO,
        descricao_produto   = item.DESCRICAO_PRODUTO,
        quantidade          = item.QUANTIDADE,
        unidade             = item.UNIDADE,
        valor_unitario      = item.VALOR_UNITARIO,
        valor_total         = item.VALOR_TOTAL,
        fk_mesa             = item.FK_MESA,
        fk_vendedor         = item.FK_VENDEDOR,
        situacao            = item.SITUACAO
    )
}
