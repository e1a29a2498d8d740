/*
 * Shows the items launched on one table's comanda and lets the user filter, edit or delete them,
 * print a receipt over Bluetooth, and close or reopen the comanda. onCreate builds a
 * LancamentoViewModel from the table code in the intent and the seller code in the session.
 * setupUI wires the list, search field and buttons, and observeViewModel pushes the ViewModel's
 * LiveData into the views. Every print path goes through withBluetoothPermission, which either
 * runs the action at once or parks it in pendingPrintAction until the permission result arrives.
 */
package br.com.fentador.appmesas.ui.lancamento

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.fentador.appmesas.App
import br.com.fentador.appmesas.R
import br.com.fentador.appmesas.data.repository.MesaRepository
import br.com.fentador.appmesas.databinding.ActivityLancamentoBinding
import br.com.fentador.appmesas.print.PrintManager
import br.com.fentador.appmesas.print.ReceiptBuilder
import br.com.fentador.appmesas.ui.components.EditarItemDialog
import br.com.fentador.appmesas.ui.components.PrintOptionsDialog
import br.com.fentador.appmesas.util.ComandaPrefs
import br.com.fentador.appmesas.util.ImprimirComanda
import br.com.fentador.appmesas.util.SessionManager
import java.text.NumberFormat
import java.util.Locale

class LancamentoActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLancamentoBinding
    private lateinit var viewModel: LancamentoViewModel
    private lateinit var itemLancadoAdapter: ItemLancadoAdapter

    /**
     * Brazilian currency formatter used only to render the total.
     */
    private val currencyFormat = NumberFormat.getCurrencyInstance(Locale.forLanguageTag("pt-BR"))

    /**
     * Action waiting on the Bluetooth permission answer. Only withBluetoothPermission sets it, and
     * the launcher callback clears it after either answer, so a denied request never runs it
     * later.
     */
    private var pendingPrintAction: (() -> Unit)? = null
    /**
     * Time of the last accepted print tap, on the monotonic elapsedRealtime clock, so wall-clock
     * changes do not affect the debounce.
     */
    private var lastImprimirClickMs = 0L

    /**
     * The Activity Result API needs the launcher registered before the activity is started, so it
     * is created as a field rather than inside a click handler.
     */
    private val bluetoothPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            pendingPrintAction?.invoke()
        } else {
            Toast.makeText(this, "Permissao Bluetooth negada", Toast.LENGTH_SHORT).show()
        }
        pendingPrintAction = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLancamentoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Defaults to 0 when the extra is missing; tituloComanda then leaves the number out of the
        // title.
        val mesaCodigo = intent.getIntExtra("mesa_codigo", 0)
        val mesaDescricao = intent.getStringExtra("mesa_descricao") ?: "Comanda"

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.tvComandaTitulo.text = mesaDescricao

        val sessionManager = SessionManager(this)
        val mesaRepo = MesaRepository((application as App).database)
        val networkMonitor = (application as App).networkMonitor

        // The factory supplies constructor arguments. ViewModelProvider keeps the same ViewModel
        // across configuration changes, so create only runs when none exists yet.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return LancamentoViewModel(
                    mesaRepo, networkMonitor, mesaCodigo, sessionManager.vendedorCodigo
                ) as T
            }
        }).get(LancamentoViewModel::class.java)

        setupUI()
        observeViewModel()
    }

    private fun setupUI() {
        // Tapping an item opens the edit dialog. Saving keeps the item's original unit price and
        // changes only the quantity.
        itemLancadoAdapter = ItemLancadoAdapter { item ->
            EditarItemDialog.show(this,
                item.DESCRICAO_PRODUTO, item.VALOR_UNITARIO, item.QUANTIDADE,
                onSave = { novaQtd -> viewModel.editarItem(item, novaQtd, item.VALOR_UNITARIO) },
                onDelete = { viewModel.excluirItem(item) }
            )
        }
        binding.rvItensLancados.layoutManager = LinearLayoutManager(this)
        binding.rvItensLancados.adapter = itemLancadoAdapter
        binding.rvItensLancados.setHasFixedSize(true)
        // With no item animator, list updates from filtering or editing are applied without change
        // animations.
        binding.rvItensLancados.itemAnimator = null

        binding.etBuscaItem.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Filters on every keystroke; null text is treated as an empty query.
                viewModel.filtrarItens(s?.toString() ?: "")
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        binding.btnFecharMesa.setOnClickListener {
            // A closed comanda turns this button into reopen. Closing with mode NUNCA never
            // prints, so it skips the permission request.
            if (viewModel.mesa.value?.SITUACAO == "FECHADA") {
                showConfirmReabrirDialog()
            } else {
                val modo = ComandaPrefs.imprimirComanda(this@LancamentoActivity)
                if (modo == ImprimirComanda.NUNCA) {
                    fluxoFecharComanda()
                } else {
                    withBluetoothPermission { fluxoFecharComanda() }
                }
            }
        }

        binding.btnImprimir.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // Taps within 500 ms of the last accepted tap are dropped. For example, taps at 1000
            // and 1300 ms let only the first through. The timestamp moves only for accepted taps.
            if (now - lastImprimirClickMs < 500L) return@setOnClickListener
            lastImprimirClickMs = now
            withBluetoothPermission { showPrintDialog() }
        }
    }

    private fun observeViewModel() {
        viewModel.itensFiltrados.observe(this) { itens ->
            itemLancadoAdapter.submitList(itens)
        }
        // Visibility follows the full launched list, not the filtered one, so a search with no
        // matches still shows the total and buttons.
        viewModel.itensLancados.observe(this) { itens ->
            binding.tvTotalLabel.isVisible = itens.isNotEmpty()
            binding.tvTotal.isVisible = itens.isNotEmpty()
            binding.btnFecharMesa.isVisible = itens.isNotEmpty()
            binding.btnImprimir.isVisible = itens.isNotEmpty()
        }
        viewModel.mesa.observe(this) { mesa ->
            binding.btnFecharMesa.text = if (mesa?.SITUACAO == "FECHADA") getString(R.string.btn_abrir_comanda) else getString(R.string.btn_fechar_mesa)
        }
        viewModel.total.observe(this) { total ->
            binding.tvTotal.text = currencyFormat.format(total)
        }
        viewModel.lancamentoEvent.observe(this) {
            // The null check skips the cleared state, and clearEvent is called right after the
            // toast so the same message is not handled again.
            if (it != null) {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
                viewModel.clearEvent()
            }
        }
        // Both action buttons stay disabled while an operation runs, which blocks a second close
        // or print from starting.
        viewModel.operacaoEmCurso.observe(this) { busy ->
            binding.btnFecharMesa.isEnabled = !busy
            binding.btnImprimir.isEnabled = !busy
        }
    }

    /**
     * For example, code 12 with prefix FECHAMENTO gives "FECHAMENTO COMANDA 12", and code 0 gives
     * "CONTROLE COMANDA".
     */
    private fun tituloComanda(prefixo: String = "CONTROLE"): String {
        val codigo = intent.getIntExtra("mesa_codigo", 0)
        return if (codigo > 0) "$prefixo COMANDA $codigo" else "$prefixo COMANDA"
    }

    /**
     * A missing seller name leaves the text ending in a dash, e.g. "Vendedor: 5-".
     */
    private fun vendedorInfo(): String {
        val sm = SessionManager(this)
        val nome = sm.vendedorNome ?: ""
        return "Vendedor: ${sm.vendedorCodigo}-$nome"
    }

    /**
     * With no items the comanda closes without printing, whatever the mode. The mode is read again
     * here. SEMPRE prints and then closes at once. PERGUNTAR closes only after the user picks an
     * option in the dialog.
     */
    private fun fluxoFecharComanda() {
        val itens = viewModel.getItensParaImpressao()
        if (itens.isEmpty()) { viewModel.fecharMesa(); return }
        val mesaDesc = intent.getStringExtra("mesa_descricao") ?: ""
        val titulo = tituloComanda("FECHAMENTO")
        val vendedor = vendedorInfo()
        when (ComandaPrefs.imprimirComanda(this)) {
            ImprimirComanda.NUNCA -> viewModel.fecharMesa()
            ImprimirComanda.SEMPRE -> {
                PrintManager.printReceipt(this, ReceiptBuilder.buildJunto(itens, titulo, vendedor))
                viewModel.fecharMesa()
            }
            ImprimirComanda.PERGUNTAR -> {
                PrintOptionsDialog.showBeforeClose(this, mesaDesc,
                    onImprimir = {
                        PrintManager.printReceipt(this, ReceiptBuilder.buildJunto(itens, titulo, vendedor))
                        viewModel.fecharMesa()
                    },
                    onSemImprimir = { viewModel.fecharMesa() }
                )
            }
        }
    }

    private fun showConfirmReabrirDialog() {
        // Skips the dialog when the activity is going away, since showing one then would fail.
        if (isFinishing || isDestroyed) return
        AlertDialog.Builder(this)
            .setTitle(R.string.dialog_reabrir_titulo)
            .setMessage(R.string.dialog_reabrir_msg)
            .setNegativeButton(R.string.btn_cancelar, null)
            .setPositiveButton(R.string.btn_abrir) { _, _ -> viewModel.reabrirMesa() }
            .show()
    }

    /**
     * Does nothing when there are no items. The split choice from the dialog is passed to
     * buildJunto as divisao.
     */
    private fun showPrintDialog() {
        val itens = viewModel.getItensParaImpressao()
        if (itens.isEmpty()) return
        val mesaDesc = intent.getStringExtra("mesa_descricao") ?: ""
        val titulo = tituloComanda()
        val vendedor = vendedorInfo()
        PrintOptionsDialog.showPrintComDivisao(this, mesaDesc) { divisao ->
            PrintManager.printReceipt(this, ReceiptBuilder.buildJunto(itens, titulo, vendedor, divisao))
        }
    }

    private fun withBluetoothPermission(action: () -> Unit) {
        // BLUETOOTH_CONNECT is a runtime permission only from Android 12 (S) onward; older
        // versions run the action directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.BLUETOOTH_CONNECT
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                action()
            } else {
                // Only one pending action is held. A second request before the answer replaces the
                // first.
                pendingPrintAction = action
                bluetoothPermissionLauncher.launch(Manifest.permission.BLUETOOTH_CONNECT)
            }
        } else {
            action()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads data every time the screen returns to the foreground, including the first start
        // right after onCreate.
        viewModel.refresh()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation just finishes this activity instead of building a parent task.
        finish()
        return true
    }
}
