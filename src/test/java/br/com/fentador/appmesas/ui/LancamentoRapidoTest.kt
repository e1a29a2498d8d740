/*
 * Tests the quick launch screen. Products are found by name or by code and added through a
 * quantity dialog into a session cart. The cart is then sent either to a numbered ficha in the
 * local database or, in cloud mode, to a mesa chosen from a spinner. The helpers build on each
 * other: tocar searches and taps a single product, adicionar adds the quantity dialog on top of
 * that, and itens reads the cart rows. The tests cover totals, the ficha number rules, printing
 * and the sound after a launch, editing and removing cart items, and the confirmation asked before
 * leaving with items still in the cart.
 */
package br.com.fentador.appmesas.ui

import android.app.Dialog
import android.content.DialogInterface
import android.media.ToneGenerator
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import br.com.fentador.appmesas.AppTest
import br.com.fentador.appmesas.R
import br.com.fentador.appmesas.TestSupport
import br.com.fentador.appmesas.shown
import br.com.fentador.appmesas.TestSupport.app
import br.com.fentador.appmesas.data.local.entity.MesaEntity
import br.com.fentador.appmesas.data.local.entity.ProdutoEntity
import br.com.fentador.appmesas.itemViews
import br.com.fentador.appmesas.texts
import br.com.fentador.appmesas.ui.lancamento.LancamentoRapidoActivity
import br.com.fentador.appmesas.util.ComandaPrefs
import br.com.fentador.appmesas.util.ImprimirComanda
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToneGenerator

class LancamentoRapidoTest : AppTest() {

    /**
     * Inserts two products priced 6.5 and 9.9, from which every total below is derived.
     */
    private fun produtos() = TestSupport.db {
        produtoDao().insertAll(listOf(ProdutoEntity(10, "REFRIGERANTE LATA", "UN", 6.5, "S", 1),
            ProdutoEntity(11, "CERVEJA", "UN", 9.9, "S", 1)))
    }

    private fun open(): LancamentoRapidoActivity =
        Robolectric.buildActivity(LancamentoRapidoActivity::class.java).setup().get()

    private fun rv(act: LancamentoRapidoActivity, id: Int) = act.findViewById<RecyclerView>(id)

    /** Searches and taps the only product found. */
    private fun tocar(act: LancamentoRapidoActivity, campo: Int, busca: String, nome: String) {
        act.findViewById<EditText>(campo).shown().setText(busca)
        // Waits until the product list holds exactly the expected name in the second text of its
        // single row, so the tap at index 0 lands on that product.
        TestSupport.waitUntil { rv(act, R.id.rvProdutos).itemViews().map { it.texts()[1] } == listOf(nome) }
        rv(act, R.id.rvProdutos).itemViews()[0].shown().performClick()
    }

    /** Taps the product and confirms the quantity dialog: the given quantity, or 1 plus one. */
    private fun adicionar(act: LancamentoRapidoActivity, campo: Int, busca: String, nome: String, qtd: String? = null) {
        tocar(act, campo, busca, nome)
        val dialog = ShadowDialog.getLatestDialog()
        // A typed quantity replaces the default; otherwise the plus button turns the default 1
        // into 2.
        if (qtd != null) dialog.findViewById<EditText>(R.id.tvQuantidade).shown().setText(qtd)
        else dialog.findViewById<View>(R.id.btnQtdMais).shown().performClick()
        dialog.findViewById<View>(R.id.btnQtdConfirmar).shown().performClick()
    }

    private fun itens(act: LancamentoRapidoActivity) = TestSupport.rows(act, R.id.rvItensLancados)

    @Test
    fun localFichaLaunchCreatesTheFichaAndPrints() {
        val fb = TestSupport.freshFirebird()
        TestSupport.configureLocal(fb)
        TestSupport.session().apply { token = "LOCAL"; userCodigo = 1; vendedorCodigo = 1; vendedorNome = "JOAO" }
        produtos()
        ComandaPrefs.setImprimirComanda(app, ImprimirComanda.SEMPRE)
        val printer = TestSupport.pairPrinter()
        val act = open()
        // In local mode the mesa selector is hidden, and the test waits for that before it
        // searches.
        TestSupport.waitUntil { act.findViewById<View>(R.id.layoutSelecaoMesa).visibility == View.GONE }

        // The quantity uses a comma as the decimal separator, so 2,5 of CERVEJA at 9.9 gives
        // 24.75.
        adicionar(act, R.id.etBuscaProduto, "cerv", "CERVEJA", qtd = "2,5")
        adicionar(act, R.id.etBuscaCodigo, "10", "REFRIGERANTE LATA")
        // Adding an item clears the search field that found it.
        assertEquals("", act.findViewById<EditText>(R.id.etBuscaProduto).text.toString())
        shadowOf(act).clickMenuItem(R.id.action_carrinho)
        TestSupport.waitUntil { itens(act).size == 2 }
        assertEquals(listOf("x2,500", "x2"), itens(act).map { it[2] })
        // The total is 2.5 × 9.9 = 24.75 plus 2 × 6.5 = 13.00, which gives 37.75; it is formatted
        // with a non-breaking space, which is replaced before comparing.
        assertEquals("R$ 37,75", TestSupport.text(act, R.id.tvTotal).replace('\u00a0', ' '))

        act.findViewById<EditText>(R.id.etFichaNumero).shown().setText("12")
        act.findViewById<View>(R.id.btnFazerLancamento).shown().performClick()
        // The launch records mesa 12 in Room with the cart total and then sends the pending items,
        // so the test waits for both.
        TestSupport.waitUntil { TestSupport.db { mesaDao().getByCodigo(12) }?.TOTAL == 37.75 }
        TestSupport.waitUntil { TestSupport.db { mesaControleDao().getPendentes() }.isEmpty() }
        // A new ficha opens with situation A and the default client name, and its details keep the
        // cart order: product 11 first with 2.5, then product 10 with 2.
        assertEquals(listOf(listOf("A", "CLIENTE FINAL")), TestSupport.firebirdRows(fb, "SELECT SITUACAO, NOME FROM FICHA_MASTER WHERE CODIGO = 12"))
        assertEquals(listOf(listOf(11, 2.5), listOf(10, 2.0)),
            TestSupport.firebirdRows(fb, "SELECT ID_PRODUTO, QTD FROM FICHA_DETALHE WHERE FKFICHA = 12 ORDER BY ITEM"))
        assertEquals("OCUPADA", TestSupport.db { mesaDao().getByCodigo(12) }!!.SITUACAO)
        TestSupport.waitUntil { "CONTROLE COMANDA 12" in TestSupport.printed(printer) }
        // Exactly one acknowledge tone plays for the launch.
        assertEquals(listOf(ToneGenerator.TONE_PROP_ACK), ShadowToneGenerator.getPlayedTones().map { it.type() })
        // After a launch the ficha field is cleared and the screen returns to the product list
        // with the launch button hidden.
        assertEquals("", act.findViewById<EditText>(R.id.etFichaNumero).text.toString())
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.rvProdutos).visibility)
        assertEquals(View.GONE, act.findViewById<View>(R.id.btnFazerLancamento).visibility)
    }

    @Test
    fun cloudLaunchOnTheChosenMesa() {
        TestSupport.startApi().use { api ->
            TestSupport.loginCloud()
            ComandaPrefs.setImprimirComanda(app, ImprimirComanda.NUNCA)
            produtos()
            val act = open()
            tocar(act, R.id.etBuscaCodigo, "11", "CERVEJA")
            // In cloud mode, tapping a product before any mesa is chosen is refused with a toast.
            TestSupport.awaitToast("Selecione uma comanda primeiro")

            // Mesas inserted after the screen has opened must still reach the spinner.
            TestSupport.db { mesaDao().insertAll(listOf(MesaEntity(1, "Mesa 1", FK_EMPRESA = 1), MesaEntity(2, "Mesa 2", FK_EMPRESA = 1))) }
            TestSupport.waitUntil { act.findViewById<Spinner>(R.id.spinnerMesa).adapter?.count == 2 }
            act.findViewById<Spinner>(R.id.spinnerMesa).shown().setSelection(1)
            // A new price reaches the product list, and the item takes it.
            TestSupport.db { produtoDao().insertAll(listOf(ProdutoEntity(11, "CERVEJA", "UN", 12.0, "S", 1))) }
            // The test waits for the changed price to show in the list before adding, so the item
            // is created at 12.00.
            TestSupport.waitUntil { "R\$ 12,00" in TestSupport.rows(act, R.id.rvProdutos)[0] }
            adicionar(act, R.id.etBuscaCodigo, "11", "CERVEJA")
            act.findViewById<View>(R.id.btnFazerLancamento).shown().performClick()
            // Quantity 2 at 12.00 reaches the API on mesa 2, which is spinner position 1, and the
            // mesa becomes OCUPADA with a total of 24.0.
            TestSupport.waitUntil { api.lancamentosAtivos().any { it.get("FK_MESA").asInt == 2 && it.get("FK_PRODUTO").asInt == 11 } }
            TestSupport.waitUntil { TestSupport.db { mesaDao().getByCodigo(2) }!!.SITUACAO == "OCUPADA" }
            assertEquals(24.0, TestSupport.db { mesaDao().getByCodigo(2) }!!.TOTAL, 0.001)
        }
    }

    @Test
    fun fichaRules() {
        val fb = TestSupport.freshFirebird()
        TestSupport.configureLocal(fb)
        TestSupport.session().apply { token = "LOCAL"; userCodigo = 1; vendedorCodigo = 1 }
        ComandaPrefs.setImprimirComanda(app, ImprimirComanda.NUNCA)
        produtos()
        val act = open()
        TestSupport.waitUntil { act.findViewById<View>(R.id.layoutSelecaoMesa).visibility == View.GONE }
        adicionar(act, R.id.etBuscaCodigo, "10", "REFRIGERANTE LATA", qtd = "1")
        val ficha = act.findViewById<EditText>(R.id.etFichaNumero)
        val lancar = act.findViewById<View>(R.id.btnFazerLancamento)

        // A ficha number above 999 is rejected as an error on the field.
        ficha.shown().setText("1000"); lancar.shown().performClick()
        assertEquals("Numero deve estar entre 1 e 999", ficha.error)

        ficha.shown().setText("7"); lancar.shown().performClick()
        // Ficha 7 is closed in the fresh database, so the launch is refused and the button stays
        // visible so another number can be tried.
        TestSupport.awaitToast("Ficha 7 esta fechada")
        assertEquals(View.VISIBLE, lancar.visibility)

        ficha.shown().setText("5"); lancar.shown().performClick()
        // Ficha 5 already has two items: the launch adds a third detail without creating a second
        // master row, and the new item gets ITEM 3.
        TestSupport.waitUntil { TestSupport.firebirdRows(fb, "SELECT COUNT(*) FROM FICHA_DETALHE WHERE FKFICHA = 5")[0][0] == 3L }
        assertEquals(listOf(listOf(1L)), TestSupport.firebirdRows(fb, "SELECT COUNT(*) FROM FICHA_MASTER WHERE CODIGO = 5"))
        assertEquals(listOf(listOf(3)), TestSupport.firebirdRows(fb, "SELECT ITEM FROM FICHA_DETALHE WHERE FKFICHA = 5 AND ID_PRODUTO = 10 AND QTD = 1"))
    }

    @Test
    fun sessionItemsEditRemoveAndLeaveConfirmation() {
        // Local mode is set only so that the mesa selector hides; the steps below never launch, so
        // they touch only the session cart.
        TestSupport.configureLocal("/srv/mesas.fdb")
        produtos()
        val ctl = Robolectric.buildActivity(LancamentoRapidoActivity::class.java).setup()
        val act = ctl.get()
        TestSupport.waitUntil { act.findViewById<View>(R.id.layoutSelecaoMesa).visibility == View.GONE }
        adicionar(act, R.id.etBuscaCodigo, "10", "REFRIGERANTE LATA")
        adicionar(act, R.id.etBuscaCodigo, "11", "CERVEJA", qtd = "1")
        shadowOf(act).clickMenuItem(R.id.action_carrinho)
        TestSupport.waitUntil { itens(act).size == 2 }

        // A long press on a cart row opens the edit dialog for that item.
        rv(act, R.id.rvItensLancados).itemViews()[0].shown().performLongClick()
        val edit: Dialog = ShadowDialog.getLatestDialog()
        edit.findViewById<EditText>(R.id.tvQuantidade).shown().setText("3")
        edit.findViewById<View>(R.id.btnSalvar).shown().performClick()
        // Quantity 3 of REFRIGERANTE LATA at 6.5 is 19.5, and with CERVEJA x1 at 9.9 the total is
        // 29.40.
        TestSupport.waitUntil { itens(act).map { it[2] } == listOf("x3", "x1") }
        assertEquals("R$ 29,40", TestSupport.text(act, R.id.tvTotal).replace('\u00a0', ' '))
        rv(act, R.id.rvItensLancados).itemViews()[1].shown().performLongClick()
        val del: Dialog = ShadowDialog.getLatestDialog()
        // Deleting asks for a second confirmation inside the same dialog before the row is
        // removed.
        del.findViewById<View>(R.id.btnExcluir).shown().performClick()
        del.findViewById<View>(R.id.btnConfirmarOk).shown().performClick()
        TestSupport.waitUntil { itens(act).size == 1 }

        // The first back press leaves the cart view for the product list. The second, with items
        // still in the cart, asks for confirmation instead of finishing.
        act.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.rvProdutos).visibility)
        act.onBackPressedDispatcher.onBackPressed()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertFalse(act.isFinishing)
        // Confirming discards the cart and finishes the screen.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).shown().performClick()
        TestSupport.waitUntil { act.isFinishing }
    }
}
