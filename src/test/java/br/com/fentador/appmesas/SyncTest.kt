/*
 * Exercises the background sync against an ApiStub server, after a cloud login before each test.
 * One test launches an item offline through the quick launch screen and checks that it reaches the
 * API exactly once after the network returns. Another test drives SyncWorker through its branches,
 * and the last checks that local mode writes the item into a Firebird database.
 */
package br.com.fentador.appmesas

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import br.com.fentador.appmesas.TestSupport.app
import br.com.fentador.appmesas.data.local.entity.MesaControleEntity
import br.com.fentador.appmesas.data.local.entity.MesaEntity
import br.com.fentador.appmesas.data.local.entity.ProdutoEntity
import br.com.fentador.appmesas.data.sync.SyncWorker
import br.com.fentador.appmesas.stub.ApiStub
import br.com.fentador.appmesas.ui.lancamento.LancamentoRapidoActivity
import br.com.fentador.appmesas.ui.mesas.MesasActivity
import br.com.fentador.appmesas.util.ComandaPrefs
import br.com.fentador.appmesas.util.ImprimirComanda
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

class SyncTest : AppTest() {

    private lateinit var api: ApiStub
    private val cm get() = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Before
    fun login() {
        api = TestSupport.startApi()
        TestSupport.loginCloud()
    }

    @After
    fun stopApi() = api.close()

    /**
     * Builds a line for table 1: 2 units of product 11 at 9.9, total 19.8. cloudId defaults to
     * null.
     */
    private fun item(cloudId: Int? = null, situacao: String = "ATIVO") = MesaControleEntity(DATA = "2026-12-17",
        HORA = "10:00:00", FK_PRODUTO = 11, DESCRICAO_PRODUTO = "CERVEJA", QUANTIDADE = 2.0, UNIDADE = "UN",
        VALOR_UNITARIO = 9.9, VALOR_TOTAL = 19.8, FK_MESA = 1, FK_VENDEDOR = 1, SITUACAO = situacao, cloudId = cloudId)

    /**
     * Enqueues one SyncWorker run and waits until it finishes, or until it has run once and is
     * queued again, which is how WorkManager shows a retry. A run that retries never reaches a
     * finished state, so the second case is needed.
     */
    private fun runWorker(): WorkInfo {
        val request = OneTimeWorkRequestBuilder<SyncWorker>().build()
        WorkManager.getInstance(app).enqueue(request)
        var info: WorkInfo? = null
        TestSupport.waitUntil {
            info = WorkManager.getInstance(app).getWorkInfoById(request.id).get()
            info!!.state.isFinished || info!!.runAttemptCount > 0 && info!!.state == WorkInfo.State.ENQUEUED
        }
        return info!!
    }

    @Test
    fun itemsLaunchedOfflineAreSyncedWhenTheNetworkReturns() {
        val online = cm.activeNetworkInfo
        TestSupport.goOffline()
        // Printing is turned off so the launch needs no Bluetooth printer.
        ComandaPrefs.setImprimirComanda(app, ImprimirComanda.NUNCA)
        TestSupport.db {
            produtoDao().insertAll(listOf(ProdutoEntity(11, "CERVEJA", "UN", 9.9, "S", 1)))
            mesaDao().insertAll(listOf(MesaEntity(1, "Mesa 1", FK_EMPRESA = 1)))
        }
        val rapido = Robolectric.buildActivity(LancamentoRapidoActivity::class.java).setup().get()
        TestSupport.waitUntil { rapido.findViewById<Spinner>(R.id.spinnerMesa).adapter?.count == 1 }
        // Only one product is seeded, so the list must show exactly that row.
        rapido.findViewById<EditText>(R.id.etBuscaCodigo).shown().setText("11")
        val produtos = rapido.findViewById<RecyclerView>(R.id.rvProdutos)
        TestSupport.waitUntil { produtos.itemViews().size == 1 }
        produtos.itemViews()[0].shown().performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnQtdConfirmar).shown().performClick()
        rapido.findViewById<View>(R.id.btnFazerLancamento).shown().performClick()
        TestSupport.waitUntil { TestSupport.db { mesaControleDao().getPendentes() }.size == 1 }

        val mesas = Robolectric.buildActivity(MesasActivity::class.java).setup().get()
        TestSupport.waitUntil { TestSupport.text(mesas, R.id.tvSyncStatus) == "Pendentes: 1" }

        // Restoring the network takes two steps: the shadow's active network info, and the
        // callbacks fired with INTERNET and VALIDATED capabilities.
        shadowOf(cm).setActiveNetworkInfo(online)
        val network = cm.activeNetwork!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(network, caps)
        shadowOf(cm).networkCallbacks.forEach {
            it.onAvailable(network)
            it.onCapabilitiesChanged(network, caps)
        }
        // The limit is 30 s instead of the default 20 s, because the upload depends on work
        // scheduled after the network returns.
        TestSupport.waitUntil(30_000) { TestSupport.text(mesas, R.id.tvSyncStatus) == "Sincronizado" }
        TestSupport.waitUntil { api.mesa(1)!!.get("SITUACAO").asString == "OCUPADA" }
        // The periodic sync, the one asked for at launch and the one the returning network started:
        // however they overlap, the item reaches the API once.
        fun runs() = WorkManager.getInstance(app).getWorkInfosByTag(SyncWorker::class.java.name).get()
        // Two runs must finish and none may still be running; the third need not finish, so
        // waiting for all three would never succeed.
        TestSupport.waitUntil { runs().count { it.state.isFinished } == 2 && runs().none { it.state == WorkInfo.State.RUNNING } }
        assertEquals(3, runs().size)
        // Exactly one active launch remains on table 1, for product 11; a duplicate upload would
        // list 11 twice.
        assertEquals(listOf(11), api.lancamentosAtivos().filter { it.get("FK_MESA").asInt == 1 }.map { it.get("FK_PRODUTO").asInt })
    }

    @Test
    fun workerBranches() {
        // Without a token, the worker still succeeds but sends nothing to mesas-controle, and the
        // line stays pending for the next run.
        TestSupport.session().token = null
        TestSupport.db { mesaControleDao().insert(item()) }
        assertEquals(WorkInfo.State.SUCCEEDED, runWorker().state)
        assertTrue(api.received.none { it.contains("mesas-controle") })

        TestSupport.loginCloud()
        // single() fails unless the seed holds exactly one active launch.
        val seeded = api.lancamentosAtivos().single().get("ID").asInt
        TestSupport.db {
            // One line carries the seeded launch's id with 5 units and a total of 49.5; the other
            // marks an unknown cloud id as EXCLUIDO.
            mesaControleDao().insert(item(cloudId = seeded).copy(QUANTIDADE = 5.0, VALOR_TOTAL = 49.5))
            mesaControleDao().insert(item(cloudId = 4242, situacao = "EXCLUIDO"))
        }
        assertEquals(WorkInfo.State.SUCCEEDED, runWorker().state)
        assertTrue(TestSupport.db { mesaControleDao().getPendentes() }.isEmpty())
        // The active quantities are 2.0 from the line left pending earlier and 5.0 from the edited
        // one, and the table total is 19.8 + 49.5 = 69.3.
        assertEquals(listOf(2.0, 5.0), api.lancamentosAtivos().map { it.get("QUANTIDADE").asDouble }.sorted())
        assertTrue(TestSupport.db { mesaControleDao().getAtivosByMesa(1) }.all { it.synced && it.cloudId != null })
        assertEquals(69.3, api.mesa(1)!!.get("TOTAL").asDouble, 0.001)

        TestSupport.db { mesaControleDao().insert(item()) }
        // Dropping the table makes the worker's database access fail, so the run comes back
        // ENQUEUED with an attempt counted.
        app.database.openHelper.writableDatabase.execSQL("DROP TABLE mesa_controle")
        val retried = runWorker()
        assertEquals(WorkInfo.State.ENQUEUED, retried.state)
        assertTrue(retried.runAttemptCount > 0)
    }

    @Test
    fun localModeWorkerWritesFichaDetalhe() {
        // Creates a new database on the local Firebird server, which local mode writes to
        // directly.
        val fb = TestSupport.freshFirebird()
        TestSupport.configureLocal(fb)
        TestSupport.db { mesaControleDao().insert(item().copy(FK_MESA = 5)) }
        assertEquals(WorkInfo.State.SUCCEEDED, runWorker().state)
        // The line lands in FICHA_DETALHE for ficha 5 with situation A, and the master total
        // equals the line's 19.8.
        assertEquals(listOf(listOf(11, 2.0, "A")),
            TestSupport.firebirdRows(fb, "SELECT ID_PRODUTO, QTD, SITUACAO FROM FICHA_DETALHE WHERE FKFICHA = 5 AND ITEM = 3"))
        assertEquals(listOf(listOf(19.8)), TestSupport.firebirdRows(fb, "SELECT TOTAL FROM FICHA_MASTER WHERE CODIGO = 5"))
        assertTrue(TestSupport.db { mesaControleDao().getPendentes() }.isEmpty())
    }
}
