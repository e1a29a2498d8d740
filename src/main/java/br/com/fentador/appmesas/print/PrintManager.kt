/*
 * Sends receipt text to SmartPosPrinter on the IO dispatcher and reports the outcome with a toast
 * on the main thread. The public entry points differ only in where the printer address comes from:
 * the saved PrinterPrefs value, or one the caller passes, which may be null. Jobs are launched on
 * App's applicationScope instead of a caller's scope, and only the application context is passed
 * on.
 */
package br.com.fentador.appmesas.print

import android.content.Context
import android.widget.Toast
import br.com.fentador.appmesas.App
import br.com.fentador.appmesas.util.PrinterPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object PrintManager {

    fun printReceipt(context: Context, receipt: String) {
        val appCtx = context.applicationContext
        val mac = PrinterPrefs.getMac(appCtx)
        runOne(appCtx, receipt, mac)
    }

    fun printReceipts(context: Context, receipts: List<String>) {
        val appCtx = context.applicationContext
        val mac = PrinterPrefs.getMac(appCtx)
        runMany(appCtx, receipts, mac)
    }

    fun printReceiptExplicit(context: Context, receipt: String, explicitMac: String?) {
        val appCtx = context.applicationContext
        runOne(appCtx, receipt, explicitMac)
    }

    private fun runOne(appCtx: Context, receipt: String, mac: String?) {
        App.instance.applicationScope.launch(Dispatchers.IO) {
            val result = SmartPosPrinter.print(appCtx, receipt, mac)
            withContext(Dispatchers.Main) {
                when (result) {
                    is SmartPosPrinter.PrintResult.Success ->
                        Toast.makeText(appCtx, "Impresso com sucesso!", Toast.LENGTH_SHORT).show()
                    is SmartPosPrinter.PrintResult.Error ->
                        Toast.makeText(appCtx, result.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun runMany(appCtx: Context, receipts: List<String>, mac: String?) {
        App.instance.applicationScope.launch(Dispatchers.IO) {
            var ok = 0
            var lastError: String? = null
            // Receipts print one at a time in list order, and a failure does not stop the rest;
            // only the last error message is kept.
            for (r in receipts) {
                when (val res = SmartPosPrinter.print(appCtx, r, mac)) {
                    is SmartPosPrinter.PrintResult.Success -> ok++
                    is SmartPosPrinter.PrintResult.Error -> lastError = res.message
                }
                // With more than one receipt, each print is followed by a 1.5 s pause, including
                // the last one.
                if (receipts.size > 1) delay(1500)
            }
            withContext(Dispatchers.Main) {
                // Example: printing 2 of 3 shows "Impresso 2 de 3 tickets", and 0 of 3 shows the
                // last error. An empty list has ok == size == 0, so it shows "Impresso 0 de 0
                // tickets".
                val msg = if (ok == receipts.size) "Impresso $ok de ${receipts.size} tickets"
                else if (ok == 0) (lastError ?: "Erro ao imprimir")
                else "Impresso $ok de ${receipts.size} tickets"
                Toast.makeText(appCtx, msg, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
