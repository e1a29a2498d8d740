/*
 * Checks the MesasActivity list of tables in three setups: local mode, cloud mode against the
 * started API, and offline with only cached rows. Each card's texts are read through
 * TestSupport.cards. Every screen is awaited with refreshed. The cloud test combines server state
 * changed through the api handle with rows inserted straight into Room. It then replays screen
 * refreshes with pause and resume to see which totals and items survive a failed or unreachable
 * fetch.
 */
package br.com.fentador.appmesas.ui

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import br.com.fentador.appmesas.AppTest
import br.com.fentador.appmesas.R
import br.com.fentador.appmesas.TestSupport
import br.com.fentador.appmesas.shown
import br.com.fentador.appmesas.data.local.entity.MesaControleEntity
import br.com.fentador.appmesas.itemViews
import br.com.fentador.appmesas.ui.lancamento.LancamentoActivity
import br.com.fentador.appmesas.ui.mesas.MesasActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MesasTest : AppTest() {

    private fun open(): MesasActivity = refreshed(Robolectric.buildActivity(MesasActivity::class.java).setup().get())

    /**
     * Waits for both a stopped spinner and a non-empty adapter, so a screen that ends with an
     * empty list makes this wait run out instead of passing.
     */
    private fun refreshed(act: MesasActivity): MesasActivity {
        TestSupport.waitUntil { !act.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing &&
            (act.findViewById<RecyclerView>(R.id.rvMesas).adapter?.itemCount ?: 0) > 0 }
        return act
    }

    /**
     * A pending item for the given mesa: one CERVEJA at 9.90 with total 9.90 for vendedor 1. No ID
     * is set, and after insert the cloud test expects exactly one row from getPendentes.
     */
    private fun pendente(mesa: Int) = MesaControleEntity(DATA = "2026-12-17", HORA = "10:00:00", FK_PRODUTO = 11,
        DESCRICAO_PRODUTO = "CERVEJA", QUANTIDADE = 1.0, UNIDADE = "UN", VALOR_UNITARIO = 9.9,
        VALOR_TOTAL = 9.9, FK_MESA = mesa, FK_VENDEDOR = 1)

    @Test
    fun localModeShowsFichasAndOpensOne() {
        TestSupport.configureLocal(TestSupport.freshFirebird())
        // The token is set to "LOCAL" by hand, the value a local login stores in LoginTest.
        TestSupport.session().token = "LOCAL"
        val act = open()
        // In local mode each card reads "Comanda" and the code, then the total in reais, then the
        // situation.
        assertEquals(listOf(listOf("Comanda 5", "R\$ 23,00", "OCUPADA"), listOf("Comanda 7", "R\$ 0,00", "CONFERENCIA")),
            TestSupport.cards(act))
        assertEquals(View.GONE, act.findViewById<View>(R.id.tvSyncStatus).visibility)
        assertEquals(2, TestSupport.db { mesaControleDao().getAtivosByMesa(5) }.size)

        act.findViewById<RecyclerView>(R.id.rvMesas).itemViews()[0].shown().performClick()
        // The click does not run LancamentoActivity. Its intent is read through the Robolectric
        // shadow and carries the mesa code and the card's description.
        val next = shadowOf(act).nextStartedActivity
        assertEquals(LancamentoActivity::class.java.name, next.component?.className)
        assertEquals(5, next.getIntExtra("mesa_codigo", 0))
        assertEquals("Comanda 5", next.getStringExtra("mesa_descricao"))
    }

    @Test
    fun cloudModeRefreshRules() {
        TestSupport.startApi().use { api ->
            TestSupport.loginCloud()
            // The stub's mesa() returns its stored JsonObject, so editing it here changes what the
            // server answers next.
            api.mesa(2)!!.addProperty("SITUACAO", "LIVRE")
            TestSupport.db { mesaControleDao().insert(pendente(2)) }
            val ctl = Robolectric.buildActivity(MesasActivity::class.java).setup()
            val act = refreshed(ctl.get())
            // Mesa 2 is LIVRE on the server but has an open item there, so it shows OCUPADA, with
            // the total of that item and of the one still pending here.
            assertEquals(listOf(listOf("Mesa 1", "R$ 0,00", "LIVRE"), listOf("Mesa 2", "R$ 22,90", "OCUPADA")),
                TestSupport.cards(act))
            // The pending row is still pending after the refresh, and its count shows in
            // tvSyncStatus. From the 22,90 total, the server's open item is worth 22,90 − 9,90 =
            // 13,00.
            assertEquals(1, TestSupport.db { mesaControleDao().getPendentes() }.size)
            TestSupport.waitUntil { TestSupport.text(act, R.id.tvSyncStatus) == "Pendentes: 1" }
            assertEquals(View.VISIBLE, act.findViewById<View>(R.id.tvSyncStatus).visibility)

            // A refresh whose item fetch fails keeps the confirmed items and totals in Room.
            api.mesa(2)!!.addProperty("SITUACAO", "OCUPADA")
            // Every GET to /data/mesas-controle now answers 500. Pause then resume triggers
            // another refresh, and the wait counts two such requests: the first load and this one.
            api.failing += "GET /data/mesas-controle"
            ctl.pause().resume()
            TestSupport.waitUntil { api.received.count { it == "GET /data/mesas-controle" } == 2 }
            refreshed(act)
            // Even with the item fetch failing, mesa 2 keeps its R$ 22,90 and OCUPADA, and Room
            // still holds both of its active items.
            assertEquals(listOf("Mesa 2", "R$ 22,90", "OCUPADA"), TestSupport.cards(act)[1])
            assertEquals(2, TestSupport.db { mesaControleDao().getAtivosByMesa(2) }.size)

            // Returning to the screen refreshes again; a failed refresh keeps what Room has.
            api.close()
            // After close the API cannot be reached, so this refresh fails; both cards shown
            // before must remain.
            ctl.pause().resume()
            refreshed(act)
            assertEquals(2, TestSupport.cards(act).size)
        }
    }

    @Test
    fun offlineWithoutLocalBackendShowsCachedMesas() {
        // DESCRICAO is null, yet the card below reads "Comanda 9".
        TestSupport.db { mesaDao().insertAll(listOf(br.com.fentador.appmesas.data.local.entity.MesaEntity(
            CODIGO = 9, DESCRICAO = null, FK_EMPRESA = 1))) }
        TestSupport.goOffline()
        val act = open()
        assertEquals(listOf(listOf("Comanda 9", "R\$ 0,00", "LIVRE")), TestSupport.cards(act))

        // A pull to refresh shows the same mesas and its spinner stops.
        val swipe = act.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).shown()
        // Fakes a pull with one down time for all events, all at x 100: down at y 10, moves to 300
        // and 900, up at 900. The drag is long enough that isRefreshing turns true.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_MOVE to 900f,
            MotionEvent.ACTION_UP to 900f).forEach { (action, y) ->
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
        }
        assertTrue(swipe.isRefreshing)
        // On a device the end of the spinner's view animation calls the listener; Robolectric never ends it.
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Passes only once the refresh started by the listener has stopped the spinner and the
        // list is filled again.
        refreshed(act)
        assertEquals(listOf(listOf("Comanda 9", "R\$ 0,00", "LIVRE")), TestSupport.cards(act))
    }
}
