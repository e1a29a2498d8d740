/*
 * Checks the two hub screens, home and comandas. Their titles and user labels come from the
 * session, and each card, button and menu item must start the expected screen. next takes the most
 * recent started intent from the Robolectric shadow, which removes it from the queue, so each
 * click is checked right after it happens. The logout test shows that leaving clears the session
 * token and returns to the boot screen.
 */
package br.com.fentador.appmesas.ui

import android.view.View
import br.com.fentador.appmesas.AppTest
import br.com.fentador.appmesas.R
import br.com.fentador.appmesas.TestSupport
import br.com.fentador.appmesas.shown
import br.com.fentador.appmesas.ui.boot.BootActivity
import br.com.fentador.appmesas.ui.carga.CargaActivity
import br.com.fentador.appmesas.ui.comandas.ComandasActivity
import br.com.fentador.appmesas.ui.configuracoes.ConfiguracoesActivity
import br.com.fentador.appmesas.ui.home.HomeActivity
import br.com.fentador.appmesas.ui.lancamento.LancamentoRapidoActivity
import br.com.fentador.appmesas.ui.mesas.MesasActivity
import br.com.fentador.appmesas.ui.ticket.TicketActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class HubsTest : AppTest() {

    /**
     * Returns the class name of the next started activity, or null when none was started; each
     * call consumes that intent.
     */
    private fun next(act: android.app.Activity) = shadowOf(act).nextStartedActivity?.component?.className

    @Test
    fun homeAndComandasNavigate() {
        TestSupport.session().apply { token = "LOCAL"; userLogin = "garcom"; fantasia = "Casa" }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertEquals("Casa", home.supportActionBar?.title)
        assertEquals("Usuario: garcom", TestSupport.text(home, R.id.tvUserLogin))
        // No vendedor name is set in the session, so the label ends right after its prefix.
        assertEquals("Vendedor: ", TestSupport.text(home, R.id.tvVendedorNome))
        assertEquals("v1.0.77", TestSupport.text(home, R.id.tvVersion))
        mapOf(R.id.cardModoComanda to ComandasActivity::class, R.id.cardModoTicket to TicketActivity::class,
            R.id.cardConfiguracoes to ConfiguracoesActivity::class).forEach { (id, screen) ->
            home.findViewById<View>(id).shown().performClick()
            assertEquals(screen.java.name, next(home))
        }
        shadowOf(home).clickMenuItem(R.id.action_carga)
        assertEquals(CargaActivity::class.java.name, next(home))

        // Clearing fantasia makes the comandas title fall back to the app label.
        TestSupport.session().fantasia = null
        val comandas = Robolectric.buildActivity(ComandasActivity::class.java).setup().get()
        assertEquals("App Comandas", comandas.supportActionBar?.title)
        assertEquals("Usuario: garcom", TestSupport.text(comandas, R.id.tvUserLogin))
        comandas.findViewById<View>(R.id.btnLancamentos).shown().performClick()
        assertEquals(LancamentoRapidoActivity::class.java.name, next(comandas))
        comandas.findViewById<View>(R.id.btnMesas).shown().performClick()
        assertEquals(MesasActivity::class.java.name, next(comandas))
        shadowOf(comandas).clickMenuItem(R.id.action_configuracoes)
        assertEquals(ConfiguracoesActivity::class.java.name, next(comandas))
        shadowOf(comandas).clickMenuItem(R.id.action_carga)
        assertEquals(CargaActivity::class.java.name, next(comandas))
        // The up button finishes the comandas screen instead of starting another one.
        shadowOf(comandas).clickMenuItem(android.R.id.home)
        assertTrue(comandas.isFinishing)
    }

    @Test
    fun logoutClearsSessionAndRestarts() {
        TestSupport.session().apply { token = "LOCAL"; cargaRealizada = true }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Without fantasia, home shows the app name as its title.
        assertEquals("AppMesas", home.supportActionBar?.title)
        shadowOf(home).clickMenuItem(R.id.action_logout)
        assertEquals(BootActivity::class.java.name, next(home))
        assertTrue(home.isFinishing)
        assertNull(TestSupport.session().token)
    }
}
