/*
 * Exercises TicketActivity. open seeds two products and the session vendedor. adicionar searches
 * by code, picks the single matching row and confirms a quantity in the dialog. imprimir opens the
 * print choice and presses one of its buttons. Output from the printer paired through TestSupport
 * is split into tickets at each ESC @ sequence. The tests cover editing the cart before printing
 * everything on one ticket, printing one ticket per whole unit, and refreshing the product
 * catalogue with no local mode, with a working local database and with a broken one.
 */
package br.com.fentador.appmesas.ui

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import br.com.fentador.appmesas.AppTest
import br.com.fentador.appmesas.R
import br.com.fentador.appmesas.TestSupport
import br.com.fentador.appmesas.shown
import br.com.fentador.appmesas.data.local.entity.ProdutoEntity
import br.com.fentador.appmesas.itemViews
import br.com.fentador.appmesas.texts
import br.com.fentador.appmesas.ui.ticket.TicketActivity
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class TicketTest : AppTest() {

    private fun open(): TicketActivity {
        // Product 10 costs 6.50 and product 11 costs 9.90; the totals asserted below are built
        // from these prices.
        TestSupport.db {
            produtoDao().insertAll(listOf(ProdutoEntity(10, "REFRIGERANTE LATA", "UN", 6.5, "S", 1),
                ProdutoEntity(11, "CERVEJA", "UN", 9.9, "S", 1)))
        }
        TestSupport.session().apply { vendedorCodigo = 1; vendedorNome = "JOAO" }
        return Robolectric.buildActivity(TicketActivity::class.java).setup().get()
    }

    private fun adicionar(act: TicketActivity, codigo: String, nome: String, qtd: String) {
        act.findViewById<EditText>(R.id.etBuscaCodigo).shown().setText(codigo)
        val rv = act.findViewById<RecyclerView>(R.id.rvProdutos)
        // Waits until the filtered list holds only the expected name in each row's second text, so
        // the click below cannot hit a stale or wider list.
        TestSupport.waitUntil { rv.itemViews().map { it.texts()[1] } == listOf(nome) }
        rv.itemViews()[0].shown().performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.tvQuantidade).shown().setText(qtd)
        dialog.findViewById<View>(R.id.btnQtdConfirmar).shown().performClick()
    }

    private fun imprimir(act: TicketActivity, botao: Int) {
        act.findViewById<View>(R.id.btnImprimir).shown().performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(botao).shown().performClick()
    }

    /**
     * drop(1) discards whatever comes before the first ESC @, so each remaining element is one
     * ticket.
     */
    private fun tickets(out: java.io.ByteArrayOutputStream) = TestSupport.printed(out).split("\u001b@").drop(1)

    @Test
    fun ticketSaleEditedAndPrintedTogether() {
        val printer = TestSupport.pairPrinter()
        val act = open()
        adicionar(act, "10", "REFRIGERANTE LATA", "2")
        adicionar(act, "11", "CERVEJA", "1")
        shadowOf(act).clickMenuItem(R.id.action_carrinho)
        val itens = act.findViewById<RecyclerView>(R.id.rvItensLancados)
        TestSupport.waitUntil { itens.itemViews().size == 2 }
        // A long click on the second row, the CERVEJA added second, opens its edit dialog. One
        // press of plus raises its quantity from 1 to 2.
        itens.itemViews()[1].shown().performLongClick()
        val edit = ShadowDialog.getLatestDialog()
        edit.findViewById<View>(R.id.btnQtdMais).shown().performClick()
        edit.findViewById<View>(R.id.btnSalvar).shown().performClick()
        // 2 × 6.50 + 2 × 9.90 = 13.00 + 19.80 = 32.80. The non-breaking space from currency
        // formatting is turned into a plain space before comparing.
        TestSupport.waitUntil { TestSupport.text(act, R.id.tvTotal).replace('\u00a0', ' ') == "R$ 32,80" }

        // Two back presses lead to a dialog whose negative button, button2, keeps the activity
        // open.
        act.onBackPressedDispatcher.onBackPressed()
        act.onBackPressedDispatcher.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button2).shown().performClick()
        assertFalse(act.isFinishing)

        imprimir(act, R.id.btnPrintJunto)
        // btnPrintJunto prints all items on a single ticket carrying the R$ 32,80 total; the print
        // button is hidden afterwards.
        TestSupport.waitUntil { tickets(printer).size == 1 && "TOTAL: R$ 32,80" in tickets(printer)[0] }
        assertEquals(View.GONE, act.findViewById<View>(R.id.btnImprimir).visibility)
    }

    @Test
    fun separadoPrintsOneTicketPerWholeUnit() {
        val printer = TestSupport.pairPrinter()
        val act = open()
        adicionar(act, "10", "REFRIGERANTE LATA", "2")
        // The quantity uses a decimal comma, 1,5.
        adicionar(act, "11", "CERVEJA", "1,5")
        imprimir(act, R.id.btnPrintSeparado)
        // Only whole units are split: 2 soft drinks give two tickets of Qtd 1. The 1,5 beers give
        // one ticket with the full value 1.5 × 9.90 = 14.85. That makes three tickets in all, and
        // the wait allows 30 seconds.
        TestSupport.waitUntil(30_000) { tickets(printer).size == 3 }
        assertEquals(2, tickets(printer).count { "10-REFRIGERANTE LATA" in it && "Qtd: 1 " in it })
        assertEquals(1, tickets(printer).count { "11-CERVEJA" in it && "Valor: R$ 14,85" in it })
        TestSupport.awaitToast("Impresso 3 de 3 tickets")
    }

    @Test
    fun catalogueRefreshOutcomes() {
        val act = open()
        // With no local mode configured, the refresh only reports that in a toast.
        shadowOf(act).clickMenuItem(R.id.action_atualizar_produtos)
        TestSupport.awaitToast("Modo local nao configurado")

        val fb = TestSupport.freshFirebird()
        TestSupport.configureLocal(fb)
        shadowOf(act).clickMenuItem(R.id.action_atualizar_produtos)
        // Room then holds exactly the three products from the local database, the two seeded by
        // open among them, in the order listed.
        TestSupport.awaitToast("3 produtos atualizados")
        assertEquals(listOf("CERVEJA", "PICANHA", "REFRIGERANTE LATA"),
            TestSupport.db { produtoDao().getAll().first() }.map { it.DESCRICAO })

        // Dropping the PRODUTO table makes the next refresh fail. The failure toast appears, and
        // the three products already in Room remain.
        TestSupport.firebird(fb) { it.createStatement().use { st -> st.execute("DROP TABLE PRODUTO") } }
        shadowOf(act).clickMenuItem(R.id.action_atualizar_produtos)
        TestSupport.awaitToast("Falha ao atualizar:")
        assertEquals(3, TestSupport.db { produtoDao().getAll().first() }.size)
    }
}
