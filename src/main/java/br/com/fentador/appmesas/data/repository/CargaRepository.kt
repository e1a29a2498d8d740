package br.com.fentador.appmesas.data.repository

import android.util.Log
import androidx.room.withTransaction
import br.com.fentador.appmesas.data.local.AppDatabase
import br.com.fentador.appmesas.data.local.entity.EmpresaEntity
import br.com.fentador.appmesas.data.local.entity.GrupoEntity
import br.com.fentador.appmesas.data.local.entity.MesaControleEntity
import br.com.fentador.appmesas.data.local.entity.MesaEntity
import br.com.fentador.appmesas.data.local.entity.MesasCfgEntity
import br.com.fentador.appmesas.data.local.entity.ProdutoEntity
import br.com.fentador.appmesas.data.local.entity.VendedorEntity
import br.com.fentador.appmesas.data.remote.ApiService
import br.com.fentador.appmesas.data.source.SyncBackendProvider
import br.com.fentador.appmesas.util.SessionManager

class CargaRepository(
    private val api: ApiService,
    private val db: AppDatabase,
    private val sessionManager: SessionManager
) {
    suspend fun executarCarga(onProgress: suspend (String) -> Unit = {}): Result<CargaResumo> {
        return try {
            onProgress("Baixando dados...")
            val backend = SyncBackendProvider.current()
            // A failure throws to the outer catch before anything is written locally.
            val carga = backend.fetchCarga().getOrThrow()

            val empresa = EmpresaEntity(
                CODIGO = carga.empresa.CODIGO,
                FANTASIA = carga.empresa.FANTASIA,
                RAZAO = carga.empresa.RAZAO,
                CNPJ = carga.empresa.CNPJ
            )

            val vendedores = carga.vendedores.map {
                VendedorEntity(CODIGO = it.CODIGO, NOME = it.NOME, ATIVO = it.ATIVO)
            }

            val grupos = carga.grupos.map {
                GrupoEntity(CODIGO = it.CODIGO, DESCRICAO = it.DESCRICAO, ATIVO = it.ATIVO)
            }

            val mesas = carga.mesas.map {
                MesaEntity(
                    CODIGO = it.CODIGO, DESCRICAO = it.DESCRICAO,
                    SITUACAO = it.SITUACAO, TOTAL = it.TOTAL, FK_EMPRESA = it.FK_EMPRESA
                )
            }

            val produtos = carga.produtos.map {
                ProdutoEntity(
                    CODIGO = it.CODIGO, DESCRICAO = it.DESCRICAO,
                    UNIDADE = it.UNIDADE, PR_VENDA = it.PR_VENDA, ATIVO = it.ATIVO,
                    GRUPO = it.GRUPO
                )
            }

            // Lancamentos ativos (falha vira lista vazia)
            onProgress("Baixando lancamentos ativos...")
            val lancAtivosResult = backend.fetchLancamentosAtivos()
            // A failure here does not abort the load; the cached confirmed rows are then kept (no
            // deleteSynced below), so tables keep their items and totals.
            val lancamentosAtivos = lancAtivosResult.getOrElse { emptyList() }
            // Marked as synced so the next load's deleteSynced replaces them; cloudId keeps the
            // server id.
            val controleEntities = lancamentosAtivos.map { l ->
                MesaControleEntity(
                    DATA = l.DATA, HORA = l.HORA,
                    FK_PRODUTO = l.FK_PRODUTO, DESCRICAO_PRODUTO = l.DESCRICAO_PRODUTO,
                    QUANTIDADE = l.QUANTIDADE, UNIDADE = l.UNIDADE,
                    VALOR_UNITARIO = l.VALOR_UNITARIO, VALOR_TOTAL = l.VALOR_TOTAL,
                    FK_MESA = l.FK_MESA, FK_VENDEDOR = l.FK_VENDEDOR,
                    SITUACAO = l.SITUACAO, synced = true, cloudId = l.ID
                )
            }

            // Guardar nome e codigo do vendedor logado
            val vendedorLogado = vendedores.find { it.CODIGO == sessionManager.userCodigo }
            // Runs before the transaction, so the session keeps these values even if saving fails.
            if (vendedorLogado != null) {
                sessionManager.vendedorNome = vendedorLogado.NOME
                sessionManager.vendedorCodigo = vendedorLogado.CODIGO
            }

            onProgress("Salvando dados locais (${vendedores.size} vendedores, ${produtos.size} produtos, ${mesas.size} comandas)...")

            // All replacements run in one transaction; an exception rolls them back and the
            // previous local data stays.
            db.withTransaction {
                // Substituir empresa
                db.empresaDao().deleteAll()
                db.empresaDao().insert(empresa)
                // Substituir dados do servidor
                db.vendedorDao().deleteAll()
                db.vendedorDao().insertAll(vendedores)
                db.grupoDao().deleteAll()
                db.grupoDao().insertAll(grupos)
                db.mesaDao().deleteAll()
                db.mesaDao().insertAll(mesas)
                db.produtoDao().deleteAll()
                db.produtoDao().insertAll(produtos)
                // Substituir cache local (mantendo os pendentes nao sincronizados)
                if (lancAtivosResult.isSuccess) db.mesaControleDao().deleteSynced()
                if (controleEntities.isNotEmpty()) {
                    db.mesaControleDao().insertAll(controleEntities)
                }

                // ── Sincronizar situacao + total de mesas com mesa_controle local ──
                // Mesas com total local maior que zero passam a OCUPADA com esse total, menos as
                // FECHADA, que ficam como o servidor as manda.
                val totaisLocais = db.mesaControleDao().getTotaisPorMesa().associate { it.fkMesa to it.total }
                // Runs after the inserts so the totals include both the server's active entries
                // and the local pending ones kept by deleteSynced; the local sum overrides the
                // server's SITUACAO and TOTAL of a mesa that is not FECHADA. Example: table 5
                // arrives LIVRE with 0.0 and local rows add up to 42.5, so it is saved OCUPADA
                // with 42.5.
                for (mesa in mesas) {
                    // A table with no local rows counts as 0.0, so an OCUPADA one is freed with
                    // TOTAL 0.0.
                    val totalLocal = totaisLocais[mesa.CODIGO] ?: 0.0
                    if (totalLocal > 0 && mesa.SITUACAO != "FECHADA") {
                        db.mesaDao().update(
                            mesa.copy(SITUACAO = "OCUPADA", TOTAL = totalLocal)
                        )
                    } else if (mesa.SITUACAO == "OCUPADA") {
                        // Mesa aparece OCUPADA mas nao tem lancamentos locais — liberar
                        db.mesaDao().update(mesa.copy(SITUACAO = "LIVRE", TOTAL = 0.0))
                    }
                }
            }

            // Carregar config da API quando o backend local ainda nao esta pronto
            val cfgExistente = db.mesasCfgDao().get()
            // A config failure is only logged; the load still returns success.
            if (!SyncBackendProvider.isLocalReady(cfgExistente)) {
                onProgress("Carregando configuracoes...")
                try {
                    val cfgResponse = api.getCfg()
                    // ID is fixed at 1, so the upsert keeps a single config row.
                    db.mesasCfgDao().upsert(
                        MesasCfgEntity(
                            id = 1,
                            MODO_ONLINE = cfgResponse.MODO_ONLINE,
                            LOCAL_DB_HOST = cfgResponse.LOCAL_DB_HOST,
                            LOCAL_DB_PORT = cfgResponse.LOCAL_DB_PORT,
                            LOCAL_DB_PATH = cfgResponse.LOCAL_DB_PATH,
                            LOCAL_DB_USER = cfgResponse.LOCAL_DB_USER,
                            LOCAL_DB_PASSWORD = cfgResponse.LOCAL_DB_PASSWORD
                        )
                    )
                } catch (e: Exception) {
                    Log.w("CargaRepository", "Falha ao carregar MESAS_CFG", e)
                }
            }

            onProgress("Finalizando carga...")
            // The company name falls back from FANTASIA to RAZAO, then to an empty string.
            Result.success(CargaResumo(
                empresa = empresa.FANTASIA ?: empresa.RAZAO ?: "",
                vendedores = vendedores.size,
                grupos = grupos.size,
                mesas = mesas.size,
                produtos = produtos.size
            ))
        } catch (e: Exception) {
            Log.e("CargaRepository", "executarCarga falhou", e)
            // Errors reach callers as a failed Result rather than as an exception.
            Result.failure(e)
        }
    }
}
