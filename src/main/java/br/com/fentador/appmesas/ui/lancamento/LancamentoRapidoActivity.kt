/*
 * Lets a user pick products and their quantities into a running session, then post that session
 * either to a comanda chosen in a spinner or to a typed ficha number, depending on whether the
 * ViewModel reports ficha mode. Product search runs from two mutually exclusive fields, code and
 * description, and each keystroke is forwarded to the ViewModel, whose LiveData streams drive the
 * product list, the session list, the total, the cart badge and which views are visible. The cart
 * menu item flips between a search view and a session-items view. Back and Up first leave the
 * items view and ask for confirmation before discarding session items. When the ViewModel reports
 * a completed launch, the fields are reset, and printing may follow after the Bluetooth permission
 * is checked and, if needed, requested.
 */
package br.com.fentador.appmesas.ui.lancamento

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.fentador.appmesas.App
import br.com.fentador.appmesas.R
import br.com.fentador.appmesas.data.local.entity.MesaControleEntity
import br.com.fentador.appmesas.data.local.entity.MesaEntity
import br.com.fentador.appmesas.data.local.entity.ProdutoEntity
import br.com.fentador.appmesas.data.repository.MesaRepository
import br.com.fentador.appmesas.databinding.ActivityLancamentoRapidoBinding
import br.com.fentador.appmesas.print.PrintManager
import br.com.fentador.appmesas.print.ReceiptBuilder
import br.com.fentador.appmesas.ui.components.EditarItemDialog
import br.com.fentador.appmesas.ui.components.PrintOptionsDialog
import br.com.fentador.appmesas.util.ComandaPrefs
import br.com.fentador.appmesas.util.ImprimirComanda
import br.com.fentador.appmesas.util.NetworkMonitor
import br.com.fentador.appmesas.util.SessionManager
import br.com.fentador.appmesas.util.SoundFeedback
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.google.android.material.button.MaterialButton
import java.text.NumberFormat
import java.util.Locale

class LancamentoRapidoActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLancamentoRapidoBinding
    private lateinit var viewModel: LancamentoRapidoViewModel
    private lateinit var produtoAdapter: ProdutoAdapter
    private lateinit var itemLancadoAdapter: ItemLancadoAdapter
    private lateinit var sessionManager: SessionManager
    private lateinit var mesaRepository: MesaRepository
    private lateinit var networkMonitor: NetworkMonitor
    /**
     * Brazilian-Portuguese currency formatter shared by the total label and the price line in the
     * quantity dialog.
     */
    private val currencyFormat = NumberFormat.getCurrencyInstance(Locale.forLanguageTag("pt-BR"))
    /**
     * Created lazily once the toolbar menu exists; while null, updateCartBadge does nothing.
     */
    private var cartBadge: BadgeDrawable? = null
    /**
     * Guard shared by the two search TextWatchers: when one clears the other field, the cleared
     * field's watcher sees the flag and returns, so it does not send an empty search that would
     * replace the one just typed.
     */
    private var clearingProgrammatically = false

    /**
     * Target of launches outside ficha mode and the mesa code passed when adding products; it
     * stays null until the mesa list emits a non-empty list.
     */
    private var selectedMesa: MesaEntity? = null
    /**
     * Keeps loadMesas from registering a second observer each time ficha mode reports false; it is
     * reset when ficha mode turns on, so the next switch back loads again.
     */
    private var mesasObserverAtivo = false
    /**
     * Holds the print action while a permission request is in flight; the launcher callback runs
     * it on grant and then always clears it.
     */
    private var pendingPrintAction: (() -> Unit)? = null

    /**
     * Registered as a field initializer so it exists before the activity is started, which
     * registerForActivityResult requires.
     */
    private val bluetoothPermissionLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) pendingPrintAction?.invoke()
        else Toast.makeText(this, "Permissao Bluetooth negada", Toast.LENGTH_SHORT).show()
        // Cleared on both outcomes so a later permission result cannot replay an old print.
        pendingPrintAction = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLancamentoRapidoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        sessionManager = SessionManager(this)
        // The database and the network monitor come from the App instance.
        val db = (application as App).database
        mesaRepository = MesaRepository(db)
        networkMonitor = (application as App).networkMonitor

        // A custom factory is needed because the ViewModel takes constructor arguments; the
        // provider reuses an existing instance across configuration changes, so the vendor and
        // user codes are read only when the instance is first created.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return LancamentoRapidoViewModel(
                    mesaRepository, db.produtoDao(), networkMonitor,
                    sessionManager.vendedorCodigo, sessionManager.userCodigo,
                    db.mesasCfgDao()
                ) as T
            }
        })[LancamentoRapidoViewModel::class.java]

        // Adapters must exist before observeViewModel, since the observers call submitList on
        // these lateinit fields.
        setupAdapters()
        setupSearch()
        setupButtons()
        observeViewModel()

        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    when {
                        // In the items view, back returns to search instead of leaving the screen.
                        viewModel.viewState.value == LancamentoRapidoViewModel.ViewState.ITENS ->
                            viewModel.setSearchMode()
                        // The callback disables itself before re-dispatching, so the dispatcher
                        // falls through to the default back behaviour instead of calling this
                        // callback again.
                        hasUnsavedItems() ->
                            confirmExit { isEnabled = false; onBackPressedDispatcher.onBackPressed() }
                        else -> {
                            isEnabled = false
                            onBackPressedDispatcher.onBackPressed()
                        }
                    }
                }
            }
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_lancamento_rapido, menu)
        // Posted so the menu item view is laid out before the badge is attached to it; the null
        // check attaches only one badge even if the menu is inflated again.
        binding.toolbar.post {
            if (cartBadge == null) {
                val badge = BadgeDrawable.create(this)
                badge.isVisible = false
                BadgeUtils.attachBadgeDrawable(badge, binding.toolbar, R.id.action_carrinho)
                cartBadge = badge
                // The session observer may already have fired before the badge existed, so the
                // current count is applied here.
                updateCartBadge(viewModel.sessionItems.value?.size ?: 0)
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_carrinho) {
            viewModel.toggleView()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun updateCartBadge(count: Int) {
        // A count of zero hides the badge entirely instead of showing 0.
        cartBadge?.apply { isVisible = count > 0; number = count }
    }

    private fun updateEmptyItensVisibility() {
        // This depends on both the view state and the session items, so the observers of each call
        // it.
        val isItensMode = viewModel.viewState.value == LancamentoRapidoViewModel.ViewState.ITENS
        val isEmpty = (viewModel.sessionItems.value?.size ?: 0) == 0
        binding.tvEmptyItens.visibility = if (isItensMode && isEmpty) View.VISIBLE else View.GONE
    }

    private fun hasUnsavedItems(): Boolean = (viewModel.sessionItems.value?.size ?: 0) > 0

    private fun confirmExit(onConfirm: () -> Unit) {
        // No dialog is shown for an activity that is finishing or destroyed; exit then simply does
        // not happen.
        if (isFinishing || isDestroyed) return
        AlertDialog.Builder(this)
            .setTitle("Sair sem lancar?")
            .setMessage("Ha itens lancados nesta tela. Deseja realmente sair? Os itens serao perdidos.")
            .setPositiveButton("Sim, sair") { _, _ -> onConfirm() }
            .setNegativeButton("Nao", null)
            .show()
    }

    private fun setupAdapters() {
        produtoAdapter = ProdutoAdapter { produto ->
            val isOfflineFicha = viewModel.modoFichaAtivo.value == true
            if (!isOfflineFicha && selectedMesa == null) {
                Toast.makeText(this, "Selecione uma comanda primeiro", Toast.LENGTH_SHORT).show()
            } else {
                showQuantidadeDialog(produto)
            }
        }
        binding.rvProdutos.layoutManager = LinearLayoutManager(this)
        binding.rvProdutos.adapter = produtoAdapter
        binding.rvProdutos.setHasFixedSize(true)
        // Animations are off because both lists are replaced on every search keystroke or session
        // change.
        binding.rvProdutos.itemAnimator = null

        // Tapping a session item opens the edit dialog; a new quantity or a removal goes to the
        // ViewModel, which republishes sessionItems.
        itemLancadoAdapter = ItemLancadoAdapter { item ->
            EditarItemDialog.show(
                this,
                item.DESCRICAO_PRODUTO,
                item.VALOR_UNITARIO,
                item.QUANTIDADE,
                { novaQtd -> viewModel.editarItemSessao(item, novaQtd) },
                { viewModel.removerItemSessao(item) }
            )
        }
        binding.rvItensLancados.layoutManager = LinearLayoutManager(this)
        binding.rvItensLancados.adapter = itemLancadoAdapter
        binding.rvItensLancados.setHasFixedSize(true)
        binding.rvItensLancados.itemAnimator = null
    }

    private fun setupSearch() {
        // The keyboard action on the ficha field accepts only whole numbers from 1 to 999 (for
        // example "0", "1000" or "12a" show the error) and, when valid, moves focus on to code
        // search; returning true consumes the action.
        binding.etFichaNumero.setOnEditorActionListener { _, _, _ ->
            val codigo = binding.etFichaNumero.text?.toString()?.trim()?.toIntOrNull()
            if (codigo == null || codigo !in 1..999) {
                binding.etFichaNumero.error = "Numero deve estar entre 1 e 999"
            } else {
                binding.etFichaNumero.error = null
                binding.etBuscaCodigo.requestFocus()
            }
            true
        }

        // Typing a code empties the description field and vice versa, so only one search criterion
        // is active; for example typing "1" with "pizza" in the description field clears "pizza"
        // and searches for "1".
        binding.etBuscaCodigo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (clearingProgrammatically) return
                if (!s.isNullOrEmpty()) {
                    clearingProgrammatically = true
                    binding.etBuscaProduto.text?.clear()
                    clearingProgrammatically = false
                }
                // An empty field is also forwarded, as "", so deleting the text resets the search.
                viewModel.buscarProdutos(s?.toString() ?: "")
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // Enter on the code field clears it, which fires its watcher with an empty text and resets
        // the search, then moves focus to the description field.
        binding.etBuscaCodigo.setOnEditorActionListener { _, _, _ ->
            binding.etBuscaCodigo.text?.clear()
            binding.etBuscaProduto.requestFocus()
            true
        }

        binding.etBuscaProduto.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (clearingProgrammatically) return
                if (!s.isNullOrEmpty()) {
                    clearingProgrammatically = true
                    binding.etBuscaCodigo.text?.clear()
                    clearingProgrammatically = false
                }
                viewModel.buscarProdutos(s?.toString() ?: "")
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        // Enter on the description field only hides the keyboard; the search already ran on each
        // keystroke.
        binding.etBuscaProduto.setOnEditorActionListener { _, _, _ ->
            hideKeyboard()
            true
        }
    }

    private fun setupButtons() {
        binding.btnFazerLancamento.setOnClickListener {
            val isOfflineFicha = viewModel.modoFichaAtivo.value == true
            if (isOfflineFicha) {
                // The 1..999 check is repeated here because the user can tap the button without
                // pressing Enter on the ficha field.
                val codigo = binding.etFichaNumero.text?.toString()?.trim()?.toIntOrNull()
                if (codigo == null || codigo !in 1..999) {
                    binding.etFichaNumero.error = "Numero deve estar entre 1 e 999"
                    return@setOnClickListener
                }
                binding.etFichaNumero.error = null
                viewModel.fazerLancamento(codigo)
            } else {
                // Read into a local so the null check and the use see the same value.
                val mesa = selectedMesa
                if (mesa != null) {
                    viewModel.fazerLancamento(mesa.CODIGO)
                } else {
                    Toast.makeText(this, "Selecione uma comanda primeiro", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun loadMesas() {
        // The repository Flow is observed as lifecycle-bound LiveData; every emission rebuilds the
        // spinner adapter and listener from the same list that fills mesas, so spinner positions
        // index mesas directly.
        mesaRepository.getMesas().asLiveData().observe(this) { mesaList ->
            mesas = mesaList
            // A mesa without DESCRICAO is shown by its code, for example "Comanda 12".
            val descricoes = mesaList.map { it.DESCRICAO ?: "Comanda ${it.CODIGO}" }
            val adapter = ArrayAdapter(this, R.layout.item_spinner_mesa, descricoes)
            adapter.setDropDownViewResource(R.layout.item_spinner_mesa)
            binding.spinnerMesa.adapter = adapter
            binding.spinnerMesa.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    selectedMesa = mesas[position]
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
            // Each emission resets the selection to the first entry; an empty list leaves the
            // previous selectedMesa in place.
            if (mesaList.isNotEmpty()) selectedMesa = mesaList[0]
        }
    }

    /**
     * Holds the latest emitted mesa list, indexed by spinner position.
     */
    private var mesas: List<MesaEntity> = emptyList()

    private fun observeViewModel() {
        viewModel.produtos.observe(this) { produtos ->
            produtoAdapter.submitList(produtos) { binding.rvProdutos.scrollToPosition(0) }
        }
        viewModel.sessionItems.observe(this) { itens ->
            itemLancadoAdapter.submitList(itens)
            binding.tvTotalLabel.visibility = if (itens.isEmpty()) View.GONE else View.VISIBLE
            binding.tvTotal.visibility = if (itens.isEmpty()) View.GONE else View.VISIBLE
            // The launch button is shown only when there is something to launch.
            binding.btnFazerLancamento.visibility = if (itens.isNotEmpty()) View.VISIBLE else View.GONE
            updateCartBadge(itens.size)
            updateEmptyItensVisibility()
        }
        viewModel.viewState.observe(this) { state ->
            val isSearch = state == LancamentoRapidoViewModel.ViewState.SEARCH
            binding.searchBar.visibility = if (isSearch) View.VISIBLE else View.GONE
            binding.rvProdutos.visibility = if (isSearch) View.VISIBLE else View.GONE
            binding.rvItensLancados.visibility = if (isSearch) View.GONE else View.VISIBLE
            updateEmptyItensVisibility()
        }
        viewModel.total.observe(this) { total ->
            binding.tvTotal.text = currencyFormat.format(total)
        }
        viewModel.modoFichaAtivo.observe(this) { ativo ->
            binding.layoutSelecaoMesa.visibility = if (ativo) View.GONE else View.VISIBLE
            binding.layoutComandaToolbar.visibility = if (ativo) View.VISIBLE else View.GONE
            when {
                !ativo && !mesasObserverAtivo -> { loadMesas(); mesasObserverAtivo = true }
                ativo -> { mesasObserverAtivo = false }
            }
        }
        viewModel.fichaErrorEvent.observe(this) { msg ->
            if (msg != null) {
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                viewModel.clearFichaErrorEvent()
            }
        }
        viewModel.operacaoEmCurso.observe(this) { busy ->
            binding.btnFazerLancamento.isEnabled = !busy
        }
        viewModel.lanceCompletoEvent.observe(this) { event ->
            if (event == null) return@observe
            SoundFeedback.beepOk(this)
            viewModel.setSearchMode()
            binding.etFichaNumero.text?.clear()
            binding.etFichaNumero.error = null
            binding.etFichaNumero.clearFocus()
            binding.etBuscaCodigo.text?.clear()
            binding.etBuscaCodigo.clearFocus()
            binding.etBuscaProduto.text?.clear()
            binding.etBuscaProduto.clearFocus()
            hideKeyboard()
            // NUNCA skips the permission request as well; the choice between SEMPRE and PERGUNTAR
            // is made in fluxoImprimirAposLance.
            if (ComandaPrefs.imprimirComanda(this) != ImprimirComanda.NUNCA) {
                withBluetoothPermission {
                    fluxoImprimirAposLance(event.codigoFichaOuMesa, event.items)
                }
            }
            viewModel.clearLanceCompletoEvent()
        }
    }

    private fun hideKeyboard() {
        // Falls back to the root view when nothing has focus, because hiding the keyboard needs a
        // window token.
        val view = currentFocus ?: binding.root
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Opens a dialog that starts at quantity 1, changed by typing or with the minus and plus
     * buttons; confirming adds the product to the session.
     */
    private fun showQuantidadeDialog(produto: ProdutoEntity) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_quantidade, null)
        val tvDescricao  = dialogView.findViewById<TextView>(R.id.tvProdutoDescricao)
        val tvPreco      = dialogView.findViewById<TextView>(R.id.tvProdutoPreco)
        val etQtd        = dialogView.findViewById<EditText>(R.id.tvQuantidade)
        val btnMenos     = dialogView.findViewById<MaterialButton>(R.id.btnQtdMenos)
        val btnMais      = dialogView.findViewById<MaterialButton>(R.id.btnQtdMais)
        val btnCancelar  = dialogView.findViewById<MaterialButton>(R.id.btnQtdCancelar)
        val btnConfirmar = dialogView.findViewById<MaterialButton>(R.id.btnQtdConfirmar)

        tvDescricao.text = produto.DESCRICAO
        tvPreco.text = "Preco: ${currencyFormat.format(produto.PR_VENDA)}"
        etQtd.setText(fmtQtd(1.0))

        btnMenos.setOnClickListener { decrementQtd(etQtd) }
        btnMais.setOnClickListener { incrementQtd(etQtd) }

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .create()
        dialog.window?.apply {
            // Mantém o teclado oculto ao abrir o dialog.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        }

        btnCancelar.setOnClickListener { dialog.dismiss() }
        btnConfirmar.setOnClickListener { confirmQtd(etQtd, produto, dialog) }
        dialog.show()
        // Remove qualquer foco residual de etQtd.
        etQtd.clearFocus()
    }

    /**
     * Unparseable or non-positive text counts as 1, so the buttons still work: "abc" followed by
     * plus gives "2".
     */
    private fun currentQtd(etQtd: EditText): Double =
        parseQtd(etQtd.text.toString()) ?: 1.0

    private fun decrementQtd(etQtd: EditText) {
        val cur = currentQtd(etQtd)
        // Only values above 1 are decremented, so 1 stays 1, while 1.5 becomes 0.5.
        if (cur > 1.0) etQtd.setText(fmtQtd(cur - 1.0))
    }

    private fun incrementQtd(etQtd: EditText) {
        etQtd.setText(fmtQtd(currentQtd(etQtd) + 1.0))
    }

    private fun confirmQtd(etQtd: EditText, produto: ProdutoEntity, dialog: AlertDialog) {
        val qtd = parseQtd(etQtd.text.toString())
        // An invalid quantity keeps the dialog open with an error on the field.
        if (qtd == null) { etQtd.error = "Quantidade invalida"; return }
        // Mesa selecionada no spinner, ou 0 se nada selecionado (modo ficha).
        val mesaParaSession = selectedMesa?.CODIGO ?: 0
        viewModel.adicionarProduto(produto, qtd, mesaParaSession)
        dialog.dismiss()
    }

    /**
     * A comma decimal separator is accepted ("2,5" gives 2.5); zero, negatives and non-numbers
     * give null.
     */
    private fun parseQtd(text: String): Double? =
        text.replace(',', '.').toDoubleOrNull()?.takeIf { it > 0 }

    private fun fmtQtd(q: Double): String =
        if (q == q.toLong().toDouble()) "${q.toLong()}" else "%.3f".format(Locale.US, q).trimEnd('0').trimEnd('.')

    // ─── Impressão pós-lance ──────────────────────────────────────────────────

    private fun fluxoImprimirAposLance(codigo: Int, items: List<MesaControleEntity>) {
        // Nothing is printed for an empty item list.
        if (items.isEmpty()) return
        val titulo = "CONTROLE COMANDA $codigo"
        // A missing vendor name leaves only the code and dash, for example "Vendedor: 7-".
        val vendedor = "Vendedor: ${sessionManager.vendedorCodigo}-${sessionManager.vendedorNome ?: ""}"
        // The preference is read again here: SEMPRE prints straight away, PERGUNTAR asks first and
        // does nothing if the user declines, and any other value does nothing.
        when (ComandaPrefs.imprimirComanda(this)) {
            ImprimirComanda.SEMPRE   -> PrintManager.printReceipt(this, ReceiptBuilder.buildJunto(items, titulo, vendedor))
            ImprimirComanda.PERGUNTAR -> PrintOptionsDialog.showBeforeClose(
                this, "Comanda $codigo",
                { PrintManager.printReceipt(this, ReceiptBuilder.buildJunto(items, titulo, vendedor)) },
                { }
            )
            else -> { }
        }
    }

    private fun withBluetoothPermission(action: () -> Unit) {
        // Runtime BLUETOOTH_CONNECT permission exists only from Android 12 (API 31); on older
        // versions the action runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)
                == PackageManager.PERMISSION_GRANTED) {
                action()
            } else {
                // The action is stored for the launcher callback, which runs it only if the
                // permission is granted.
                pendingPrintAction = action
                bluetoothPermissionLauncher.launch(Manifest.permission.BLUETOOTH_CONNECT)
            }
        } else {
            action()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Follows the same three cases as back, but finishes the activity directly instead of
        // going through the back dispatcher.
        when {
            viewModel.viewState.value == LancamentoRapidoViewModel.ViewState.ITENS ->
                viewModel.setSearchMode()
            hasUnsavedItems() ->
                confirmExit { finish() }
            else -> finish()
        }
        return true
    }
}
