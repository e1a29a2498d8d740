package br.com.fentador.appmesas.data.sync

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import br.com.fentador.appmesas.util.Constants
import java.util.concurrent.TimeUnit

object SyncManager {
    private const val SYNC_WORK_NAME = "sync_lancamentos"

    /**
     * Quando true, a sincronização imediata (syncNow) fica desativada.
     */
    @Volatile
    var isLocalMode = false

    fun initialize(context: Context) {
        // Sincronizar a cada 15 minutos quando tiver internet
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // 15 minutes is the shortest interval WorkManager allows. After a retry result, the next
        // attempt waits 30 s and the wait then doubles.
        val syncWork = PeriodicWorkRequestBuilder<SyncWorker>(
            Constants.SYNC_INTERVAL_MINUTES, TimeUnit.MINUTES
        )
            .setConstraints(constraints)
            .setBackoffCriteria(
                BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS
            )
            .build()

        // KEEP drops this request when a schedule with this name already exists, so calling
        // initialize on every start does not reset the timer. It also means changed interval or
        // constraints never reach an existing schedule.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            SYNC_WORK_NAME,
            ExistingPeriodicWorkPolicy.KEEP,
            syncWork
        )
    }

    /**
     * Each call enqueues a separate, non-unique run. Runs that overlap each other or the periodic
     * one take turns in SyncRepository.syncPendentes, so no pending row is sent twice.
     * isLocalMode only blocks this path, so the periodic sync still runs.
     */
    fun syncNow(context: Context) {
        if (isLocalMode) return

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val syncWork = OneTimeWorkRequestBuilder<SyncWorker>()
            .setConstraints(constraints)
            .build()

        WorkManager.getInstance(context).enqueue(syncWork)
    }
}
