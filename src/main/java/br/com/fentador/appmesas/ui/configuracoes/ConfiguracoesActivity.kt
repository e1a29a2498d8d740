/*
 * Settings screen for the database connection (host, port, path, user, password), the Bluetooth
 * printer, the startup screen, the item sound and the print-comanda mode. onCreate fills the radio
 * groups and switch from local preferences and wires the buttons. It then loads the printer
 * spinner, asking for Bluetooth permission first where needed, and observes
 * ConfiguracoesViewModel. The cfg LiveData refills the text fields and preselects the saved
 * printer, and saved closes the screen. pairedDevices holds one entry per spinner position, so
 * spinner indexes map straight to devices.
 */
package br.com.fentador.appmesas.ui.configuracoes

import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.com.fentador.appmesas.App
import br.com.fentador.appmesas.R
import br.com.fentador.appmesas.data.firebird.TestResult
import br.com.fentador.appmesas.data.remote.RetrofitClient
import br.com.fentador.appmesas.data.repository.CfgRepository
import br.com.fentador.appmesas.databinding.ActivityConfiguracoesBinding
import br.com.fentador.appmesas.print.SmartPosPrinter
import br.com.fentador.appmesas.ui.login.LoginActivity
import br.com.fentador.appmesas.util.ComandaPrefs
import br.com.fentador.appmesas.util.ImprimirComanda
import br.com.fentador.appmesas.util.SessionManager
import br.com.fentador.appmesas.util.StartupPrefs
import br.com.fentador.appmesas.util.TelaInicial

class ConfiguracoesActivity : AppCompatActivity() {

    companion object {
        /**
         * Boolean intent extra; when true the screen cannot be left with back, and a save
         * continues to LoginActivity.
         */
        const val EXTRA_FROM_BOOT = "from_boot"
    }

    private lateinit var binding: ActivityConfiguracoesBinding
    private lateinit var viewModel: ConfiguracoesViewModel
    /**
     * Read once in onCreate; it decides the up arrow, back blocking, the save button label and
     * where a successful save navigates.
     */
    private var fromBoot = false
    /** Lista paralela de devices do spinner. Posicao 0 = "Automatica" (null). */
    private val pairedDevices = mutableListOf<BluetoothDevice?>(null)
    /**
     * Written by the cfg observer and read again in popularSpinner, so the saved printer is
     * selected whether the config or the device list arrives last.
     */
    private var configuredMac: String? = null

    /** Flag pra ignorar o selectionEvent que o Android dispara automaticamente na inicializacao do adapter. */
    private var spinnerInitialized = false

    /**
     * Registered as a field because registerForActivityResult must run before the activity starts.
     * On denial, saving still works: with no adapter the spinner reports no position, which
     * currentSpinnerSelection treats as automatic.
     */
    private val requestBtPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                popularSpinner()
            } else {
                binding.tvImpressoraStatus.text = "Permissao Bluetooth nao concedida. Spinner desabilitado."
                binding.spImpressora.isEnabled  = false
                binding.btnImprimirTeste.isEnabled = false
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConfiguracoesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        fromBoot = intent.getBooleanExtra(EXTRA_FROM_BOOT, false)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = "Configuracoes"
        // The up arrow is hidden from boot, matching the blocked back press below.
        supportActionBar?.setDisplayHomeAsUpEnabled(!fromBoot)

        if (fromBoot) {
            // Bloqueia o botao voltar — server config e pre-requisito
            onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    Toast.makeText(this@ConfiguracoesActivity,
                        "Configure o servidor para continuar", Toast.LENGTH_SHORT).show()
                }
            })
            binding.btnSalvar.text = "Salvar e continuar"
        }

        val sessionManager = SessionManager(this)
        val api = RetrofitClient.getInstance(sessionManager)
        val db = (application as App).database
        val repo = CfgRepository(api, db)
        // The factory is needed because the ViewModel takes a repository. After a configuration
        // change the provider returns the existing instance, and the repo built in that onCreate
        // goes unused.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ConfiguracoesViewModel(repo) as T
        })[ConfiguracoesViewModel::class.java]

        // ── Preferencia de tela inicial ─────
        when (StartupPrefs.get(this)) {
            TelaInicial.COMANDA -> binding.rbTelaComanda.isChecked = true
            TelaInicial.TICKET  -> binding.rbTelaTicket.isChecked = true
            else                -> binding.rbTelaHome.isChecked = true
        }

        // ── Som ao lancar item ───────────────────────────────
        binding.switchSomLancar.isChecked = ComandaPrefs.somLancarAtivo(this)

        // ── Imprimir comanda ────────────────────────────────
        when (ComandaPrefs.imprimirComanda(this)) {
            ImprimirComanda.SEMPRE     -> binding.rbImprimirSempre.isChecked = true
            ImprimirComanda.NUNCA      -> binding.rbImprimirNunca.isChecked = true
            ImprimirComanda.PERGUNTAR  -> binding.rbImprimirPerguntar.isChecked = true
        }

        binding.btnSalvar.setOnClickListener {
            // Empty or non-numeric text gives null and is passed on as null; unlike the connection
            // test, no 3050 default is applied here.
            val porta = binding.etPorta.text?.toString()?.toIntOrNull()
            // The automatic entry, or no selection, yields a null MAC and a null name.
            val (mac, nome) = currentSpinnerSelection()
            val telaInicial = when (binding.rgTelaInicial.checkedRadioButtonId) {
                R.id.rbTelaComanda -> TelaInicial.COMANDA
                R.id.rbTelaTicket  -> TelaInicial.TICKET
                else               -> TelaInicial.HOME
            }
            val imprimirComanda = when (binding.rgImprimirComanda.checkedRadioButtonId) {
                R.id.rbImprimirSempre -> ImprimirComanda.SEMPRE
                R.id.rbImprimirNunca  -> ImprimirComanda.NUNCA
                else                  -> ImprimirComanda.PERGUNTAR
            }
            viewModel.salvar(
                false,
                binding.etHost.text?.toString(),
                porta,
                binding.etCaminho.text?.toString(),
                binding.etUsuario.text?.toString(),
                binding.etSenha.text?.toString(),
                mac,
                nome,
                telaInicial,
                binding.switchSomLancar.isChecked,
                imprimirComanda,
                applicationContext
            )
        }

        // Testa a conexao com os dados digitados; usuario vazio usa SYSDBA e porta vazia usa 3050.
        val testarConexaoClick = View.OnClickListener {
            val host = binding.etHost.text?.toString().orEmpty().trim()
            val porta = binding.etPorta.text?.toString()?.toIntOrNull() ?: 3050
            val path = binding.etCaminho.text?.toString().orEmpty().trim()
            val user = binding.etUsuario.text?.toString().orEmpty().trim().ifBlank { "SYSDBA" }
            val senha = binding.etSenha.text?.toString().orEmpty()
            // The user is not checked because it already fell back to SYSDBA. The password is the
            // only field not trimmed.
            if (host.isBlank() || path.isBlank() || senha.isBlank()) {
                Toast.makeText(this, "Preencha host, caminho e senha", Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }
            viewModel.testarConexao(host, porta, path, user, senha)
        }
        // Both buttons share one listener, but testState only disables and relabels
        // btnTestarConexao.
        binding.btnTestarConexao.setOnClickListener(testarConexaoClick)
        binding.btnTestarConexaoTopo.setOnClickListener(testarConexaoClick)

        binding.btnImprimirTeste.setOnClickListener {
            val (mac, nome) = currentSpinnerSelection()
            viewModel.imprimirTeste(this, mac, nome)
        }

        ensureBluetoothPermissionAndPopulate()
        observeViewModel()
    }

    private fun ensureBluetoothPermissionAndPopulate() {
        // BLUETOOTH_CONNECT is a runtime permission only from API 31 (S); older versions list the
        // devices directly.
        val needPerm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        if (!needPerm) { popularSpinner(); return }

        val granted = ContextCompat.checkSelfPermission(
            this, android.Manifest.permission.BLUETOOTH_CONNECT
        ) == PackageManager.PERMISSION_GRANTED

        if (granted) popularSpinner()
        else requestBtPermission.launch(android.Manifest.permission.BLUETOOTH_CONNECT)
    }

    private fun popularSpinner() {
        val devices = SmartPosPrinter.listPairedDevices(this)
        // Clearing and re-adding the null slot keeps position 0 as automatic each time this runs
        // again, for example after the permission is granted.
        pairedDevices.clear()
        pairedDevices.add(null)
        pairedDevices.addAll(devices)

        val labels = mutableListOf("Automatica (padrao)")
        devices.forEach { d ->
            val nome = try { d.name } catch (e: SecurityException) { null } ?: "Sem nome"
            labels.add("$nome [${d.address}]")
        }

        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, labels)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // Marca "ainda nao inicializado" ANTES do setAdapter pra ignorar o
        // onItemSelected automatico que o Android dispara diretamente ao setar o adapter.
        spinnerInitialized = false
        binding.spImpressora.adapter = adapter
        binding.spImpressora.isEnabled = true
        binding.btnImprimirTeste.isEnabled = true

        // Selecionar a impressora que estava salva (se houver)
        configuredMac?.let { aplicarSelecaoPorMac(it) }

        // The listener only refreshes the status text; the selection is read again when save or
        // test print is pressed.
        binding.spImpressora.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: android.widget.AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Ignora o primeiro disparo (artefato do Android na inicializacao)
                if (!spinnerInitialized) {
                    spinnerInitialized = true
                    return
                }
                // Seleciona — nao mostra Toast nem grava. Usuario precisa confirmar via "Salvar".
                binding.tvImpressoraStatus.text = statusLine(devices.size)
            }
            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {}
        }

        binding.tvImpressoraStatus.text = statusLine(devices.size)
    }

    /**
     * For example, 3 paired devices give "3 impressoras pareadas.", while 0 gives the hint to pair
     * in Android settings.
     */
    private fun statusLine(qtdPareadas: Int): String = when (qtdPareadas) {
        0 -> "Nenhuma impressora pareada. Pareie nas Configuracoes do Android."
        1 -> "1 impressora pareada."
        else -> "$qtdPareadas impressoras pareadas."
    }

    private fun aplicarSelecaoPorMac(mac: String) {
        // Matches the address ignoring case. indexOfFirst gives -1 when there is no match, and
        // slot 0 is null and never matches, so idx > 0 changes the selection only for a real
        // device.
        val idx = pairedDevices.indexOfFirst { it?.address?.equals(mac, ignoreCase = true) == true }
        if (idx > 0) binding.spImpressora.setSelection(idx)
    }

    /** Retorna MAC + nome amigavel do item atualmente selecionado no spinner. */
    private fun currentSpinnerSelection(): Pair<String?, String?> {
        // selectedItemPosition is -1 when the spinner has nothing selected; coercing it to 0 turns
        // that into automatic. The size check guards a position beyond the list.
        val pos = binding.spImpressora.selectedItemPosition.coerceAtLeast(0)
        if (pos == 0 || pos >= pairedDevices.size) return null to null
        val device = pairedDevices[pos] ?: return null to null
        // The name may be null, either because the device has none or because reading it was
        // refused.
        val nome = try { device.name } catch (e: SecurityException) { null }
        return device.address to nome
    }

    private fun observeViewModel() {
        viewModel.cfg.observe(this) { cfg ->
            if (cfg == null) return@observe
            // Only non-blank values overwrite the fields, so blank config entries leave whatever
            // is typed. The port is written whenever it is non-null.
            cfg.LOCAL_DB_HOST?.takeIf { it.isNotBlank() }?.let { binding.etHost.setText(it) }
            cfg.LOCAL_DB_PATH?.takeIf { it.isNotBlank() }?.let { binding.etCaminho.setText(it) }
            cfg.LOCAL_DB_PORT?.let { binding.etPorta.setText(it.toString()) }
            cfg.LOCAL_DB_USER?.takeIf { it.isNotBlank() }?.let { binding.etUsuario.setText(it) }
            cfg.LOCAL_DB_PASSWORD?.takeIf { it.isNotBlank() }?.let { binding.etSenha.setText(it) }
            // A blank PRINTER_MAC resets configuredMac to null but leaves the spinner's current
            // selection as it is.
            configuredMac = cfg.PRINTER_MAC?.takeIf { it.isNotBlank() }
            configuredMac?.let { aplicarSelecaoPorMac(it) }
        }

        viewModel.loading.observe(this) { loading ->
            binding.progress.visibility = if (loading) View.VISIBLE else View.GONE
            // Save cannot be pressed while an operation is loading.
            binding.btnSalvar.isEnabled = !loading
        }

        viewModel.event.observe(this) { msg ->
            if (msg != null) {
                // Shown once, then cleared through the ViewModel; the observer skips null values.
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                viewModel.clearEvent()
            }
        }

        viewModel.saved.observe(this) { saved ->
            if (!saved) return@observe
            // From boot, finishAffinity closes this activity and those beneath it with the same
            // affinity, leaving the login screen on top. Otherwise the screen simply closes.
            if (fromBoot) {
                startActivity(Intent(this, LoginActivity::class.java))
                finishAffinity()
            } else {
                finish()
            }
        }

        viewModel.testState.observe(this) { state ->
            when (state) {
                is TestState.Idle -> {
                    binding.btnTestarConexao.isEnabled = true
                    binding.btnTestarConexao.text = "Testar conexao"
                }
                is TestState.Testing -> {
                    binding.btnTestarConexao.isEnabled = false
                    binding.btnTestarConexao.text = "Testando..."
                }
                is TestState.Result -> {
                    // TestResult has exactly the two cases handled here, giving either the server
                    // version and table count or the error message.
                    val msg = when (val r = state.result) {
                        is TestResult.Success -> "Conectado! ${r.serverVersion} - ${r.tabelas} tabelas"
                        is TestResult.Error -> "Falha: ${r.message}"
                    }
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                    // The Result branch does not touch the button, which keeps its disabled
                    // Testing state until the state next becomes Idle.
                    viewModel.clearTestState()
                }
            }
        }
    }

    /**
     * Reachable only when not from boot, since the up arrow is shown only then.
     */
    override fun onSupportNavigateUp(): Boolean { finish(); return true }
}
