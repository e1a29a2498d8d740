/*
 * Drives the load screen end to end under Robolectric, for a local Firebird source, for the cloud
 * API and for a load that fails. Each test prepares the source and the session through
 * TestSupport, then opens the screen with loadUntilDone. It then checks the summary text, the
 * session fields and the Room tables that the load filled. The retry test shows that the load can
 * run again inside the same activity once the source is fixed.
 */
package br.com.fentador.appmesas.ui

import android.view.View
import android.widget.Button
import br.com.fentador.appmesas.AppTest
import br.com.fentador.appmesas.R
import br.com.fentador.appmesas.TestSupport
import br.com.fentador.appmesas.shown
import br.com.fentador.appmesas.data.local.entity.MesaControleEntity
import br.com.fentador.appmesas.ui.carga.CargaActivity
import br.com.fentador.appmesas.ui.home.HomeActivity
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class CargaTest : AppTest() {

    /**
     * Builds and fully starts the activity, then blocks until either the continue button or the
     * retry button becomes visible. It therefore returns after a successful load and after a
     * failed one alike, and callers tell the two apart by which button shows.
     */
    private fun loadUntilDone(): CargaActivity {
        val act = Robolectric.buildActivity(CargaActivity::class.java).setup().get()
        TestSupport.waitUntil {
            act.findViewById<View>(R.id.btnContinuar).visibility == View.VISIBLE ||
                act.findViewById<View>(R.id.btnTentarNovamente).visibility == View.VISIBLE
        }
        return act
    }

    /**
     * Builds one sold item for the given mesa with quantity 1, so its unit price and its total are
     * both the given value.
     */
    private fun localItem(mesa: Int, total: Double) = MesaControleEntity(DATA = "2026-12-17", HORA = "10:00:00",
        FK_PRODUTO = 20, DESCRICAO_PRODUTO = "PICANHA", QUANTIDADE = 1.0, UNIDADE = "KG",
        VALOR_UNITARIO = total, VALOR_TOTAL = total, FK_MESA = mesa, FK_VENDEDOR = 1)

    @Test
    fun localLoadFillsRoomAndContinues() {
        TestSupport.configureLocal(TestSupport.freshFirebird())
        TestSupport.session().apply { token = "LOCAL"; userCodigo = 1 }
        // This local item is stored before the load, and the assertions below expect it to
        // survive: mesa 5 ends with three active items and a total of 27.5, of which 4.5 is this
        // item.
        TestSupport.db { mesaControleDao().insert(localItem(5, 4.5)) }

        val act = loadUntilDone()
        val resumo = TestSupport.text(act, R.id.tvResumo)
        assertEquals("Empresa: Restaurante Exemplo\nVendedores: 2\nGrupos: 2\nComandas: 2\nProdutos: 3", resumo)
        assertTrue(TestSupport.session().cargaRealizada)
        assertEquals("JOAO", TestSupport.session().vendedorNome)
        // The mesas are keyed by CODIGO so that each one is checked by its number rather than by
        // list order.
        val mesas = TestSupport.db { mesaDao().getAll().first() }.associateBy { it.CODIGO }
        assertEquals("OCUPADA", mesas.getValue(5).SITUACAO)
        assertEquals(27.5, mesas.getValue(5).TOTAL, 0.001)
        assertEquals("FECHADA", mesas.getValue(7).SITUACAO)
        assertEquals(3, TestSupport.db { mesaControleDao().getAtivosByMesa(5) }.size)
        assertEquals(3, TestSupport.db { produtoDao().getAll().first() }.size)

        act.findViewById<Button>(R.id.btnContinuar).shown().performClick()
        assertEquals(HomeActivity::class.java.name, TestSupport.awaitNextActivity(act).component?.className)
    }

    @Test
    fun cloudLoadReadsTheApi() {
        TestSupport.startApi().use { api ->
            TestSupport.loginCloud()
            val act = loadUntilDone()
            assertTrue(TestSupport.text(act, R.id.tvResumo).startsWith("Empresa: Restaurante Nuvem\nVendedores: 2"))
            val mesa2 = TestSupport.db { mesaDao().getByCodigo(2) }!!
            assertEquals("OCUPADA", mesa2.SITUACAO); assertEquals(13.0, mesa2.TOTAL, 0.001)
            assertEquals("S", TestSupport.db { mesasCfgDao().get() }!!.MODO_ONLINE)

            // A load whose item fetch fails keeps the items already confirmed, and mesa 2 stays OCUPADA.
            api.failing += "GET /data/mesas-controle"
            // This load is not awaited for success, because loadUntilDone also returns when the
            // retry button appears, which is the expected outcome here.
            loadUntilDone()
            assertEquals(mesa2, TestSupport.db { mesaDao().getByCodigo(2) })
            assertEquals(1, TestSupport.db { mesaControleDao().getAtivosByMesa(2) }.size)
        }
    }

    @Test
    fun missingEmpresaShowsRetry() {
        val fb = TestSupport.freshFirebird()
        TestSupport.configureLocal(fb)
        TestSupport.session().token = "LOCAL"
        // Emptying EMPRESA makes the load fail, and a failed load must leave the continue button
        // hidden.
        TestSupport.firebird(fb) { it.createStatement().use { st -> st.execute("DELETE FROM EMPRESA") } }

        val act = loadUntilDone()
        assertEquals("Empresa nao encontrada", TestSupport.text(act, R.id.tvStatus))
        assertEquals(View.GONE, act.findViewById<View>(R.id.btnContinuar).visibility)

        // Putting a company row back and pressing retry runs the load again in the same activity,
        // and the summary then shows the new name.
        TestSupport.firebird(fb) { it.createStatement().use { st -> st.execute("INSERT INTO EMPRESA VALUES (1, 'Outra', NULL, NULL)") } }
        act.findViewById<Button>(R.id.btnTentarNovamente).shown().performClick()
        TestSupport.waitUntil { act.findViewById<View>(R.id.btnContinuar).visibility == View.VISIBLE }
        assertTrue(TestSupport.text(act, R.id.tvResumo).startsWith("Empresa: Outra"))
    }
}
