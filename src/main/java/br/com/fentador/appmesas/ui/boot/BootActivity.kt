package br.com.fentador.appmesas.ui.boot

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.lifecycleScope
import br.com.fentador.appmesas.App
import br.com.fentador.appmesas.R
import br.com.fentador.appmesas.data.source.SyncBackendProvider
import br.com.fentador.appmesas.ui.carga.CargaActivity
import br.com.fentador.appmesas.ui.comandas.ComandasActivity
import br.com.fentador.appmesas.ui.configuracoes.ConfiguracoesActivity
import br.com.fentador.appmesas.ui.home.HomeActivity
import br.com.fentador.appmesas.ui.login.LoginActivity
import br.com.fentador.appmesas.ui.ticket.TicketActivity
import br.com.fentador.appmesas.util.SessionManager
import br.com.fentador.appmesas.util.StartupPrefs
import br.com.fentador.appmesas.util.TelaInicial
import android.content.Context
import kotlinx.coroutines.launch

/**
 * Activity de inicialização que determina qual tela o usuário deve ver
 * com base no estado da configuração, login e carga.
 *
 * Fluxo:
 * 1. Backend local não configurado → Configurações
 * 2. Configurado + não logado → Login
 * 3. Logado + carga nunca realizada → Carga inicial
 * 4. Logado + tudo pronto → preferência de início (Home / Comanda / Ticket)
 */
class BootActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_boot)

        // The config read suspends, so routing runs in a coroutine tied to this activity; if it is
        // destroyed first, no screen is started.
        lifecycleScope.launch {
            val database = (application as App).database
            val cfg = database.mesasCfgDao().get()
            val isLocalReady = SyncBackendProvider.isLocalReady(cfg)

            val sessionManager = SessionManager(this@BootActivity)

            // Checks are ordered and the first unmet one wins, so login never comes before the
            // local backend is ready, nor the load before login.
            when {
                // Etapa 1: Sem configuração do backend local → Configurações
                !isLocalReady -> {
                    startActivity(Intent(this@BootActivity, ConfiguracoesActivity::class.java)
                        .putExtra("from_boot", true))
                }
                // Etapa 2: Configurado + não logado → Login
                !sessionManager.isLoggedIn() -> {
                    startActivity(Intent(this@BootActivity, LoginActivity::class.java))
                }
                // Etapa 3: Logado + carga pendente → Carga inicial
                !sessionManager.cargaRealizada -> {
                    startActivity(Intent(this@BootActivity, CargaActivity::class.java))
                }
                // Etapa 4: Tudo pronto → Tela de preferência de início
                else -> {
                    val telaInicial = StartupPrefs.get(this@BootActivity)
                    launchPreferredStart(this@BootActivity, telaInicial)
                }
            }
            // Runs after every branch, so the boot screen never stays on the back stack.
            finish()
        }
    }

    companion object {
        /**
         * Takes a plain Context, so it can be called from outside this activity.
         */
        fun launchPreferredStart(
            context: Context,
            tela: TelaInicial
        ) {
            val homeIntent = Intent(context, HomeActivity::class.java)
            when (tela) {
                TelaInicial.HOME -> context.startActivity(homeIntent)
                // Home is placed under the chosen screen, so Back from Comandas or Ticket returns
                // to Home instead of leaving the app.
                TelaInicial.COMANDA -> TaskStackBuilder.create(context)
                    .addNextIntent(homeIntent)
                    .addNextIntent(Intent(context, ComandasActivity::class.java))
                    .startActivities()
                TelaInicial.TICKET -> TaskStackBuilder.create(context)
                    .addNextIntent(homeIntent)
                    .addNextIntent(Intent(context, TicketActivity::class.java))
                    .startActivities()
            }
        }
    }
}
