/*
 * Caches a single MesasCfgEntity row (id 1) in the local database and decides whether to refresh
 * it from the API. fetchAndCache returns the local row when the sync backend reports it ready, or
 * a local or default row when no session token exists. Otherwise it downloads, maps and upserts
 * the server copy. save writes a row directly, and both methods log exceptions and return them as
 * Result failures.
 */
package br.com.fentador.appmesas.data.repository

import android.util.Log

import br.com.fentador.appmesas.App
import br.com.fentador.appmesas.data.local.AppDatabase
import br.com.fentador.appmesas.data.local.entity.MesasCfgEntity
import br.com.fentador.appmesas.data.remote.ApiService
import br.com.fentador.appmesas.data.remote.dto.MesasCfgDto
import br.com.fentador.appmesas.data.source.SyncBackendProvider
import br.com.fentador.appmesas.util.SessionManager

import kotlinx.coroutines.flow.Flow

class CfgRepository(
    private val api: ApiService,
    private val db: AppDatabase
) {

    fun observeLocal(): Flow<MesasCfgEntity?> = db.mesasCfgDao().observe()

    suspend fun getLocal(): MesasCfgEntity? = db.mesasCfgDao().get()

    suspend fun fetchAndCache(): Result<MesasCfgEntity> = try {
        val localAtual = db.mesasCfgDao().get()
        if (SyncBackendProvider.isLocalReady(localAtual)) {
            Result.success(localAtual!!)
        } else if (SessionManager(App.instance).token == null) {
            // Without a login token no remote call is made, and the default entity with id 1 is
            // returned without being stored.
            Result.success(localAtual ?: MesasCfgEntity(id = 1))
        } else {
            val dto = api.getCfg()
            val entity = dto.toEntity()
            // The mapper always sets id 1, so this upsert replaces the one cached row instead of
            // adding another.
            db.mesasCfgDao().upsert(entity)
            Result.success(entity)
        }
    } catch (e: Exception) {
        Log.e("CfgRepository", "fetchAndCache falhou", e)
        Result.failure(e)
    }

    suspend fun save(entity: MesasCfgEntity): Result<MesasCfgEntity> = try {
        db.mesasCfgDao().upsert(entity)
        Result.success(entity)
    } catch (e: Exception) {
        Log.e("CfgRepository", "save falhou", e)
        Result.failure(e)
    }

    // ── Mapper ────────────────────────────────────────────────────────────────

    private fun MesasCfgDto.toEntity() = MesasCfgEntity(
        id              = 1,
        MODO_ONLINE     = MODO_ONLINE,
        LOCAL_DB_HOST   = LOCAL_DB_HOST,
        LOCAL_DB_PORT   = LOCAL_DB_PORT,
        LOCAL_DB_PATH   = LOCAL_DB_PATH,
        LOCAL_DB_USER   = LOCAL_DB_USER,
        LOCAL_DB_PASSWORD = LOCAL_DB_PASSWORD
    )
}
