/*
 * Exercises the server and device settings screen: first-run setup that must be finished before
 * leaving, the connection test with its validation and failure messages, saving to the Room config
 * and the preference helpers, and the Bluetooth test print. open passes the from_boot extra, which
 * changes how back behaves and what the save button says. fill types the five connection fields.
 * The first test opens the screen a second time to check that saved values are read back, so the
 * save side and the load side must agree.
 */
package br.com.fentador.appmesas.ui

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import br.com.fentador.appmesas.AppTest
import br.com.fentador.appmesas.R
import br.com.fentador.appmesas.TestSupport
import br.com.fentador.appmesas.shown
import br.com.fentador.appmesas.TestSupport.app
import br.com.fentador.appmesas.ui.configuracoes.ConfiguracoesActivity
import br.com.fentador.appmesas.ui.login.LoginActivity
import br.com.fentador.appmesas.util.ComandaPrefs
import br.com.fentador.appmesas.util.ImprimirComanda
import br.com.fentador.appmesas.util.PrinterPrefs
import br.com.fentador.appmesas.util.StartupPrefs
import br.com.fentador.appmesas.util.TelaInicial
import com.google.android.material.switchmaterial.SwitchMaterial
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ConfiguracoesTest : AppTest() {

    /**
     * Builds and starts the screen with from_boot set as given; in first-run mode back cannot
     * close the screen and the save button is labelled for continuing to login.
     */
    private fun open(fromBoot: Boolean): ConfiguracoesActivity =
        Robolectric.buildActivity(ConfiguracoesActivity::class.java,
            Intent(app, ConfiguracoesActivity::class.java).putExtra("from_boot", fromBoot)).setup().get()

    private fun ConfiguracoesActivity.type(id: Int, value: String) = findViewById<EditText>(id).shown().setText(value)

    /**
     * Port and password default to values that connect to the fresh database, and each test
     * overrides one of them to force a specific failure.
     */
    private fun ConfiguracoesActivity.fill(path: String, port: String = "3050", senha: String = "masterkey") {
        type(R.id.etHost, "127.0.0.1"); type(R.id.etPorta, port); type(R.id.etCaminho, path)
        type(R.id.etUsuario, "SYSDBA"); type(R.id.etSenha, senha)
    }

    @Test
    fun setupFromBootIsTestedSavedAndOpensLogin() {
        val fb = TestSupport.freshFirebird()
        val printer = TestSupport.pairPrinter()
        val act = open(fromBoot = true)

        // On first run back must not close the screen: it only shows a toast, and the activity
        // stays open.
        act.onBackPressedDispatcher.onBackPressed()
        TestSupport.awaitToast("Configure o servidor para continuar")
        assertFalse(act.isFinishing)
        assertEquals("Salvar e continuar", TestSupport.text(act, R.id.btnSalvar))
        val spinner = act.findViewById<Spinner>(R.id.spImpressora)
        // The printer list starts with the automatic entry, so the paired printer sits at position
        // 1.
        assertEquals(listOf("Automatica (padrao)", "MHT-P29 [00:11:22:33:44:55]"),
            (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) })

        act.fill(fb)
        act.findViewById<Button>(R.id.btnTestarConexao).shown().performClick()
        TestSupport.awaitToast("tabelas")
        // The success toast carries the server version and the table count, and the fresh database
        // is expected to report 7 tables.
        assertTrue(TestSupport.lastToast()!!.matches(Regex("Conectado! .*3\\.0.* - 7 tabelas")))

        act.findViewById<RadioButton>(R.id.rbTelaComanda).isChecked = true
        act.findViewById<RadioButton>(R.id.rbImprimirNunca).isChecked = true
        act.findViewById<SwitchMaterial>(R.id.switchSomLancar).isChecked = false
        spinner.shown().setSelection(1)
        // The user field is cleared before saving so that the check below can confirm an empty
        // user is stored as null, not as an empty string.
        act.findViewById<EditText>(R.id.etUsuario).shown().setText("")
        act.findViewById<Button>(R.id.btnSalvar).shown().performClick()

        assertEquals(LoginActivity::class.java.name, TestSupport.awaitNextActivity(act).component?.className)
        val cfg = TestSupport.db { mesasCfgDao().get() }!!
        // Saving a local server stores MODO_ONLINE as N and keeps the single config row under id
        // 1.
        assertEquals(1, cfg.id); assertEquals("N", cfg.MODO_ONLINE); assertEquals("127.0.0.1", cfg.LOCAL_DB_HOST)
        assertEquals(fb, cfg.LOCAL_DB_PATH); assertEquals("masterkey", cfg.LOCAL_DB_PASSWORD); assertNull(cfg.LOCAL_DB_USER)
        // The printer chosen at spinner position 1 is saved both in the config row and in
        // PrinterPrefs.
        assertEquals("00:11:22:33:44:55", cfg.PRINTER_MAC)
        assertEquals(TelaInicial.COMANDA, StartupPrefs.get(app))
        assertEquals(ImprimirComanda.NUNCA, ComandaPrefs.imprimirComanda(app))
        assertFalse(ComandaPrefs.somLancarAtivo(app))
        assertEquals("00:11:22:33:44:55", PrinterPrefs.getMac(app))

        // Opening the screen again shows what was saved, and the test page reaches the printer.
        val again = open(fromBoot = false)
        // Saved values load asynchronously, so the test waits for the path field before it reads
        // the spinner.
        TestSupport.waitUntil { TestSupport.text(again, R.id.etCaminho) == fb }
        assertEquals(1, again.findViewById<Spinner>(R.id.spImpressora).selectedItemPosition)
        again.findViewById<Button>(R.id.btnImprimirTeste).shown().performClick()
        TestSupport.awaitToast("Impresso com sucesso!")
        TestSupport.waitUntil { "TESTE DE IMPRESSAO" in TestSupport.printed(printer) }
        // The captured output must begin with this fixed prefix, ahead of any printed text.
        assertTrue(TestSupport.printed(printer).startsWith("\u001b@"))
    }

    @Test
    fun connectionTestErrors() {
        val fb = TestSupport.freshFirebird()
        val act = open(fromBoot = false)
        val testar = act.findViewById<Button>(R.id.btnTestarConexao)

        act.type(R.id.etHost, "127.0.0.1")
        testar.shown().performClick()
        // With only the host filled, the check stops at validation and never tries to connect.
        TestSupport.awaitToast("Preencha host, caminho e senha")

        // Nothing is expected to answer on port 1, which gives the unreachable message.
        act.fill(fb, port = "1")
        testar.shown().performClick()
        TestSupport.awaitToast("Falha: Servidor inalcancavel")

        act.fill(fb, senha = "errada")
        testar.shown().performClick()
        // A wrong password still reaches the server, so the failure toast must differ from the
        // unreachable one.
        TestSupport.waitUntil { TestSupport.lastToast()?.startsWith("Falha:") == true && "inalcancavel" !in TestSupport.lastToast()!! }
    }

    @Test
    fun testPrintWithBluetoothOffOrNoPrinter() {
        TestSupport.pairPrinter()
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        val act = open(fromBoot = false)
        // Bluetooth is turned off after the screen has opened, so the print path must check the
        // adapter state at the moment of the click.
        shadowOf(adapter).setEnabled(false)
        act.findViewById<Button>(R.id.btnImprimirTeste).shown().performClick()
        TestSupport.awaitToast("Bluetooth desligado")

        shadowOf(adapter).setEnabled(true)
        // With Bluetooth on but no paired devices, the automatic choice finds no printer.
        shadowOf(adapter).setBondedDevices(emptySet())
        act.findViewById<Button>(R.id.btnImprimirTeste).shown().performClick()
        TestSupport.awaitToast("Impressora nao encontrada")
    }
}
