/*
 * Keeps a Room cache of mesas and their lancamentos (MESA_CONTROLE) in step with the backend
 * returned by SyncBackendProvider.current(). Reads are DAO Flows or one-shot queries. Item writes
 * go to Room first and are then pushed to the backend, while reopening and closing call the
 * backend first and change the cache only after a remote success. After each item change the mesa
 * TOTAL is recomputed from getTotalMesa. Closing and item sync choose their path from
 * SyncBackendProvider.isLocalReady on the stored config, and the refresh methods rebuild cached
 * rows from a remote snapshot inside a transaction.
 */
package br.com.fentador.appmesas.data.repository

import android.util.Log
import androidx.room.withTransaction
import br.com.fentador.appmesas.data.local.AppDatabase
import br.com.fentador.appmesas.data.local.entity.MesaControleEntity
import br.com.fentador.appmesas.data.local.entity.MesaEntity
import br.com.fentador.appmesas.data.source.LancamentoRequest
import br.com.fentador.appmesas.data.source.SyncBackendProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import retrofit2.HttpException

class MesaRepository(private val db: AppDatabase) {

    /**
     * distinctUntilChanged drops a list equal to the previous emission, so collectors are not
     * woken by unrelated table writes. conflate lets a slow collector skip straight to the newest
     * list.
     */
    fun getMesas(): Flow<List<MesaEntity>> =
        db.mesaDao().getAll()
            .distinctUntilChanged()
            .conflate()

    /**
     * Same de-duplication and conflation as getMesas, applied to the rows getByMesa returns for
     * one mesa.
     */
    fun getItensAtivos(fkMesa: Int): Flow<List<MesaControleEntity>> =
        db.mesaControleDao().getByMesa(fkMesa)
            .distinctUntilChanged()
            .conflate()

    /**
     * One-shot read; null when no row has that codigo.
     */
    suspend fun getMesa(codigo: Int): MesaEntity? = db.mesaDao().getByCodigo(codigo)

    /**
     * Not conflated, so a collector receives every distinct value in order, including null when
     * the row disappears.
     */
    fun observeMesa(codigo: Int): Flow<MesaEntity?> =
        db.mesaDao().observe(codigo)
            .distinctUntilChanged()

    /**
     * Reabre uma mesa fechada (SITUACAO 'F' -> 'A').
     */
    suspend fun reabrirMesa(codigo: Int): Result<Unit> {
        // Remoto e fonte da verdade (local = cache). Reabre PRIMEIRO no backend;
        // so em sucesso remoto o cache local e reconciliado.
        val repo = SyncBackendProvider.current()
        // reopenMesa reports failure through Result rather than by throwing, so that failure is
        // checked here before the cache is touched.
        val result = repo.reopenMesa(codigo)
        if (result.isFailure) {
            Log.w("MesaRepository", "reabrirMesa($codigo) falhou: ${result.exceptionOrNull()?.message}")
            // Returns the backend's own failure, exception included, and leaves the local row
            // unchanged.
            return result
        }
        db.withTransaction {
            db.mesaDao().reabrirAtomic(codigo)
        }
        Log.d("MesaRepository", "reabrirMesa($codigo): SITUACAO 'F' -> 'A' OK")
        // On success the backend Result is returned as is.
        return result
    }

    /**
     * Salva um lançamento localmente (Room: `MESA_CONTROLE`) e atualiza o total
     * da mesa local.
     */
    suspend fun lancarItem(
        data: String, hora: String, fkProduto: Int,
        descricaoProduto: String, quantidade: Double, unidade: String,
        valorUnitario: Double, valorTotal: Double, fkMesa: Int, fkVendedor: Int
    ): Long {
        // Room returns the new row id, which callers use to sync this exact row later. synced =
        // false marks the row as pending, and SITUACAO keeps the entity default.
        val localId = db.mesaControleDao().insert(
            MesaControleEntity(
                DATA = data,
                HORA = hora,
                FK_PRODUTO = fkProduto,
                DESCRICAO_PRODUTO = descricaoProduto,
                QUANTIDADE = quantidade,
                UNIDADE = unidade,
                VALOR_UNITARIO = valorUnitario,
                VALOR_TOTAL = valorTotal,
                FK_MESA = fkMesa,
                FK_VENDEDOR = fkVendedor,
                synced = false
            )
        )

        // Recalcula o total da mesa a partir dos itens locais e marca a mesa OCUPADA.
        val total = db.mesaControleDao().getTotalMesa(fkMesa) ?: 0.0
        // The total is read after the insert, so it already counts the new row; a null SUM (no
        // rows) becomes 0.0. If the mesa row is missing, the item is still saved and no mesa is
        // updated.
        db.mesaDao().getByCodigo(fkMesa)?.let {
            db.mesaDao().update(it.copy(SITUACAO = "OCUPADA", TOTAL = total))
        }

        // lancarItens passes this id back into syncLancamento so markSynced targets the inserted
        // row.
        return localId
    }

    /**
     * Sincroniza um lançamento local com o backend.
     */
    suspend fun syncLancamento(entity: MesaControleEntity, isOnline: Boolean) {
        // When offline nothing is sent, and the row stays synced = false.
        if (!isOnline) return
        try {
            val repo = SyncBackendProvider.current()
            // getOrThrow turns a failed Result into an exception, which the catch below absorbs.
            val response = repo.postLancamento(buildRequest(entity)).getOrThrow()
            // Records the backend ID against the local row id.
            db.mesaControleDao().markSynced(entity.id, response.ID)
            // The total comes from local rows, so rows not yet sent are included in what the
            // backend receives.
            val total = db.mesaControleDao().getTotalMesa(entity.FK_MESA) ?: 0.0
            // The Result of updateMesa is not inspected, so a failed mesa update still leaves the
            // item marked synced.
            repo.updateMesa(entity.FK_MESA, "OCUPADA", total)
        } catch (_: Exception) {
            // falha silenciosa
        }
    }

    /**
     * Fecha uma mesa/ficha: com ficha local usa [fecharFichaOffline], senao [fecharMesaOnline].
     */
    suspend fun fecharMesa(codigo: Int, isOnline: Boolean): FecharMesaResult {
        // The config is read on every call, so switching backends takes effect on the next close.
        val cfg = db.mesasCfgDao().get()
        return if (SyncBackendProvider.isLocalReady(cfg)) {
            fecharFichaOffline(codigo)
        } else {
            fecharMesaOnline(codigo, isOnline)
        }
    }

    /**
     * Fechamento em FICHA LOCAL (backend local):
     * 1. Envia ao backend cada item pendente (sem cloudId) e atualiza a mesa remota
     *    com o total calculado localmente;
     * 2. Fecha a ficha no backend (TOTAL/SUBTOTAL preservados);
     * 3. So se o fechamento remoto der certo, fecha o espelho local.
     */
    private suspend fun fecharFichaOffline(codigo: Int): FecharMesaResult {
        // Collects one message per failed step; callers get these even when serverOk is true.
        val serverErrors = mutableListOf<String>()
        // Becomes false only when the remote close fails.
        var historicoOk = true
        val repo = SyncBackendProvider.current()

        // Itens locais AINDA NAO confirmados pelo backend (sem cloudId).
        val itensPendentes = db.mesaControleDao()
            .getAtivosByMesa(codigo)
            .filter { it.cloudId == null }

        // Each pending item is tried on its own, so one failure does not stop the rest or the
        // close. Example: with 3 pending items and 1 failure, errors holds 1 entry and the close
        // is still attempted.
        for (item in itensPendentes) {
            try {
                val created = repo.postLancamento(buildRequest(item)).getOrThrow()
                db.mesaControleDao().markSynced(item.id, created.ID)
                val total = db.mesaControleDao().getTotalMesa(item.FK_MESA) ?: 0.0
                // Runs once per posted item, so N pending items produce N mesa updates, each with
                // the running local total.
                repo.updateMesa(item.FK_MESA, "OCUPADA", total)
                Log.d("MesaRepository", "fecharFichaOffline: pendente ${item.id} -> cloudId=${created.ID}, total=$total")
            } catch (e: Exception) {
                Log.e("MesaRepository", "fecharFichaOffline: pendente ${item.id} falhou", e)
                serverErrors.add("Item pendente ${item.id} nao sincronizado: ${e.message}")
            }
        }

        // Gates the local reconciliation below; it becomes true only after closeMesa succeeds.
        var fichaFechada = false
        try {
            // Fonte de verdade = remoto. Fecha a ficha no backend PRIMEIRO;
            // so em sucesso remoto o espelho local e fechado abaixo.
            repo.closeMesa(codigo).getOrThrow()
            fichaFechada = true
            Log.d("MesaRepository", "fecharFichaOffline($codigo): SITUACAO='F'; TOTAL/SUBTOTAL preservados")
        } catch (e: Exception) {
            Log.e("MesaRepository", "fecharFichaOffline($codigo) falhou", e)
            historicoOk = false
            serverErrors.add("Fechar ficha: ${e.message}")
        }

        // Reconcilia o CACHE local so depois do backend confirmar.
        if (fichaFechada) {
            // Deactivating the items and closing the mesa commit together, so the cache never
            // shows one change without the other.
            db.withTransaction {
                db.mesaControleDao().desativarByMesa(codigo)
                db.mesaDao().fecharAtomic(codigo)
            }
        }

        // serverOk reflects only the remote close. Pending-item failures appear only in errors.
        return FecharMesaResult(serverOk = historicoOk, errors = serverErrors)
    }

    /**
     * Fecha uma mesa/ficha removendo todos os itens do backend antes de liberar a mesa.
     */
    private suspend fun fecharMesaOnline(codigo: Int, isOnline: Boolean): FecharMesaResult {
        // Active items plus rows left as EXCLUIDO with a cloudId by an earlier failed close. Both
        // must be removed from the backend before the mesa can be freed.
        val itens = db.mesaControleDao().getAtivosByMesa(codigo)
        val itensExcluidos = db.mesaControleDao().getExcluidosByMesaComCloudId(codigo)
        // A mutable copy, so the first pass can swap in copies that carry their new cloudId.
        val todosItens = (itens + itensExcluidos).toMutableList()

        Log.d("MesaRepository", "fecharMesaOnline: codigo=$codigo, isOnline=$isOnline, itens=${itens.size}, excluidos=${itensExcluidos.size}")

        var allDeleted = true
        val serverErrors = mutableListOf<String>()
        val deletedCloudIds = mutableSetOf<Int>()

        // Offline, no backend call is made. The local pass below still runs: rows without a
        // cloudId are deleted and rows with one become EXCLUIDO. If no row has a cloudId,
        // containsAll on an empty list is true and the mesa is freed locally.
        if (!isOnline) {
            Log.d("MesaRepository", "fecharMesa: OFFLINE - backend nao chamado")
            allDeleted = false
            serverErrors.add("Dispositivo offline")
        } else {
            val repo = SyncBackendProvider.current()

            // First pass: posts rows that were never sent so they get a cloudId that the delete
            // pass can remove. A row whose post fails keeps a null cloudId, so the local pass
            // deletes it.
            for (idx in todosItens.indices) {
                val item = todosItens[idx]
                if (item.cloudId == null) {
                    val createResult = repo.postLancamento(buildRequest(item))
                    if (createResult.isSuccess) {
                        val resp = createResult.getOrThrow()
                        db.mesaControleDao().markSynced(item.id, resp.ID)
                        todosItens[idx] = item.copy(synced = true, cloudId = resp.ID)
                        Log.d("MesaRepository", "fecharMesa: postLancamento(localId=${item.id}) -> id=${resp.ID}")
                    } else {
                        val ex = createResult.exceptionOrNull()
                        Log.e("MesaRepository", "fecharMesa: postLancamento(localId=${item.id}) FALHOU", ex)
                        allDeleted = false
                        serverErrors.add("POST item ${item.id}: ${ex?.message}")
                    }
                }
            }

            // Second pass: deletes every row that has a cloudId. A 404 counts as already gone.
            todosItens.forEach { item ->
                val cloudId = item.cloudId
                if (cloudId == null) return@forEach
                val result = repo.deleteLancamento(cloudId)
                if (result.isSuccess) {
                    deletedCloudIds.add(cloudId)
                    Log.d("MesaRepository", "fecharMesa: deleteLancamento($cloudId) OK")
                } else {
                    val ex = result.exceptionOrNull()
                    if (ex is HttpException && ex.code() == 404) {
                        deletedCloudIds.add(cloudId)
                        Log.d("MesaRepository", "fecharMesa: deleteLancamento($cloudId) 404 - ja removido")
                    } else {
                        Log.e("MesaRepository", "fecharMesa: deleteLancamento($cloudId) FALHOU", ex)
                        allDeleted = false
                        serverErrors.add("Item $cloudId: ${ex?.message}")
                    }
                }
            }

            // The mesa is freed remotely only if every post and delete succeeded.
            if (allDeleted) {
                val updateResult = repo.updateMesa(codigo, "LIVRE", 0.0)
                if (updateResult.isSuccess) {
                    Log.d("MesaRepository", "fecharMesa: updateMesa($codigo) LIVRE OK")
                } else {
                    val ex = updateResult.exceptionOrNull()
                    Log.e("MesaRepository", "fecharMesa: updateMesa($codigo) FALHOU", ex)
                    // A failed mesa update marks the result as not ok, but the local pass depends
                    // only on deletedCloudIds, so the cached mesa can still become LIVRE.
                    allDeleted = false
                    serverErrors.add("Update mesa: ${ex?.message}")
                }
            }
        }

        // Rows never sent or confirmed deleted remotely are removed. Any other saved row stays as
        // EXCLUIDO with synced = false, so one with a cloudId is picked up again on the next close.
        db.withTransaction {
            // Rows with id 0 were never stored locally and are skipped.
            todosItens.forEach { item ->
                if (item.id > 0 && (item.cloudId == null || item.cloudId in deletedCloudIds)) {
                    db.mesaControleDao().deleteById(item.id)
                    Log.d("MesaRepository", "fecharMesa: removido local id=${item.id}, cloudId=${item.cloudId}")
                } else if (item.id > 0) {
                    val atualizado = item.copy(
                        SITUACAO = "EXCLUIDO",
                        synced = false
                    )
                    // Kept as EXCLUIDO with synced = false so the next close finds it again
                    // through getExcluidosByMesaComCloudId.
                    db.mesaControleDao().update(atualizado)
                }
            }

            val mesa = db.mesaDao().getByCodigo(codigo)
            // The mesa is freed locally only when every known cloudId was removed. Example:
            // cloudIds {10, 11} with only 10 deleted leave the mesa unchanged and row 11 as
            // EXCLUIDO.
            if (mesa != null && deletedCloudIds.containsAll(todosItens.mapNotNull { it.cloudId })) {
                db.mesaDao().update(
                    mesa.copy(
                        SITUACAO = "LIVRE",
                        TOTAL = 0.0
                    )
                )
            }
        }

        Log.d("MesaRepository", "fecharMesa: concluido. serverOk=$allDeleted, deletedCloud=${deletedCloudIds.size}")
        // serverOk is false if any post, delete or mesa update failed, or if the device was
        // offline.
        return FecharMesaResult(serverOk = allDeleted, errors = serverErrors)
    }

    /**
     * Salva múltiplos itens na mesma mesa de uma vez (lote).
     */
    suspend fun lancarItens(items: List<MesaControleEntity>, isOnline: Boolean): List<Long> {
        // Ids are collected in the same order as items, which the sync loop below relies on. The
        // inserts are separate calls, not one transaction.
        val ids = mutableListOf<Long>()
        for (item in items) {
            val id = db.mesaControleDao().insert(item)
            ids.add(id)
        }

        // Only the first item's FK_MESA gets its total and OCUPADA status updated. An empty list
        // skips this and returns an empty id list.
        val totalMesa = items.firstOrNull()
        if (totalMesa != null) {
            val total = db.mesaControleDao().getTotalMesa(totalMesa.FK_MESA) ?: 0.0
            db.mesaDao().getByCodigo(totalMesa.FK_MESA)?.let {
                db.mesaDao().update(it.copy(SITUACAO = "OCUPADA", TOTAL = total))
            }
        }

        // Each item is synced with its newly assigned id, so syncLancamento marks the right row,
        // and each one sends its own updateMesa.
        items.forEachIndexed { idx, item ->
            syncLancamento(item.copy(id = ids[idx]), isOnline)
        }
        return ids
    }

    /**
     * Edita um lançamento: atualiza local → sync backend → atualiza mesa.
     */
    suspend fun editarItem(item: MesaControleEntity, isOnline: Boolean) {
        val cfg = db.mesasCfgDao().get()
        val offlineFicha = SyncBackendProvider.isLocalReady(cfg)
        // The backend is called when the device is online or when the local backend is ready.
        val fazerSync = isOnline || offlineFicha
        // The local edit is applied before any backend call, so the cache shows it even if the
        // sync fails. Only TOTAL changes on the mesa; SITUACAO is left as it is.
        db.mesaControleDao().update(item)
        val total = db.mesaControleDao().getTotalMesa(item.FK_MESA) ?: 0.0
        db.mesaDao().getByCodigo(item.FK_MESA)?.let {
            db.mesaDao().update(it.copy(TOTAL = total))
        }

        // Sem sync ou item nunca enviado ao backend: fica so o cache local.
        val cloudId = item.cloudId
        // A row without a cloudId has no remote counterpart to update, so its synced flag is not
        // changed.
        if (!fazerSync || cloudId == null) return
        val backend = SyncBackendProvider.current()
        // onSuccess and onFailure are inline, which lets the suspend DAO and backend calls run
        // inside them.
        backend.updateLancamento(cloudId, buildRequest(item))
            .onSuccess {
                db.mesaControleDao().update(item.copy(synced = true))
                // The mesa update Result is not checked.
                backend.updateMesa(item.FK_MESA, "OCUPADA", total)
            }
            .onFailure {
                // Marks the row pending again after a failed remote update.
                db.mesaControleDao().update(item.copy(synced = false))
            }
    }

    /**
     * Exclui um lançamento: sync backend → remove local → atualiza mesa.
     */
    suspend fun excluirItem(item: MesaControleEntity, isOnline: Boolean) {
        val cfg = db.mesasCfgDao().get()
        val offlineFicha = SyncBackendProvider.isLocalReady(cfg)
        val fazerSync = isOnline || offlineFicha
        val cloudId = item.cloudId
        // Three cases: a sent row with sync available is deleted remotely first; a sent row
        // without sync becomes EXCLUIDO; a row never sent is deleted locally.
        if (fazerSync && cloudId != null) {
            val backend = SyncBackendProvider.current()
            val result = backend.deleteLancamento(cloudId)
            if (result.isSuccess) {
                // Backend confirmou -> remove o espelho local.
                db.mesaControleDao().deleteById(item.id)
            } else {
                val ex = result.exceptionOrNull()
                if (ex is HttpException && ex.code() == 404) {
                    // Ja removido no backend.
                    db.mesaControleDao().deleteById(item.id)
                } else {
                    // Falha no backend: marca como EXCLUIDO localmente.
                    db.mesaControleDao().update(
                        item.copy(
                            SITUACAO = "EXCLUIDO",
                            synced = false
                        )
                    )
                }
            }
        } else if (cloudId != null) {
            // Sem sync (offline, sem ficha local): so marca como EXCLUIDO.
            db.mesaControleDao().update(
                item.copy(
                    SITUACAO = "EXCLUIDO",
                    synced = false
                )
            )
        } else {
            // Nunca foi para o backend: so remove o rascunho local.
            db.mesaControleDao().deleteById(item.id)
        }

        // Recomputed after the removal or status change above.
        val total = db.mesaControleDao().getTotalMesa(item.FK_MESA) ?: 0.0
        db.mesaDao().getByCodigo(item.FK_MESA)?.let {
            // With a local backend the cached status is kept. Otherwise the total decides, e.g.
            // removing the last item gives 0.0 and LIVRE.
            val novaSituacao = when {
                offlineFicha -> it.SITUACAO
                total > 0 -> "OCUPADA"
                else -> "LIVRE"
            }
            db.mesaDao().update(
                it.copy(
                    SITUACAO = novaSituacao,
                    TOTAL = total
                )
            )
        }

        // Without sync, only the cache changes.
        if (!fazerSync) return
        try {
            val backend = SyncBackendProvider.current()
            // With a local backend the remote status is sent as OCUPADA even when the total is
            // 0.0, while the cached status stays as it was.
            val situacao = if (offlineFicha) "OCUPADA" else if (total > 0) "OCUPADA" else "LIVRE"
            backend.updateMesa(item.FK_MESA, situacao, total)
        } catch (_: Exception) { }
    }

    /**
     * Copies the fields one to one, SITUACAO included, so an EXCLUIDO row is sent with that
     * status.
     */
    private fun buildRequest(item: MesaControleEntity) = LancamentoRequest(
        data = item.DATA,
        hora = item.HORA,
        fk_produto = item.FK_PRODUTO,
        descricao_produto = item.DESCRICAO_PRODUTO,
        quantidade = item.QUANTIDADE,
        unidade = item.UNIDADE,
        valor_unitario = item.VALOR_UNITARIO,
        valor_total = item.VALOR_TOTAL,
        fk_mesa = item.FK_MESA,
        fk_vendedor = item.FK_VENDEDOR,
        situacao = item.SITUACAO
    )

    /**
     * Emits whatever countPendentes in the DAO counts, as a Flow.
     */
    fun countPendentes(): Flow<Int> = db.mesaControleDao().countPendentes()

    suspend fun refreshItensDaFicha(codigo: Int): Result<Unit> {
        return try {
            val repo = SyncBackendProvider.current()
            // The fetch happens before the transaction, so a network failure throws into the catch
            // with no local change. Remote rows arrive as synced with cloudId set to the remote
            // ID.
            val entidades = repo.fetchLancamentosByMesa(codigo).getOrThrow().map { remoto ->
                MesaControleEntity(
                    DATA = remoto.DATA,
                    HORA = remoto.HORA,
                    FK_PRODUTO = remoto.FK_PRODUTO,
                    DESCRICAO_PRODUTO = remoto.DESCRICAO_PRODUTO,
                    QUANTIDADE = remoto.QUANTIDADE,
                    UNIDADE = remoto.UNIDADE,
                    VALOR_UNITARIO = remoto.VALOR_UNITARIO,
                    VALOR_TOTAL = remoto.VALOR_TOTAL,
                    FK_MESA = remoto.FK_MESA,
                    FK_VENDEDOR = remoto.FK_VENDEDOR,
                    SITUACAO = remoto.SITUACAO,
                    synced = true,
                    cloudId = remoto.ID
                )
            }

            // Removal, reinsertion and the total update commit together, so observers never see
            // the mesa without its items.
            db.withTransaction {
                db.mesaControleDao().deleteByMesaSynced(codigo)
                entidades.forEach { db.mesaControleDao().insert(it) }
                val total = db.mesaControleDao().getTotalMesa(codigo) ?: 0.0
                val mesa = db.mesaDao().getByCodigo(codigo)
                if (mesa != null) {
                    // LIVRE and FECHADA are kept; any other status becomes OCUPADA. Example: a
                    // mesa in any other state with a total of 0.0 is still set to OCUPADA.
                    val situacao = if (mesa.SITUACAO == "LIVRE" || mesa.SITUACAO == "FECHADA") {
                        mesa.SITUACAO
                    } else {
                        "OCUPADA"
                    }
                    db.mesaDao().update(
                        mesa.copy(
                            SITUACAO = situacao,
                            TOTAL = total
                        )
                    )
                }
            }

            // Success only after the transaction commits; exceptions from the DAO or backend
            // become a failed Result.
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e("MesaRepository", "refreshItensDaFicha($codigo) falhou", e)
            Result.failure(e)
        }
    }

    suspend fun abrirFicha(
        codigo: Int,
        fkUsuario: Int?,
        fkVendedor: Int?
    ): Result<MesaEntity> {
        // Checked before any backend call; 0 or 1000 fail at once.
        if (codigo !in 1..999) {
            return Result.failure(IllegalArgumentException("Numero da ficha deve estar entre 1 e 999"))
        }

        return try {
            // Abertura exige o backend: busca a ficha e, se nao existir, cria.
            val repo = SyncBackendProvider.current()
            // A failed lookup ends the call. A successful lookup yields null when the ficha does
            // not exist.
            val busca = repo.findMesa(codigo)
            if (busca.isFailure) {
                return Result.failure(busca.exceptionOrNull() ?: Exception("Erro ao buscar ficha"))
            }
            val existente = busca.getOrThrow()
            val remota = if (existente != null) {
                // Only an existing OCUPADA ficha can be reused; FECHADA and every other status
                // fail without changing the cache.
                when (existente.SITUACAO) {
                    "OCUPADA" -> existente
                    "FECHADA" -> return Result.failure(IllegalStateException("Ficha $codigo esta fechada — nao permite lancamento"))
                    else -> return Result.failure(IllegalStateException("Ficha $codigo em estado invalido (${existente.SITUACAO})"))
                }
            } else {
                // A null result from createMesa is treated as a failure, and a thrown error
                // reaches the catch below.
                repo.createMesa(
                    codigo = codigo,
                    nome = "",
                    fkUsuario = fkUsuario,
                    fkVendedor = fkVendedor
                ).getOrThrow() ?: return Result.failure(IllegalStateException("Ficha $codigo nao foi criada"))
            }

            // The cached row is built only from the remote copy, so local values for this codigo
            // are not kept.
            val local = MesaEntity(
                CODIGO = remota.CODIGO,
                DESCRICAO = remota.DESCRICAO,
                SITUACAO = remota.SITUACAO,
                TOTAL = remota.TOTAL,
                FK_EMPRESA = remota.FK_EMPRESA
            )
            db.mesaDao().insertAll(listOf(local))
            Result.success(local)
        } catch (e: Exception) {
            Log.e("MesaRepository", "abrirFicha falhou", e)
            Result.failure(e)
        }
    }

    suspend fun refreshMesas(): Result<Unit> {
        return try {
            // Sob ficha local, registra no log o que ainda esta pendente no Room
            // antes do espelhamento abaixo.
            val cfg = db.mesasCfgDao().get()
            // Decides only whether pending counts are logged; the mirroring below runs either way.
            val offlineFicha = SyncBackendProvider.isLocalReady(cfg)
            val repo = SyncBackendProvider.current()
            if (offlineFicha) {
                // Only reads and logs; the two counts are taken in one transaction so they
                // describe the same state.
                db.withTransaction {
                    val outboxMesas = db.mesaDao().getOutboxMesas().size
                    val outboxItens = db.mesaControleDao().getPendentes().size
                    if (outboxMesas > 0) Log.w("MesaRepository", "refreshMesas: espelhar descarta $outboxMesas mesa(s) pendente(s)")
                    if (outboxItens > 0) Log.w("MesaRepository", "refreshMesas: espelhar descarta $outboxItens lancamento(s) pendente(s)")
                }
            }
            // If the mesa fetch fails, getOrThrow jumps to the catch before any local write.
            val remotas = repo.fetchMesas().getOrThrow().map { remota ->
                MesaEntity(
                    CODIGO = remota.CODIGO,
                    DESCRICAO = remota.DESCRICAO,
                    SITUACAO = remota.SITUACAO,
                    TOTAL = remota.TOTAL,
                    FK_EMPRESA = remota.FK_EMPRESA
                )
            }

            // Mirror dos lancamentos abertos no backend. Best-effort: se a REST de
            // lancamentos falhar, ainda assim as mesas sao atualizadas.
            val lancResult = repo.fetchLancamentosAtivos()
            // A failed lancamento fetch yields an empty list, so no remote items are inserted and
            // no mesa is forced to OCUPADA.
            val entidadesRemotas = (lancResult.getOrNull() ?: emptyList()).map { remoto ->
                MesaControleEntity(
                    DATA = remoto.DATA,
                    HORA = remoto.HORA,
                    FK_PRODUTO = remoto.FK_PRODUTO,
                    DESCRICAO_PRODUTO = remoto.DESCRICAO_PRODUTO,
                    QUANTIDADE = remoto.QUANTIDADE,
                    UNIDADE = remoto.UNIDADE,
                    VALOR_UNITARIO = remoto.VALOR_UNITARIO,
                    VALOR_TOTAL = remoto.VALOR_TOTAL,
                    FK_MESA = remoto.FK_MESA,
                    FK_VENDEDOR = remoto.FK_VENDEDOR,
                    SITUACAO = remoto.SITUACAO,
                    synced = true,
                    cloudId = remoto.ID
                )
            }

            db.withTransaction {
                // Apaga todos os itens confirmados pelo backend e regrava a foto
                // remota; se a busca falhou, o cache confirmado fica como esta.
                if (lancResult.isSuccess) db.mesaControleDao().deleteSynced()
                entidadesRemotas.forEach { db.mesaControleDao().insert(it) }
                // Read after the reinsert, so each mesa's total covers confirmed and pending rows.
                val totaisLocais = db.mesaControleDao().getTotaisPorMesa().associate { it.fkMesa to it.total }
                db.mesaDao().insertAll(remotas.map { mesa ->
                    val temItensConfirmados = entidadesRemotas.any { it.FK_MESA == mesa.CODIGO }
                    // Any active remote item forces OCUPADA, unless the backend reports the mesa
                    // FECHADA. Example: a remote mesa LIVRE with one open lancamento is stored as
                    // OCUPADA; a FECHADA one stays FECHADA with its fetched total.
                    val situacao = if (temItensConfirmados && mesa.SITUACAO != "FECHADA") "OCUPADA" else mesa.SITUACAO
                    // An occupied mesa takes the total of its local items, confirmed and pending;
                    // without local items it keeps the fetched total.
                    val totalLocal = totaisLocais[mesa.CODIGO] ?: 0.0
                    // Example: an OCUPADA mesa with local items worth 35.0 is stored with 35.0;
                    // one with no local items keeps the fetched TOTAL.
                    val total = if (situacao == "OCUPADA" && totalLocal > 0.0) totalLocal else mesa.TOTAL
                    mesa.copy(SITUACAO = situacao, TOTAL = total)
                })
            }
            // Success means the mesas were mirrored, even if the lancamento fetch failed.
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e("MesaRepository", "refreshMesas falhou", e)
            Result.failure(e)
        }
    }
}
