package br.com.fentador.appmesas

import org.robolectric.RuntimeEnvironment
import br.com.fentador.appmesas.ui.boot.BootActivity
import br.com.fentador.appmesas.ui.configuracoes.ConfiguracoesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BootRoutingTest {

    @Test
    fun freshInstallOpensConfiguracoesFromBoot() {
        assertTrue(RuntimeEnvironment.getApplication() is App)
        val boot = Robolectric.buildActivity(BootActivity::class.java).setup().get()
        val next = TestSupport.awaitNextActivity(boot)
        assertEquals(ConfiguracoesActivity::class.java.name, next.component?.className)
        assertTrue(next.getBooleanExtra("from_boot", false))
        assertTrue(boot.isFinishing)
    }
}
