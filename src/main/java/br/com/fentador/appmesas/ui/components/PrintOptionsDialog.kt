/*
 * Builds one print-options dialog from a shared layout in three setups, chosen by the public entry
 * points, which all delegate to showInternal. showInternal sets the title and subtitle, picks the
 * button layout by checking isCloseMode first and the divisions callback second, and wires the
 * buttons. It shows the dialog only while the activity is alive. Each action button runs its
 * callback and then dismisses, while the close icon dismisses without calling anything. No state
 * is kept between calls, since each call inflates a fresh view.
 */
package br.com.fentador.appmesas.ui.components

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import br.com.fentador.appmesas.R
import com.google.android.material.button.MaterialButton

/**
 * PrintOptionsDialog - Dialog de opcoes de impressao com 3 modos.
 *
 * 1. Imprimir normal: [Junto] chama onPrimary, [Separado] chama onSecondary.
 * 2. Fechar conta com impressao: [Imprimir] chama onPrimary; [Sem imprimir] chama onSkip.
 * 3. Impressao com divisao: [Imprimir] + campo de divisoes; chama o callback com o numero de divisoes.
 */
object PrintOptionsDialog {

    /**
     * Normal mode shows both Junto and Separado and no skip button, because onSkip is passed as
     * null.
     */
    fun showPrint(
        activity: Activity,
        mesaDesc: String,
        onJunto: () -> Unit,
        onSeparado: () -> Unit
    ) {
        showInternal(activity, "Imprimir", mesaDesc, onJunto, onSeparado, null, false)
    }

    /**
     * Impressao com divisoes: [Imprimir] principal, [Separado] oculto,
     * com o campo de divisoes visivel.
     * onJunto recebe o numero de divisoes digitado (padrao 1).
     */
    fun showPrintComDivisao(
        activity: Activity,
        mesaDesc: String,
        onJunto: (divisoes: Int) -> Unit
    ) {
        // Passing onJunto as divisaoCallback turns on division mode: the count field appears and
        // the main button hands the typed count to onJunto.
        showInternal(activity, "Imprimir", mesaDesc, { onJunto(1) }, null, null, false, onJunto)
    }

    fun showBeforeClose(
        activity: Activity,
        mesaDesc: String,
        onImprimir: () -> Unit,
        onSemImprimir: () -> Unit
    ) {
        // Close mode: the non-null onSkip shows "Sem imprimir", and isCloseMode hides Separado.
        showInternal(activity, "Imprimir antes de fechar?", mesaDesc, onImprimir, null, onSemImprimir, true)
    }

    /**
     * isCloseMode wins over divisaoCallback when the button layout is chosen. The divisions field,
     * however, depends only on divisaoCallback, so the two flags can combine.
     */
    private fun showInternal(
        activity: Activity,
        titulo: String,
        subtitulo: String,
        onPrimary: () -> Unit,
        onSecondary: (() -> Unit)?,
        onSkip: (() -> Unit)?,
        isCloseMode: Boolean,
        divisaoCallback: ((Int) -> Unit)? = null
    ) {
        val view = activity.layoutInflater.inflate(R.layout.dialog_print_options, null)

        val tvTitulo = view.findViewById<TextView>(R.id.tvPrintTitulo)
        val tvSubtitulo = view.findViewById<TextView>(R.id.tvPrintSubtitulo)
        val btnClose = view.findViewById<ImageButton>(R.id.btnPrintClose)
        val btnJunto = view.findViewById<MaterialButton>(R.id.btnPrintJunto)
        val btnSeparado = view.findViewById<MaterialButton>(R.id.btnPrintSeparado)
        val btnSkip = view.findViewById<MaterialButton>(R.id.btnPrintSkip)
        val layoutDivisao = view.findViewById<LinearLayout>(R.id.layoutDivisao)
        val etDivisao = view.findViewById<EditText>(R.id.etPrintDivisao)

        tvTitulo.text = titulo
        // A subtitle that is empty or only whitespace hides the line entirely.
        if (subtitulo.isBlank()) {
            tvSubtitulo.visibility = View.GONE
        } else {
            tvSubtitulo.text = subtitulo
            tvSubtitulo.visibility = View.VISIBLE
        }

        val isDivisao = divisaoCallback != null

        if (isCloseMode) {
            // Fechar conta: so "Imprimir" (junto). Sem "Separado".
            btnJunto.text = "Imprimir"
            // With Separado hidden, Junto's end margin is set to 0 so it no longer reserves space
            // for a neighbour.
            btnSeparado.visibility = View.GONE
            (btnJunto.layoutParams as? LinearLayout.LayoutParams)?.let { lp ->
                lp.marginEnd = 0
                // Reassigning layoutParams is what applies the changed margin to the view.
                btnJunto.layoutParams = lp
            }
            btnSkip.text = "Sem imprimir"
        } else if (isDivisao) {
            // Impressao com divisao: [IMPRIMIR] principal, [SEPARADO] oculto.
            btnJunto.text = "Imprimir"
            btnSeparado.visibility = View.GONE
            (btnJunto.layoutParams as? LinearLayout.LayoutParams)?.let { lp ->
                lp.marginEnd = 0
                btnJunto.layoutParams = lp
            }
        } else {
            // Impressao normal: dois botoes separados.
            btnJunto.text = "Junto"
            btnSeparado.text = "Separado"
            btnSeparado.visibility = View.VISIBLE
        }

        // Campo de divisoes visivel somente no modo impressao com divisao.
        if (isDivisao) {
            layoutDivisao.visibility = View.VISIBLE
            // The field starts at "1", so pressing the button without typing prints a single
            // division.
            etDivisao.setText("1")
        } else {
            layoutDivisao.visibility = View.GONE
        }

        val dialog = AlertDialog.Builder(activity)
            .setView(view)
            .create()

        // The close icon dismisses without running any callback.
        btnClose.setOnClickListener { dialog.dismiss() }

        btnJunto.setOnClickListener {
            if (divisaoCallback != null) {
                // For example, "3" gives 3, while "0", "-2", "abc" or an empty field all give 1,
                // since only positive integers pass takeIf.
                val n = etDivisao.text?.toString()?.toIntOrNull()?.takeIf { it > 0 } ?: 1
                divisaoCallback.invoke(n)
            } else {
                onPrimary()
            }
            dialog.dismiss()
        }

        // Among the entry points here, onSecondary is null only in modes that hide Separado, so
        // that button never sits visible without a listener.
        if (onSecondary != null) {
            btnSeparado.setOnClickListener {
                onSecondary()
                dialog.dismiss()
            }
        }

        // The skip button's visibility follows onSkip alone, independent of the mode flags.
        if (onSkip != null) {
            btnSkip.visibility = View.VISIBLE
            btnSkip.setOnClickListener {
                onSkip()
                dialog.dismiss()
            }
        } else {
            btnSkip.visibility = View.GONE
        }

        // When the activity is finishing or destroyed, the dialog is never shown, so none of its
        // callbacks can fire.
        if (!activity.isFinishing && !activity.isDestroyed) {
            dialog.show()
        }
    }
}
