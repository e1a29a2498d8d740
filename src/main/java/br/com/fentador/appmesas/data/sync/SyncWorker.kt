/*
 * Runs one background pass that uploads pending rows through SyncRepository.syncPendentes, and
 * returns success so the job ends or retry so WorkManager runs it again later.
 */
package br.com.fentador.appmesas.data.sync

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import br.com.fentador.appmesas.App
import br.com.fentador.appmesas.data.repository.SyncRepository
import br.com.fentador.appmesas.util.SessionManager

class SyncWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val sessionManager = SessionManager(applicationContext)
        // A logged-out user skips the upload but still returns success, so no retry is scheduled.
        if (!sessionManager.isLoggedIn()) {
            return Result.success()
        }

        val db = (applicationContext as App).database
        val repo = SyncRepository(db)

        val result = repo.syncPendentes()

        return if (result.isSuccess) {
            Log.d("SyncWorker", "Sincronizados: ${result.getOrDefault(0)} itens")
            Result.success()
        } else {
            Log.e("SyncWorker", "Erro sync", result.exceptionOrNull())
            Result.retry()
        }
    }
}
