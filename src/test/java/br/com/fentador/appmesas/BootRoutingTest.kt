/*
 * Starts BootActivity from the launcher intent and checks which screens it opens for each stored
 * state, from a fresh install up to a completed load with each preferred start screen.
 */
package br.com.fentador.appmesas

import android.app.Activity
import android.content.Intent
import br.com.fentador.appmesas.TestSupport.app
import br.com.fentador.appmesas.ui.boot.BootActivity
import br.com.fentador.appmesas.ui.carga.CargaActivity
import br.com.fentador.appmesas.ui.comandas.ComandasActivity
import br.com.fentador.appmesas.ui.configuracoes.ConfiguracoesActivity
import br.com.fentador.appmesas.ui.home.HomeActivity
import br.com.fentador.appmesas.ui.login.LoginActivity
import br.com.fentador.appmesas.ui.ticket.TicketActivity
import br.com.fentador.appmesas.util.StartupPrefs
import br.com.fentador.appmesas.util.TelaInicial
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class BootRoutingTest : AppTest() {

    /** Starts the app as the launcher does; returns the boot screen after it has routed. */
    private fun launch(): Activity {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val boot = Robolectric.buildActivity(BootActivity::class.java, launcher).setup().get()
        // Boot finishes itself once it has routed, so waiting on isFinishing ensures that every
        // start it made has been recorded.
        TestSupport.waitUntil { boot.isFinishing }
        return boot
    }

    /** The screens the boot screen started, from the bottom of the back stack up. */
    private fun started(boot: Activity): List<String> =
        generateSequence { shadowOf(boot).nextStartedActivity }.map { it.component!!.className }.toList().reversed()

    @Test
    fun freshInstallOpensConfiguracoesFromBoot() {
        assertTrue(RuntimeEnvironment.getApplication() is App)
        val boot = launch()
        val next: Intent = shadowOf(boot).nextStartedActivity
        println("Screen opened: ${boot.javaClass.simpleName} -> ${next.component!!.shortClassName}" +
            " (from_boot=${next.getBooleanExtra("from_boot", false)})")
        assertEquals(ConfiguracoesActivity::class.java.name, next.component?.className)
        // The extra defaults to false here, so a missing extra fails the check just as a false one
        // does.
        assertTrue(next.getBooleanExtra("from_boot", false))
    }

    @Test
    fun eachStateRoutesToItsScreen() {
        // Each launch drains the recorded starts, so the states below build on one another:
        // configured only, then a token, then a finished load.
        TestSupport.configureLocal("/srv/mesas.fdb")
        assertEquals(listOf(LoginActivity::class.java.name), started(launch()))

        val session = TestSupport.session()
        // A token without a finished load sends boot to the load screen.
        session.token = "LOCAL"
        assertEquals(listOf(CargaActivity::class.java.name), started(launch()))

        session.cargaRealizada = true
        assertEquals(listOf(HomeActivity::class.java.name), started(launch()))
        StartupPrefs.set(app, TelaInicial.COMANDA)
        // With COMANDA or TICKET chosen, Home is started first and the chosen screen on top of it.
        assertEquals(listOf(HomeActivity::class.java.name, ComandasActivity::class.java.name), started(launch()))
        StartupPrefs.set(app, TelaInicial.TICKET)
        assertEquals(listOf(HomeActivity::class.java.name, TicketActivity::class.java.name), started(launch()))
    }
}
