/*
 * Tests the screen that shows and changes the items of one mesa or comanda, in local Firebird mode
 * and in cloud mode. open passes the mesa code and description as extras and waits for the first
 * rows to appear. localFicha5 and cloudMesa2 prepare the two modes, each with a mesa whose items
 * come from the source. Edits, deletions, printing, closing and reopening are checked on screen
 * and in the stores behind it: Room, the ficha tables, the API and the printer output. The offline
 * tests check what stays in Room as pending for the later sync.
 */
package br.com.fentador.appmesas.ui

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import br.com.fentador.appmesas.AppTest
import br.com.fentador.appmesas.R
import br.com.fentador.appmesas.TestSupport
import br.com.fentador.appmesas.shown
import br.com.fentador.appmesas.TestSupport.app
import br.com.fentador.appmesas.data.local.entity.MesaEntity
import br.com.fentador.appmesas.itemViews
import br.com.fentador.appmesas.texts
import br.com.fentador.appmesas.ui.lancamento.LancamentoActivity
import br.com.fentador.appmesas.ui.mesas.MesasActivity
import br.com.fentador.appmesas.util.ComandaPrefs
import br.com.fentador.appmesas.util.ImprimirComanda
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class LancamentoTest : AppTest() {

    /**
     * Waits for at least one item row so that callers can read the list immediately.
     */
    private fun open(codigo: Int, descricao: String): LancamentoActivity {
        val act = Robolectric.buildActivity(LancamentoActivity::class.java, Intent(app, LancamentoActivity::class.java)
            .putExtra("mesa_codigo", codigo).putExtra("mesa_descricao", descricao)).setup().get()
        TestSupport.waitUntil { rows(act).isNotEmpty() }
        return act
    }

    private fun rows(act: LancamentoActivity) = TestSupport.rows(act, R.id.rvItensLancados)

    /**
     * Long-presses the first row whose texts contain the name and returns the dialog that opened.
     */
    private fun longPress(act: LancamentoActivity, nome: String): Dialog {
        act.findViewById<RecyclerView>(R.id.rvItensLancados).itemViews().first { nome in it.texts() }.shown().performLongClick()
        return ShadowDialog.getLatestDialog()
    }

    private fun click(dialog: Dialog, id: Int) = dialog.findViewById<View>(id).shown().performClick()

    /**
     * Sets up local mode on a fresh database with mesa 5 in Room as OCUPADA at 23.0, the total of
     * its two database items, and returns the database path for direct queries.
     */
    private fun localFicha5(): String {
        val fb = TestSupport.freshFirebird()
        TestSupport.configureLocal(fb)
        TestSupport.session().apply { token = "LOCAL"; vendedorCodigo = 1; vendedorNome = "JOAO" }
        TestSupport.db { mesaDao().insertAll(listOf(MesaEntity(5, "Comanda 5", "OCUPADA", 23.0, 1))) }
        return fb
    }

    /** Mesa 2 of the API stand-in, opened after a cloud login. */
    private fun cloudMesa2(): LancamentoActivity {
        TestSupport.loginCloud()
        TestSupport.db { mesaDao().insertAll(listOf(MesaEntity(2, "Mesa 2", "OCUPADA", 13.0, 1))) }
        return open(2, "Mesa 2")
    }

    @Test
    fun mesaItemsEditDeletePrintAndClose() {
        val fb = localFicha5()
        val printer = TestSupport.pairPrinter()
        val act = open(5, "Comanda 5")
        assertEquals("Comanda 5", TestSupport.text(act, R.id.tvComandaTitulo))
        // Each row reads code, name, quantity and line total: 2 × 6.5 = 13.00 and 1 × 10 = 10.00,
        // which sum to 23.00.
        assertEquals(listOf(listOf("10", "REFRIGERANTE LATA", "x2", "R$ 13,00"), listOf("11", "CERVEJA", "x1", "R$ 10,00")), rows(act))
        assertEquals("R$ 23,00", TestSupport.text(act, R.id.tvTotal).replace('\u00a0', ' '))
        // The item filter matches both by name and by code.
        act.findViewById<EditText>(R.id.etBuscaItem).shown().setText("cerv")
        TestSupport.waitUntil { rows(act).size == 1 }
        act.findViewById<EditText>(R.id.etBuscaItem).shown().setText("10")
        TestSupport.waitUntil { rows(act).map { it[1] } == listOf("REFRIGERANTE LATA") }
        act.findViewById<EditText>(R.id.etBuscaItem).shown().setText("")
        TestSupport.waitUntil { rows(act).size == 2 }

        val edit = longPress(act, "CERVEJA")
        // CERVEJA at 10.00 with quantity 2,5 becomes 25.0, so the mesa total goes from 23.0 to
        // 38.0.
        edit.findViewById<EditText>(R.id.tvQuantidade).shown().setText("2,5")
        click(edit, R.id.btnSalvar)
        TestSupport.awaitToast("Item atualizado!")
        TestSupport.waitUntil { TestSupport.db { mesaDao().getByCodigo(5) }!!.TOTAL == 38.0 }
        assertEquals(listOf(listOf(2.5, 25.0)), TestSupport.firebirdRows(fb, "SELECT QTD, TOTAL FROM FICHA_DETALHE WHERE ID_PRODUTO = 11"))

        val del = longPress(act, "REFRIGERANTE LATA")
        click(del, R.id.btnExcluir)
        click(del, R.id.btnConfirmarOk)
        TestSupport.awaitToast("Item excluido!")
        TestSupport.waitUntil { rows(act).size == 1 }
        // In local mode, deleting marks the detail row with situation X instead of removing it.
        assertEquals(listOf(listOf("X")), TestSupport.firebirdRows(fb, "SELECT SITUACAO FROM FICHA_DETALHE WHERE ID_PRODUTO = 10"))

        act.findViewById<View>(R.id.btnImprimir).shown().performClick()
        val print = ShadowDialog.getLatestDialog()
        // Dividing by 2 prints the remaining 25.00 as 2 x 12,50.
        print.findViewById<EditText>(R.id.etPrintDivisao).shown().setText("2")
        click(print, R.id.btnPrintJunto)
        TestSupport.waitUntil { "2 x R$ 12,50" in TestSupport.printed(printer).replace('\u00a0', ' ') }

        // With the always-print policy, closing prints without asking first.
        ComandaPrefs.setImprimirComanda(app, ImprimirComanda.SEMPRE)
        act.findViewById<View>(R.id.btnFecharMesa).shown().performClick()
        TestSupport.waitUntil { TestSupport.db { mesaDao().getByCodigo(5) }!!.SITUACAO == "FECHADA" }
        TestSupport.waitUntil { "FECHAMENTO COMANDA 5" in TestSupport.printed(printer) }
        // Closing sets the ficha master to F with the total of the active items, clears the active
        // items in Room and turns the button into the reopen action.
        assertEquals(listOf(listOf("F", 25.0)), TestSupport.firebirdRows(fb, "SELECT SITUACAO, TOTAL FROM FICHA_MASTER WHERE CODIGO = 5"))
        assertTrue(TestSupport.db { mesaControleDao().getAtivosByMesa(5) }.isEmpty())
        TestSupport.waitUntil { TestSupport.text(act, R.id.btnFecharMesa) == "Abrir comanda" }

        // Back on the grid, the refresh keeps the closed ficha in CONFERENCIA; opened from there
        // it shows its item and reopens.
        val mesas = Robolectric.buildActivity(MesasActivity::class.java).setup().get()
        // Waits for the grid refresh to finish and to bring the closed ficha's item back into
        // Room.
        TestSupport.waitUntil { !mesas.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing &&
            TestSupport.db { mesaControleDao().getAtivosByMesa(5) }.isNotEmpty() }
        assertEquals(listOf("Comanda 5", "R$ 25,00", "CONFERENCIA"), TestSupport.cards(mesas).single { it[0] == "Comanda 5" })
        mesas.findViewById<RecyclerView>(R.id.rvMesas).itemViews().first { "Comanda 5" in it.texts() }.shown().performClick()
        // Opens the intent that the grid click started, to follow the flow into a fresh instance.
        val reaberta = Robolectric.buildActivity(LancamentoActivity::class.java, shadowOf(mesas).nextStartedActivity).setup().get()
        TestSupport.waitUntil { rows(reaberta).isNotEmpty() }
        assertEquals(listOf(listOf("11", "CERVEJA", "x2,500", "R$ 25,00")), rows(reaberta))
        TestSupport.waitUntil { TestSupport.text(reaberta, R.id.btnFecharMesa) == "Abrir comanda" }
        reaberta.findViewById<View>(R.id.btnFecharMesa).shown().performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).shown().performClick()
        // After confirmation, reopening sets the mesa back to OCUPADA in Room and to A in the
        // ficha master, and the grid card follows.
        TestSupport.waitUntil { TestSupport.db { mesaDao().getByCodigo(5) }!!.SITUACAO == "OCUPADA" }
        assertEquals(listOf(listOf("A")), TestSupport.firebirdRows(fb, "SELECT SITUACAO FROM FICHA_MASTER WHERE CODIGO = 5"))
        TestSupport.waitUntil { TestSupport.cards(mesas).single { it[0] == "Comanda 5" }[2] == "OCUPADA" }
    }

    @Test
    fun askingPolicyCanCloseWithoutPrinting() {
        val fb = localFicha5()
        TestSupport.pairPrinter()
        val act = open(5, "Comanda 5")
        act.findViewById<View>(R.id.btnFecharMesa).shown().performClick()
        val ask = ShadowDialog.getLatestDialog()
        // With no policy set in this test, closing asks whether to print first.
        assertEquals("Imprimir antes de fechar?", (ask.findViewById<View>(R.id.tvPrintTitulo) as android.widget.TextView).text)
        // Skipping the print still closes the mesa in both Room and the ficha master.
        click(ask, R.id.btnPrintSkip)
        TestSupport.waitUntil { TestSupport.db { mesaDao().getByCodigo(5) }!!.SITUACAO == "FECHADA" }
        assertEquals(listOf(listOf("F")), TestSupport.firebirdRows(fb, "SELECT SITUACAO FROM FICHA_MASTER WHERE CODIGO = 5"))
    }

    @Test
    fun cloudCloseDeletesItemsAndReopenIsRefused() {
        TestSupport.startApi().use { api ->
            ComandaPrefs.setImprimirComanda(app, ImprimirComanda.NUNCA)
            val act = cloudMesa2()

            val edit = longPress(act, "REFRIGERANTE LATA")
            // A quantity of 0 is refused with an error on the field, and the dialog is then
            // dismissed by hand.
            edit.findViewById<EditText>(R.id.tvQuantidade).shown().setText("0")
            click(edit, R.id.btnSalvar)
            assertEquals("Quantidade invalida", edit.findViewById<EditText>(R.id.tvQuantidade).error)
            edit.dismiss()

            // Changing only the Room row flips the button label, so the screen follows the mesa's
            // situation.
            TestSupport.db { mesaDao().update(mesaDao().getByCodigo(2)!!.copy(SITUACAO = "FECHADA")) }
            TestSupport.waitUntil { TestSupport.text(act, R.id.btnFecharMesa) == "Abrir comanda" }
            act.findViewById<View>(R.id.btnFecharMesa).shown().performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).shown().performClick()
            // Reopening through the API fails for this mesa, and its situation stays FECHADA.
            TestSupport.awaitToast("Falha ao reabrir:")
            assertEquals("FECHADA", TestSupport.db { mesaDao().getByCodigo(2) }!!.SITUACAO)

            TestSupport.db { mesaDao().update(mesaDao().getByCodigo(2)!!.copy(SITUACAO = "OCUPADA")) }
            TestSupport.waitUntil { TestSupport.text(act, R.id.btnFecharMesa) == "Fechar mesa" }
            // In cloud mode, closing deletes every active item on the server and leaves the mesa
            // LIVRE both in Room and in the API.
            act.findViewById<View>(R.id.btnFecharMesa).shown().performClick()
            TestSupport.waitUntil { TestSupport.db { mesaDao().getByCodigo(2) }!!.SITUACAO == "LIVRE" }
            assertTrue(api.lancamentosAtivos().isEmpty())
            assertEquals("LIVRE", api.mesa(2)!!.get("SITUACAO").asString)
        }
    }

    @Test
    fun deleteOfflineMarksExcluidoAndAGoneItemCountsAsDeleted() {
        TestSupport.startApi().use { api ->
            val act = cloudMesa2()
            // The single item the cloud mesa starts with, kept so an offline copy can be made from
            // it later.
            val item = TestSupport.db { mesaControleDao().getAtivosByMesa(2) }.single()

            // Already gone on the server: the 404 counts as deleted.
            api.lancamentosAtivos().forEach { runBlocking { br.com.fentador.appmesas.data.remote.RetrofitClient
                .getInstance(TestSupport.session()).deleteLancamento(it.get("ID").asInt) } }
            // The screen's own deletion then finds nothing left to delete on the server, and it
            // leaves no pending row behind.
            val del = longPress(act, "REFRIGERANTE LATA")
            click(del, R.id.btnExcluir); click(del, R.id.btnConfirmarOk)
            TestSupport.awaitToast("Item excluido!")
            assertTrue(TestSupport.db { mesaControleDao().getPendentes() }.isEmpty())

            // Offline, the deletion waits for the sync as EXCLUIDO.
            TestSupport.db { mesaControleDao().insert(item.copy(id = 0, cloudId = 99)) }
            TestSupport.waitUntil { rows(act).size == 1 }
            TestSupport.goOffline()
            val del2 = longPress(act, "REFRIGERANTE LATA")
            click(del2, R.id.btnExcluir); click(del2, R.id.btnConfirmarOk)
            // Offline, the row stays as the only pending entry with situation EXCLUIDO, and with
            // no active items left the mesa turns LIVRE.
            TestSupport.waitUntil { TestSupport.db { mesaControleDao().getPendentes() }.map { it.SITUACAO } == listOf("EXCLUIDO") }
            assertEquals("LIVRE", TestSupport.db { mesaDao().getByCodigo(2) }!!.SITUACAO)
        }
    }

    @Test
    fun closingOfflineLeavesDeletionsForTheSync() {
        TestSupport.startApi().use { api ->
            ComandaPrefs.setImprimirComanda(app, ImprimirComanda.NUNCA)
            val act = cloudMesa2()
            // The synced item comes from the server; a copy with no cloud id and synced false is
            // added as an item that was never sent.
            val sent = TestSupport.db { mesaControleDao().getAtivosByMesa(2) }.single()
            TestSupport.db { mesaControleDao().insert(sent.copy(id = 0, synced = false, cloudId = null)) }
            TestSupport.waitUntil { rows(act).size == 2 }
            TestSupport.goOffline()

            act.findViewById<View>(R.id.btnFecharMesa).shown().performClick()
            // The item never sent is dropped; the one the server has waits to be deleted there.
            TestSupport.waitUntil { TestSupport.db { mesaControleDao().getAtivosByMesa(2) }.isEmpty() }
            assertEquals(listOf("EXCLUIDO" to sent.cloudId),
                TestSupport.db { mesaControleDao().getPendentes() }.map { it.SITUACAO to it.cloudId })
            // The server still holds the sent item until the sync runs.
            assertEquals(1, api.lancamentosAtivos().size)
        }
    }
}
